/*
 * Draws a list-row selector into a 100×50 bitmap and reads the alpha of the centre pixel to see
 * its press feedback appear and fade. It also checks which card colour resource VCardStyleUtils
 * picks from the colour passed in and from a theme gray value kept in system settings.
 */
package com.torviria.widget.vclickdrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Press feedback of list rows and the card colour chosen from the theme's gray.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VListItemSelectorDrawableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so an alpha of zero at the centre means
     * nothing was drawn there.
     */
    private static int centreAlpha(VListItemSelectorDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(50, 25));
    }

    @Test
    public void pressShowsSelectorAndReleaseFadesIt() {
        VListItemSelectorDrawable drawable = new VListItemSelectorDrawable(context);
        drawable.setBounds(0, 0, 100, 50);
        drawable.setState(new int[]{android.R.attr.state_enabled});
        // Enabled but not pressed draws nothing.
        assertEquals(0, centreAlpha(drawable));

        drawable.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        // 300 ms of looper time lets the press animation advance before the pixel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(centreAlpha(drawable) > 0);

        drawable.setState(new int[]{android.R.attr.state_enabled});
        // The idle is much longer than the press one so that the fade-out can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, centreAlpha(drawable));
    }

    @Test
    public void cardColourFollowsThemeGrayBand() {
        // With no gray value stored, a black colour gives the dark default resource and a white
        // one gives the light default.
        int dayDefault = VCardStyleUtils.getCardColor(context, Color.BLACK);
        int nightDefault = VCardStyleUtils.getCardColor(context, Color.WHITE);
        assertEquals(context.getColor(R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0), dayDefault);
        assertEquals(context.getColor(R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0), nightDefault);

        // 190 is the lowest value that gives the 190–255 resource, and 189 falls into the 140–190
        // band, so the boundary lies between the two writes.
        Settings.System.putInt(context.getContentResolver(), "theme_gray_value", 190);
        assertEquals(context.getColor(R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0),
                VCardStyleUtils.getCardColor(context, Color.BLACK));
        Settings.System.putInt(context.getContentResolver(), "theme_gray_value", 189);
        assertEquals(context.getColor(R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0),
                VCardStyleUtils.getCardColor(context, Color.BLACK));
    }
}
