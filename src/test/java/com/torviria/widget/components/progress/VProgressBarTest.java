/*
 * Builds VProgressBar instances from the horizontal Rom13_5 style or from the context-only
 * constructor, and checks progress, the layer colours of the progress drawable, and the
 * indeterminate drawables. NATIVE graphics mode makes Canvas drawing produce real pixels, so the
 * colours of the round indicator can be read back from a bitmap. The repeat test drives openRepeat
 * and closeRepeat by advancing the main looper's clock.
 */
package com.torviria.widget.components.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import org.robolectric.RuntimeEnvironment;

import com.torviria.widget.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VProgressBarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void horizontalBarDrawsTrackAndProgressInItsColours() {
        // No attribute set is given; the style resource is the last argument, which selects the
        // horizontal bar.
        VProgressBar bar = new VProgressBar(context, null, 0, R.style.TorviRia_VProgressBar_Horizontal_Rom13_5);
        bar.setProgress(40);

        assertTrue(bar.isHorizontal());
        assertFalse(bar.isIndeterminate());
        assertEquals(40, bar.getProgress());
        // The progress drawable is a LayerDrawable, and its android.R.id.background layer is the
        // track.
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        GradientDrawable track = (GradientDrawable) layers.findDrawableByLayerId(android.R.id.background);
        assertEquals(context.getColor(R.color.torviria_progressbar_horizontal_background_rom15_0),
                track.getColor().getDefaultColor());

        // The first of the three colours becomes the track colour, as the check below shows.
        bar.setProgressDrawableAlternative(0xFF111111, 0xFF222222, 0xFF333333);
        // The layer is looked up again from the bar so the check reads the drawable the bar holds
        // now.
        track = (GradientDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.background);
        assertEquals(0xFF111111, track.getColor().getDefaultColor());
    }

    @Test
    public void indeterminateHorizontalBarSweepsASegmentAndRoundBarKeepsItsIndicator() {
        VProgressBar bar = new VProgressBar(context, null, 0, R.style.TorviRia_VProgressBar_Horizontal_Rom13_5);
        bar.setIndeterminate(true);
        // Making the horizontal bar indeterminate swaps in the line drawable that sweeps a
        // segment.
        assertTrue(bar.getIndeterminateDrawable() instanceof VLineIndeterminateDrawable);

        // The context-only constructor gives a round bar that is indeterminate from the start.
        VProgressBar round = new VProgressBar(context);
        assertFalse(round.isHorizontal());
        assertTrue(round.isIndeterminate());
        round.setLoadingColor(0xFF00FF00, 0xFF0000FF);
        assertEquals(0xFF00FF00, round.getmLoadingCircleColor());
        // The round indicator draws its circle and point in the colours it was given.
        Drawable indicator = round.getIndeterminateDrawable();
        // Each pixel of a 48 by 48 drawing goes into a set; anti-aliased edges add blends, but
        // both given colours must appear exactly somewhere.
        Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        indicator.setBounds(0, 0, 48, 48);
        indicator.draw(new Canvas(drawn));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                colours.add(drawn.getPixel(x, y));
            }
        }
        assertTrue(colours.contains(0xFF00FF00) && colours.contains(0xFF0000FF));
    }

    @Test
    public void repeatMovesToTheProgressAndCloseStopsIt() {
        VProgressBar bar = new VProgressBar(context, null, 0, R.style.TorviRia_VProgressBar_Horizontal_Rom13_5);
        // One second of looper time lets the repeat run reach the target of 80.
        bar.openRepeat(context, 80);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(80, bar.getProgress());
        // A new run toward 10 is closed at once, so after another second the progress is still 80.
        bar.openRepeat(context, 10);
        bar.closeRepeat();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(80, bar.getProgress());
    }
}
