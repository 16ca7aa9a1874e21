/*
 * Finds every raw resource by reflection on R.raw and compiles each AGSL source with
 * RuntimeShader, reporting any failure under the resource's field name. A second test configures
 * LoadingDiffusionShader, paints a 20 by 20 square with it and samples the centre and one corner.
 */
package com.vivo.systemlighteffect.shader;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import org.robolectric.RuntimeEnvironment;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * Every AGSL file under res/raw compiles, and a shader class sets its uniforms and draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RawShadersTest {

    @Test
    public void everyAgslFileCompiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int compiled = 0;
        // Each field of R.raw is a static int resource id, so it is read with getInt(null).
        for (Field field : R.raw.class.getFields()) {
            String source = FileUtils.readTextFileFromRawResource(context, field.getInt(null)).trim();
            // Empty placeholders are not loaded; "#version" marks the GLES sources.
            if (source.isEmpty() || source.startsWith("#version")) {
                continue;
            }
            // Wraps the compile error in an AssertionError that carries the field name, so the
            // failure shows which resource does not compile.
            try {
                new RuntimeShader(source);
            } catch (RuntimeException e) {
                throw new AssertionError(field.getName() + ": " + e.getMessage(), e);
            }
            compiled++;
        }
        // Requiring more than 40 compiled sources makes the test fail if the skip rule or the
        // resource lookup quietly drops most of the files.
        assertTrue(compiled > 40);
    }

    @Test
    public void loadingDiffusionDrawsItsColourInsideTheCircle() {
        Context context = RuntimeEnvironment.getApplication();
        LoadingDiffusionShader shader = new LoadingDiffusionShader(context);
        shader.setCircleCenter(10f, 10f);
        shader.setColor(0xFF2095FF);
        shader.setAlpha(1f);
        shader.setInitialRadius(2f);
        shader.setTargetRadius(6f);
        shader.setInitialFeather(1f);
        shader.setTargetFeather(1f);
        // At progress 1 the radius is expected to have grown to the 6 px target. The centre (10,
        // 10) lies inside it, while the corner (1, 1), about 12.7 px away, stays outside even with
        // the 1 px feather.
        shader.setDiffusionProgress(1f);
        Paint paint = new Paint();
        paint.setShader(shader);
        Bitmap bitmap = HardwareBitmaps.draw(20, 20, canvas -> canvas.drawRect(0, 0, 20, 20, paint));
        assertTrue(Color.alpha(bitmap.getPixel(10, 10)) > 200);
        // The colour 0xFF2095FF has blue 0xFF and red 0x20, so blue above red at the centre shows
        // the set colour was used.
        assertTrue(Color.blue(bitmap.getPixel(10, 10)) > Color.red(bitmap.getPixel(10, 10)));
        assertTrue("outside the grown radius", Color.alpha(bitmap.getPixel(1, 1)) == 0);
    }
}
