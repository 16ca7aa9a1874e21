/*
 * Tests VToolbar built in code and attached to a fresh activity. The tests cover content set
 * through its setters, positions checked after a fixed 1080 px wide layout, blur and divider alpha
 * values, edit mode with its centre title and progress bar, and a scroll blur calculator feeding
 * alpha into the bar from a real RecyclerView. Most tests read state straight after the setters
 * with no looper idle, so they also check that those setters take effect synchronously.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.blur.OnScrollCalculatedListener;
import com.torviria.core.blur.VRecycleViewScrollBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The title bar of the settings screens: title, back button and menu as a screen sets them up,
 * the centred title, the blur/divider strength the scroll calculators drive, and edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class VToolbarTest {

    /**
     * Wrapping content height lets the bar measure to its own natural height inside the activity.
     */
    private VToolbar showToolbar(Activity activity) {
        VToolbar toolbar = new VToolbar(activity);
        activity.setContentView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return toolbar;
    }

    /**
     * Measuring with an exact 1080 px width and an unspecified height, then laying out at the
     * measured height, gives repeatable child positions without waiting for a frame.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void titleBackButtonAndMenuWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        // Slot 0 counts navigation clicks; slot 1 holds the id of the menu item last clicked.
        int[] clicks = new int[2];
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(v -> clicks[0]++);
        // Adds a text item with id 7; the third argument is passed as given.
        toolbar.addMenuTextItem("Done", 7, 0);
        toolbar.setMenuItemClickListener(item -> {
            clicks[1] = item.getItemId();
            return true;
        });
        // Idling first lets any work the setters posted run before the manual layout, so the menu
        // and navigation views exist when they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        layout(toolbar);

        assertEquals("Settings", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavButtonView().getNavigationIcon());
        assertTrue(toolbar.getHeight() > 0);
        // The click goes to the button's child view, which carries the navigation listener. After
        // both clicks there is one back click, and the menu handler has seen id 7.
        toolbar.getNavButtonView().getChildView().performClick();
        assertTrue(toolbar.containsMenuItem(7));
        toolbar.getMenuItemView(7).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(7, clicks[1]);
        // The title starts after the back button and ends before the menu.
        TextView title = toolbar.getTitleTextView();
        assertTrue(title.getLeft() >= toolbar.getNavButtonView().getRight());
        assertTrue(title.getRight() <= toolbar.getVToolbarInternal().getMenuLayout().getLeft());
    }

    @Test
    public void centredTitleSitsInTheMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        toolbar.setTitle("Apps");
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.showInCenter(true);
        layout(toolbar);
        TextView title = toolbar.getTitleTextView();
        // Midpoint of the title's left and right edges. It must fall within 1 px of the middle of
        // the internal bar, even though a back button sits on one side only.
        int centre = (title.getLeft() + title.getRight()) / 2;
        assertEquals(toolbar.getVToolbarInternal().getWidth() / 2, centre, 1);
    }

    @Test
    public void blurAlphaDrivesDividerWithoutSystemBlur() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        // A single value of 0.6 sets both the blur alpha and the divider alpha, and the divider
        // then counts as shown.
        toolbar.setVToolbarBlureAlpha(0.6f);
        assertEquals(0.6f, toolbar.getBlurAlpha(), 0.001f);
        assertEquals(0.6f, toolbar.getDividerAlpha(), 0.001f);
        assertTrue(toolbar.isShowDivider());
        // No system blur here: the bar keeps its opaque background.
        assertFalse(toolbar.isBlurSuccess());
        assertNotNull(toolbar.getBackground());
    }

    @Test
    public void editModeSwapsTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        // Edit mode hides the normal bar and shows the edit layout. Leaving it brings the normal
        // bar back, though only the internal bar's visibility is checked.
        toolbar.setEditMode(true);
        toolbar.setCenterTitleText("2 selected");
        assertEquals(View.GONE, toolbar.getVToolbarInternal().getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVEditLayout().getVisibility());
        assertEquals("2 selected", toolbar.getCenterTitleView().getText().toString());
        toolbar.setEditMode(false);
        assertEquals(View.VISIBLE, toolbar.getVToolbarInternal().getVisibility());
    }

    @Test
    public void fontLimitKeepsTheSubtitleShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        toolbar.setTitle("Settings");
        toolbar.setSubtitle("Suggestions");
        TextView subtitle = toolbar.getSubtitleTextView();
        float size = subtitle.getPaint().getTextSize();
        // Applying font scale level with the arguments 1 and 3 must leave the subtitle's paint
        // text size exactly as it was.
        toolbar.setFontScaleLevel(1, 3);
        assertEquals(size, subtitle.getPaint().getTextSize(), 0.01f);
    }

    @Test
    public void progressModeShowsAProgressBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        toolbar.setEditMode(true);
        // Mode 2 of the edit button group puts a VProgressBar under the given id. Switching to 0
        // and back to 2 must reuse that same view rather than add another.
        toolbar.getVEditLayout().setEditButtonGroupUIMode(false, 2);
        View progress = toolbar.findViewById(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
        assertTrue(progress instanceof com.torviria.widget.components.progress.VProgressBar);
        toolbar.getVEditLayout().setEditButtonGroupUIMode(false, 0);
        toolbar.getVEditLayout().setEditButtonGroupUIMode(false, 2);
        assertSame(progress, toolbar.findViewById(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0));
    }

    @Test
    public void listScrollFadesInBlurAndDivider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // An exact 1080 × 1920 layout gives the list real children without attaching it to a
        // window, so scrollBy can move it straight away.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // As WidgetSettingAppSuggestActivity links them: the list's scroll sets the bar's blur.
        VRecycleViewScrollBlur blur = new VRecycleViewScrollBlur();
        // The critical value is 100, the same as one row's height in this list.
        blur.setCriticalValue(100f);
        // Only the top result matters: it is pushed straight into the toolbar, while the bottom
        // result is ignored.
        OnScrollCalculatedListener listener = new OnScrollCalculatedListener() {
            @Override
            public void onScrollTopCalculated(float alpha) {
                toolbar.setVToolbarBlureAlpha(alpha);
            }

            @Override
            public void onScrollBottomCalculated(float alpha) {
            }
        };
        // Before OS 5 (no vendor ROM here) the bar switches fully once the list passed the band.
        list.scrollBy(0, 50);
        // After 50 px of scroll the blur stays at 0. After a total of 450 px both blur and divider
        // reach 1, and scrolling back by the same 450 returns the divider to 0.
        blur.calculateScroll(list, toolbar, null, true, listener);
        assertEquals(0f, toolbar.getBlurAlpha(), 0.001f);
        list.scrollBy(0, 400);
        blur.calculateScroll(list, toolbar, null, true, listener);
        assertEquals(1f, toolbar.getBlurAlpha(), 0.001f);
        assertEquals(1f, toolbar.getDividerAlpha(), 0.001f);
        list.scrollBy(0, -450);
        blur.calculateScroll(list, toolbar, null, true, listener);
        assertEquals(0f, toolbar.getDividerAlpha(), 0.001f);
    }

    /**
     * Native graphics mode measures text with real font widths, which the fit check in this test
     * depends on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void onlyNumberTitleComesBackInFull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = showToolbar(activity);
        // Edit mode with the only-number option lets the centre title shrink to its leading number
        // when the full title cannot fit.
        toolbar.setEditMode(true);
        VEditLayout edit = toolbar.getVEditLayout();
        edit.setEditOnlyShowNumber(true);
        String title = "12 apps selected from the list of all the apps installed on this phone";
        toolbar.setCenterTitleText(title);
        // A phone-wide bar (320 px) has no room for the whole title, so only its number shows.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // After layout at 320 px the long title is replaced by "12". Turning the option off must
        // restore the full text without another layout.
        toolbar.layout(0, 0, 320, toolbar.getMeasuredHeight());
        assertEquals("12", toolbar.getCenterTitleView().getText().toString());
        edit.setEditOnlyShowNumber(false);
        assertEquals(title, toolbar.getCenterTitleView().getText().toString());
    }
}
