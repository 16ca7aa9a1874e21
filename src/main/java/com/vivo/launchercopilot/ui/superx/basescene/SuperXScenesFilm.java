/*
 * Shows a film-ticket scene card. onFinishInflate binds the child views and, when the shared color
 * parameter reports a simple-change mode, applies its colors at once. onDataChanged then fills the
 * start time, seat text, tomorrow label and a seat-count badge from a ScenesFilmItemInfo. Color
 * changes go through onIconColorChanged, which posts the badge update to the view's message queue.
 * mIsOnSimpleMode and filmSeatCount link the data path and the color path, so each reuses what the
 * other last stored. getSkipUrl prefers the item's deeplink.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFilmItemInfo;
import com.vivo.launchercopilot.data.superx.item.SuperXContentDescriptions;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.DynamicCountView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.SimpleClockDateTime;
import com.vivo.launchercopilot.utils.TalkbackUtils;

import java.util.TimeZone;

@RemoteViews.RemoteView
public class SuperXScenesFilm extends SuperXScenesBaseTemplate implements ISimpleModeColorChange{
    private static final String TAG = "Copilot.SuperXScenesFilm";

    SimpleModeTextView mFilmTimeView;
    SimpleModeTextView mFilmSeatView;
    ScenesFilmItemInfo mCurrentDisplayItemInfo;
    DynamicCountView mScenesFilmCountView;
    StrokeBgTextView mTomorrow;
    SimpleModeTextView m12Time;
    /**
     * True when the last seen mode was 1 or 2. onDataChanged reads it to pick the badge color,
     * while onFinishInflate and the posted color update write it.
     */
    private boolean mIsOnSimpleMode;
    /**
     * Number of space-separated tokens in the last seat string; it stays 0 until the first
     * onDataChanged, so a color update posted before any data passes 0 to the badge.
     */
    private int filmSeatCount;

    public SuperXScenesFilm(Context context) {
        super(context);
        init(context);
    }

    public SuperXScenesFilm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperXScenesFilm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuperXScenesFilm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init UI elements
        mFilmTimeView = findViewById(R.id.scenes_film_status_ready_time);
        mFilmSeatView = findViewById(R.id.scenes_film_status_ready_seat_detail);
        mScenesFilmCountView = findViewById(R.id.scenes_film_count);
        mScenesFilmCountView.setShowSize(13, 8);
        mTomorrow = findViewById(R.id.scenes_film_status_tomorrow);
        m12Time = findViewById(R.id.scenes_flim_status_ready_12time);
        ColorValueParameter param = SimpleColorManager.getInstance().getColorValueParameter();
        if (param != null && param.isSimpleChangeMode()) {
            int mode = param.getMode();
            // Set here as well as in the posted update, because the post runs later and an
            // onDataChanged arriving first must already see the right flag.
            mIsOnSimpleMode = mode == 1 || mode == 2;
            onIconColorChanged(mode, param.getBackColor(),param.getForeColor(),param.getMainColor(),
            param.isBackColorBright(), param.isMonoStyle());
        }
        // Set only after every child view is bound; SuperXScenesMeeting.updateDetail checks this
        // flag before touching its views.
        isFinishInflate = true;
    }

    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        if (baseScenesItemInfo == null) {
            Logit.i(TAG,"baseScenesItemInfo == null!");
            return;
        }
        // Items of any other subtype are ignored and leave the card showing the previous item.
        if(baseScenesItemInfo instanceof ScenesFilmItemInfo){
            mCurrentDisplayItemInfo = (ScenesFilmItemInfo) baseScenesItemInfo;
            // The start time is read in the device's default time zone and shown in 24-hour form;
            // the same object also supplies the tomorrow label.
            SimpleClockDateTime mTimeDataDisplayStart =
                    new SimpleClockDateTime(TimeZone.getDefault().getID(),mCurrentDisplayItemInfo.getStartTime());
            mTimeDataDisplayStart.setContext(mContext);
            mFilmTimeView.setText(mTimeDataDisplayStart.getTimeStr24Formate());
            mFilmSeatView.setText(mCurrentDisplayItemInfo.getSeatNumber());
            mTomorrow.setText(mTimeDataDisplayStart.getTomorrow());
            // Splits on single spaces, so "A1 A2" gives 2 and shows the badge, while "A1" or an
            // empty string gives 1 and hides it; two spaces in a row add an empty token to the
            // count.
            filmSeatCount = mCurrentDisplayItemInfo.getSeatNumber().split(" ").length;
            if( filmSeatCount > 1 ) {
                if(mIsOnSimpleMode) {
                    // 极简模式配色 采用前景色
                    mScenesFilmCountView.updateCount(filmSeatCount, true,
                            ThemeIconManager.getInstance().getIconForeColor());
                } else {
                    // Outside simple mode the badge uses the fixed resource color.
                    mScenesFilmCountView.updateCount(filmSeatCount, true,
                            getResources().getColor(R.color.superx_scenes_film_count_background_color,null));
                }
                mScenesFilmCountView.setVisibility(VISIBLE);
            } else {
                mScenesFilmCountView.setVisibility(GONE);
            }

            SuperXContentDescriptions contentDescriptions = mCurrentDisplayItemInfo.getContentDescriptions();
            if (contentDescriptions != null) {
                // The spoken text is the overall description, a comma, then the notification
                // string; the card becomes clickable and focusable only in this branch.
                String strPic = contentDescriptions.getOverallDescription()
                        + "," + mContext.getResources().getString(R.string.atomic_notification);
                Logit.d(TAG,"str: "+ strPic);
                setContentDescription(strPic);
                setClickable(true);
                setFocusable(true);
            } else {
                Logit.d(TAG,"contentDescriptions is null");
            }
            // TalkBack action labels are applied whether or not a description exists.
            TalkbackUtils.setViewNodeInfoLabel(this,
                    getResources().getString(R.string.talkback_activate),
                    getResources().getString(R.string.speech_item_long_click_text), false);
        }
    }

    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isMonoStyle) {
        updateSimpleModeColor(simpleMode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    /**
     * Only simpleMode and foreColor change the result, and only the badge is recolored; its
     * visibility is left as onDataChanged set it.
     */
    private void updateSimpleModeColor(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isMonoStyle) {
        post(() -> {
            switch(simpleMode){
                // Any mode other than 1 or 2, such as 0 or a negative value, clears simple mode
                // and restores the resource color.
                default:
                    mIsOnSimpleMode = false;
                    mScenesFilmCountView.updateCount(filmSeatCount,false,
                            getResources().getColor(R.color.superx_scenes_film_count_background_color,null));
                    break;
                case 1:
                case 2:
                    mIsOnSimpleMode = true;
                    mScenesFilmCountView.updateCount(filmSeatCount,false,foreColor);
                    break;
            }});
    }

    @Override
    protected String getSkipUrl() {
        String url = mCurrentDisplayItemInfo != null
                ? mCurrentDisplayItemInfo.getDeeplink()
                : "";
        if (TextUtils.isEmpty(url)) {
            url = super.getSkipUrl();
        }
        return url;
    }
}
