/*
 * Measures single-line TextViews at an exact 200 px width under native graphics and lets the
 * helper choose among preset sizes 40, 20 and 10 px. Short text must keep 40, while long text must
 * drop below it.
 */
package androidx.appcompat.widget.view.autosize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Auto-sizing of the toolbar texts: the largest preset size at which the text fits one line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VAppCompatTextViewAutoSizeHelperTest {

    private static int sizeFor(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setMaxLines(1);
        view.setText(text);
        VAppCompatTextViewAutoSizeHelper helper = new VAppCompatTextViewAutoSizeHelper(view);
        // Width is exact at 200 px and height is unspecified, so only the width can make a size
        // too large.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        helper.setAutoSizeTextTypeUniformWithPresetSizes(new int[]{40, 20, 10}, TypedValue.COMPLEX_UNIT_PX);
        assertTrue(helper.isAutoSizeEnabled());
        // The chosen index is looked up in the helper's available-size array, so the method
        // returns pixels, not an index.
        return helper.getAutoSizeTextAvailableSizes()[helper.getAutoSizeBestSizeIndex()];
    }

    @Test
    public void picksLargestSizeThatFits() {
        assertEquals(40, sizeFor("Hi"));
        int longSize = sizeFor("A rather long settings title that cannot fit");
        assertTrue(longSize < 40);
    }
}
