/*
 * Shows a settings screen that lists apps, each with a suggestion switch, plus a side letter index
 * for jumping through the list. onCreate builds the views, then loadData reads package names and
 * switch states from the app-suggest provider, turns each row into an AppInfo, sorts the apps by
 * title and refreshes the adapter. mData is the same list object the adapter reads. The adapter
 * puts a header at position 0, so app i sits at adapter position i + 1, and both the index thumb
 * and the scroll listener rely on that offset. onResume ties the toolbar blur to list scrolling.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.blur.OnScrollCalculatedListener;
import com.torviria.core.blur.VRecycleViewScrollBlur;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.widgetsetting.apputil.AppInfo;
import com.vivo.launchercopilot.widgetsetting.apputil.AppInfoUtil;
import com.vivo.launchercopilot.widgetsetting.apputil.AppTitleComparator;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WidgetSettingAppSuggestActivity extends BasePreferenceActivity {

    private static final String TAG = "Copilot.WidgetSettingAppSuggestActivity";

    /**
     * Bound to the main looper, so the task loadData posts runs on the UI thread on a later turn,
     * not inline in onCreate.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // data
    private List<AppInfo> mData;

    private WidgetSettingAppSuggestAdapter mAdapter;
    private VRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private NestedScrollLayout mNestedScrollLayout;
    private VToastThumb mToastThumb;
    private VProgressBar mLoadingProgressBar;
    /**
     * Evaluates to 200 pixels: the smallest translationY the index thumb is given, used when the
     * first app row is above it or off screen.
     */
    private final int mOffset = 100 << 1;
    /**
     * Set by setIndexScrollY so the next onScrolled call skips recomputing the active letter; that
     * call clears it again.
     */
    private boolean mIsIndexBarScroll = false;
    /**
     * Adapter position of the first app row, since position 0 is the header; the thumb follows
     * this row's top edge.
     */
    private int mPosition = 1;
    private VToolbar mHeader;

    /**
     * A letter's position in this list is what the slide listener reports and what
     * setActivePostion expects.
     */
    private List<String> mIndexList = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
        "Y", "Z");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VBlurUtils.isSystemSupportBlur(this)) {
            Logit.d(TAG, "systemSupportBlur");
            VBlurUtils.setGlobalViewBlurEnabled(true);
            VBlurUtils.setGlobalBlurEnabled(true);
        }

        setContentView(R.layout.copilot_widget_setting_app_suggest);
        Window window = getWindow();
        CopilotUtils.setStatusBarColor(window);
        mHeader = (VToolbar) findViewById(R.id.settings_title);
        setVToolbar(mHeader);
        showVToolBackButton();
        setTitle(getString(R.string.widget_setting_app_suggest_title));

        // Initialize the AppInfoUtil singleton
        AppInfoUtil.getInstance(getApplicationContext());
        initView();
    }

    private void initView() {
        // data
        mData = new ArrayList<>();
        // Runs after mData is created because the adapter is handed this exact list, which
        // loadData later refills in place.
        initViewPagerData();
        mHandler = new Handler(Looper.getMainLooper());
        loadData();
    }

    private void initViewPagerData() {
        mNestedScrollLayout = (NestedScrollLayout) findViewById(R.id.nested_layout);
        mRecyclerView = (VRecyclerView) findViewById(R.id.app_list_rv);
        mAdapter = new WidgetSettingAppSuggestAdapter(this, mData);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setGridIndent(true);
        mRecyclerView.setCardStyle(true);
        // Horizontal padding becomes the larger of the item padding dimension and the indent: a
        // start of 48 with an indent of 60 gives 60. Vertical padding is reset to 0.
        mRecyclerView.setGridIndentListener((indent, isGridIntent) -> {
            int start = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_setting_app_item_padding_start);
            int end = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_setting_app_item_padding_end);
            Logit.d(TAG, "indent:" + indent + " isGridIntent:" + isGridIntent + " start:" + start + " end:"
                    + end);
            mRecyclerView.setPadding(Math.max(start, indent), 0, Math.max(end, indent), 0);
            return false;
        });

        mToastThumb = (VToastThumb) findViewById(R.id.app_list_toast);
        mLoadingProgressBar = (VProgressBar) findViewById(R.id.app_list_progressBar);
        mToastThumb.setEnableAutoSwitchMode(true);
        mToastThumb.setAlphabet(mIndexList);
        mToastThumb.setToastFixed(true);
        mToastThumb.setGravity(VToastThumb.GRAVITY_START);
        mToastThumb.setToastDelayedTime(300L);
        mToastThumb.setNewAnimation(true);

        mToastThumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view, int position) {
                setIndexScrollY(position);
            }

            @Override
            public void onSlide(View view, int position) {
                setIndexScrollY(position);
            }

            @Override
            public void onSlideEnd(View view) {
            }
        });

        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = mLayoutManager.findFirstVisibleItemPosition();
                int last = mLayoutManager.findLastVisibleItemPosition();
                // Skips one update after an index-bar jump, so the letter the user picked is not
                // replaced by one computed from the new scroll position.
                if (!mIsIndexBarScroll) {
                    AppInfo appInfo = null;
                    // Header position 0 shows the first app's letter, and position p uses mData[p
                    // - 1]; the size check keeps p - 1 in range.
                    if (first == 0 && !mData.isEmpty()) {
                        appInfo = mData.get(0);
                    } else if (first >= 1 && mData.size() >= first) {
                        appInfo = mData.get(first - 1);
                    }
                    if (appInfo != null) {
                        // Prefers the pinyin form, falls back to the upper-cased, trimmed title,
                        // and takes the first index entry it starts with. For example, "Maps" with
                        // no pinyin gives "MAPS", which matches "M" at index 13. Titles that start
                        // with no listed letter, such as digits, stay at 0, the "#" entry.
                        String pinyinLetter = appInfo.getPinyinName();
                        String letter = String.valueOf(appInfo.getName().toUpperCase(Locale.getDefault()).trim());
                        if (TextUtils.isEmpty(pinyinLetter)) {
                            pinyinLetter = letter;
                        }
                        int position = 0;
                        for (int i = 0; i < mIndexList.size(); i++) {
                            if (pinyinLetter.startsWith(mIndexList.get(i))) {
                                position = i;
                                break;
                            }
                        }
                        mToastThumb.setActivePostion(position);
                    }
                } else {
                    mIsIndexBarScroll = false;
                }

                // Keeps the thumb level with the first app row: a row top of 350 moves the thumb
                // to 350, and a top of 120 clamps it to 200. If that row is not laid out and lies
                // past the last visible position, the thumb also goes to 200.
                View matchChildView = mLayoutManager.findViewByPosition(mPosition);
                if (matchChildView != null) {
                    int top = matchChildView.getTop();
                    if (top > mOffset) {
                        mToastThumb.setTranslationY(top);
                    } else {
                        mToastThumb.setTranslationY(mOffset);
                    }
                } else if (mPosition > last) {
                    mToastThumb.setTranslationY(mOffset);
                }
            }
        });

        // Initially hide the RecyclerView until data is loaded
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Raises the skip flag and stops any fling first, so leftover momentum does not carry the list
     * past the jump. The thumb is pinned at 200 only when a matching app exists; otherwise nothing
     * scrolls and the flag stays set until the next onScrolled call.
     */
    private void setIndexScrollY(int position) {
        mIsIndexBarScroll = true;
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        boolean scroll = scroll(mIndexList.get(position));
        if (scroll) {
            mToastThumb.setTranslationY(mOffset);
        }
    }

    /**
     * Matches getLetters() exactly and moves the first matching app's row to the top, with + 1
     * skipping the header. It returns false without scrolling when no app has that letter.
     */
    private boolean scroll(final String txt) {
        for (int i = 0; i < mData.size(); i++) {
            if (txt.equals(mData.get(i).getLetters())) {
                mLayoutManager.scrollToPositionWithOffset(i + 1, 0);
                return true;
            }
        }
        return false;
    }

    private void loadData() {
        Logit.d(TAG, "loadData");
        // Clearing first keeps a repeated call from duplicating entries. Because mHandler uses the
        // main looper, the query and the sort also run on the UI thread.
        mHandler.post(() -> {
            mData.clear();
            // Read the app suggestion switch states from the provider.
            Cursor aCursor = null;
            try {
                // The projection order fixes the getString(0) and getInt(1) indexes below; a null
                // or empty cursor leaves the list empty.
                aCursor = getContentResolver().query(SwitchStateConstants.CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                        new String[]{"appPackageName", "appSwitch"}, null, null, null);
                if (aCursor != null && aCursor.moveToFirst()) {
                    do {
                        // Collect an AppInfo for each row.
                        String iAppPackageName = aCursor.getString(0);
                        int iAppSwitch = aCursor.getInt(1);

                        // Construct an AppInfo object
                        AppInfo appInfo = AppInfoUtil.getInstance(getApplicationContext()).getAppInfo(iAppPackageName, iAppSwitch);
                        // Rows for which AppInfoUtil returns null are dropped, so the list can be
                        // shorter than the table.
                        if (appInfo != null) {
                            mData.add(appInfo);
                        }
                    } while (aCursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure partway through keeps the apps already added, and the finally block
                // still closes the cursor.
                Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
            } finally {
                if (aCursor != null) {
                    aCursor.close();
                }
            }
            // Sort by app title
            Collections.sort(mData, new AppTitleComparator());
            // update UI
            runOnUiThread(() -> {
                // The spinner is hidden and the list and thumb are shown even when no app loaded.
                // The notify is skipped for an empty list because the adapter already reported
                // just the header.
                if (mAdapter != null) {
                    mLoadingProgressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mToastThumb.setVisibility(View.VISIBLE);
                    if (!mData.isEmpty()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVToolbar is inherited from the base class and is not the local mHeader field; initBlur
        // does nothing if it or either view is null.
        initBlur(mVToolbar, mRecyclerView, mNestedScrollLayout);
    }

    public void initBlur(VToolbar vToolbar, VRecyclerView vRecyclerView, NestedScrollLayout scrollLayout) {
        if (vToolbar == null || vRecyclerView == null || scrollLayout == null) {
            return;
        }
        int mBlurPaddingTop = 0;
        Logit.d(TAG, "mBlurPaddingTop is :" + mBlurPaddingTop);
        int finalMBlurPaddingTop = mBlurPaddingTop;
        // Posted to the decor view so it runs on a later main-thread turn. The toolbar starts with
        // zero blur, and with a top offset of 0 the negative top padding and the scrollBy both
        // come to 0.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                vToolbar.bringToFront();
                vToolbar.setVToolbarBlureAlpha(0f);
                vRecyclerView.setClipToPadding(false);
                // Keeps the current start and end padding from the indent listener and adds 48dp
                // at the bottom, which rows can scroll into because clipToPadding is off.
                vRecyclerView.setPadding(vRecyclerView.getPaddingStart(),
                        -finalMBlurPaddingTop, vRecyclerView.getPaddingEnd(),
                        VResUtils.dp2Px(48));
                vRecyclerView.scrollBy(0, -finalMBlurPaddingTop);
            }
        });
        OnScrollCalculatedListener onScrollCalculatedListener = new OnScrollCalculatedListener() {

            @Override
            public void onScrollTopCalculated(float alpha) {
                vToolbar.setVToolbarBlureAlpha(alpha);
            }

            @Override
            public void onScrollBottomCalculated(float alpha) {

            }
        };
        VRecycleViewScrollBlur vRecycleViewScrollBlur = new VRecycleViewScrollBlur();
        // On every scroll change, VRecycleViewScrollBlur recomputes the top alpha and applies it
        // to the toolbar blur; the bottom alpha is ignored.
        vRecyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                vRecycleViewScrollBlur.calculateScroll(vRecyclerView, vToolbar, null, true, onScrollCalculatedListener);
            }
        });
    }
}
