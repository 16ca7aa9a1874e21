/*
 * Checks the light-effect GL nodes against their shader sources, and checks that some nodes keep
 * their uniform values across a resize or a lost context. A GLES20 shadow records each shader's
 * source, joins the sources attached to each program, and logs the uniform names looked up on each
 * program. The main test builds, resizes and draws each effect, then matches every raw resource
 * beginning with #version to the programs that contain it. A Display shadow gives rounded corners,
 * or none while square is set, so the square-screen tests can start the global effects without
 * corners.
 */
package com.vivo.systemlighteffect.globallight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.Display;
import android.view.RoundedCorner;

import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.recognition.MaskBlurRenderNode;
import com.vivo.systemlighteffect.recognition.RecognitionEffect;
import com.vivo.systemlighteffect.recognition.RecognitionRenderNode;
import com.vivo.systemlighteffect.recognition.RippleWarpRenderNode;
import com.vivo.systemlighteffect.sdk.ColorTableEffect;
import com.vivo.systemlighteffect.sdk.GlobalEffectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Every uniform that a GL node asks the GPU for while its effect is built, sized and drawn (the
 * names it passes to glGetUniformLocation) is read by the GLSL of res/raw that its program was
 * built from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLShaderUniformsTest.RecordingGLES20.class, GLShaderUniformsTest.RoundDisplay.class})
public class GLShaderUniformsTest {

    /**
     * Robolectric's GLES20, also keeping each program's sources and the uniform names asked of it.
     */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * Maps each shader id to its source until the shader is attached.
         */
        static final Map<Integer, String> SHADERS = new HashMap<>();
        /**
         * Maps each program id to its attached sources joined in attach order, so a raw file
         * matches a program when the file's text appears inside.
         */
        static final Map<Integer, String> PROGRAMS = new HashMap<>();
        /**
         * Maps each program id to the sorted set of uniform names looked up on it.
         */
        static final Map<Integer, Set<String>> ASKED = new HashMap<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            SHADERS.put(shader, source);
        }

        @Implementation
        protected static void glAttachShader(int program, int shader) {
            // merge appends to the program's text so far, so a program with a vertex shader and a
            // fragment shader holds both sources.
            PROGRAMS.merge(program, SHADERS.get(shader), String::concat);
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            ASKED.computeIfAbsent(program, p -> new TreeSet<>()).add(name);
            // Every name gets location 1, so callers treat each uniform as present.
            return 1;
        }
    }

    /**
     * Robolectric's display, with the rounded corners that the global light effects read (none
     * while {@code square} is set).
     */
    @Implements(Display.class)
    public static class RoundDisplay extends ShadowDisplay {
        /**
         * Static so the tests can switch it; each square-screen test resets it in finally, so
         * later tests get rounded corners again.
         */
        static boolean square;

        @Implementation
        protected RoundedCorner getRoundedCorner(int position) {
            // Each corner reports radius 100 with its centre at (100, 100).
            return square ? null : new RoundedCorner(position, 100, 100, 100);
        }
    }

    @Test
    public void everyUniformANodeSetsIsReadByItsShader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalEffectManager manager = GlobalEffectManager.getInstance();
        // Each effect is initialised, resized and drawn in that order, so its programs are built
        // and every uniform lookup they make is recorded.
        GlobalLightEffect light = manager.addGlobalEffect(new GLRenderView(context));
        light.onInit();
        light.onResize(1080, 2400);
        light.onDraw();
        GlobalLightForInnerEffect inner = manager.addInnerGlobalEffect(new GLRenderView(context));
        inner.onInit();
        inner.onResize(1080, 960);
        inner.onDraw();
        RecognitionEffect recognition = manager.addRecognitionEffect(new GLRenderView(context));
        recognition.onInit();
        recognition.onResize(1080, 2400);
        recognition.setBgBitmap(Bitmap.createBitmap(108, 240, Bitmap.Config.ARGB_8888));
        recognition.onDraw();
        ColorTableEffect table = new ColorTableEffect(context);
        table.initialize(new ColorTableEffect.ColorTableConfig());
        table.optimizeBanding();
        table.renderSync();
        MaskBlurRenderNode maskBlur = new MaskBlurRenderNode(context, 108, 240);
        maskBlur.setBlurRadius(7f);
        maskBlur.setInputTexture(new Texture2D(0));
        maskBlur.setInputMask(new Texture2D(0));
        maskBlur.onDrawFrameBegin(new MatrixManager());

        int files = 0;
        // Walks every raw resource by reflection; a file that does not begin with #version is not
        // treated as GLSL and is skipped.
        for (Field field : R.raw.class.getFields()) {
            String glsl = FileUtils.readTextFileFromRawResource(context, field.getInt(null));
            if (!glsl.startsWith("#version")) {
                continue;
            }
            files++;
            boolean built = false;
            for (Map.Entry<Integer, String> program : RecordingGLES20.PROGRAMS.entrySet()) {
                // A file can appear in more than one program, and each program that contains it is
                // checked.
                if (program.getValue().contains(glsl)) {
                    built = true;
                    // What the program reads: its code without comments and uniform declarations.
                    String code = program.getValue().replaceAll("//.*|\\buniform\\b[^;]*;", "");
                    for (String name : RecordingGLES20.ASKED.getOrDefault(program.getKey(), Set.of())) {
                        // The name must match as a whole word, so uA is not satisfied by uAlpha.
                        assertTrue(field.getName() + " does not read " + name,
                                Pattern.compile("\\b" + name + "\\b").matcher(code).find());
                    }
                }
            }
            assertTrue(field.getName() + " is built by no node", built);
        }
        // Thirteen GLSL files are expected, so adding or removing a shader file changes this
        // count.
        assertEquals(13, files);
    }

    private static Material.Uniform uniform(RenderNode node, String name) {
        // Optional.get throws if the node has no uniform with that name, which fails the test.
        return node.getMaterialProperties().stream().filter(u -> name.equals(u.mName)).findFirst().get();
    }

    @Test
    public void recognitionCompositeSpansTheNodeAfterAResize() {
        RecognitionRenderNode node = new RecognitionRenderNode(RuntimeEnvironment.getApplication(),
                new NodeConfig(1, "recognition_effect", 1080f, 2400f, "uniform mat4 MVP;", "", null),
                false, false);
        node.setBgBitmap(Bitmap.createBitmap(108, 240, Bitmap.Config.ARGB_8888));
        node.draw(new MatrixManager());
        node.setNodeSize(540, 1200);
        // For an orthographic projection spanning width w, the first matrix entry is 2/w, so after
        // the resize it must be 2/540 and not 2/1080.
        node.draw(new MatrixManager());
        // An orthographic x range as wide as the node, like its mesh and viewport.
        assertEquals(2f / 540, ((Material.Matrix4Uniform) uniform(node, "MVP")).mMatrix[0], 1e-6f);
    }

    @Test
    public void colorTableKeepsItsSettingsWhenTheContextIsLost() {
        ColorTableRenderNode node = new ColorTableRenderNode(RuntimeEnvironment.getApplication(), 1080, 2400, 101);
        node.setSaturation(0.5f);
        node.setBrightness(0.8f);
        node.setGradientWidth(0.3f);
        node.setGlobalPos(10f, 20f);
        node.setNodeSize(540, 1200);
        // The context is lost after every setting is made and before the draw, so the draw must
        // rebuild the node with the saved values.
        node.lostEGLContext();
        node.draw(new MatrixManager());
        assertEquals(0.5f, ((Material.FloatUniform) uniform(node, "uSaturation")).mValue, 0f);
        assertEquals(0.8f, ((Material.FloatUniform) uniform(node, "uBrightness")).mValue, 0f);
        assertEquals(0.3f, ((Material.FloatUniform) uniform(node, "gradientWidth")).mValue, 0f);
        assertEquals(20f, ((Material.Float2Uniform) uniform(node, "uGlobalPos")).mY, 0f);
        // The global position's y of 20 and the view width of 540 must both survive.
        assertEquals(540f, ((Material.Float2Uniform) uniform(node, "uViewSize")).mX, 0f);
    }

    @Test
    public void warpAmplitudeReachesTheShaderWithoutAResize() {
        Context context = RuntimeEnvironment.getApplication();
        RippleWarpRenderNode warp = new RippleWarpRenderNode(context, 1080, 2400);
        // The amplitude is set with no resize before the first frame.
        warp.setWarpAmplitude(-20f);
        warp.onDrawFrameBegin(new MatrixManager());
        float density = context.getResources().getDisplayMetrics().density;
        // The amplitude is scaled by density and divided by the node width: at density 1, -20
        // gives -20 / 1080 ≈ -0.0185.
        assertEquals(-20f * density / 1080,
                ((Material.Float2Uniform) uniform(warp, "warpAmplitude")).mX, 1e-6f);
    }

    @Test
    public void globalLightStartsOnASquareScreen() {
        // This test and the next pass by not throwing while the display reports no rounded
        // corners.
        RoundDisplay.square = true;
        try {
            GlobalLightEffect light = GlobalEffectManager.getInstance()
                    .addGlobalEffect(new GLRenderView(RuntimeEnvironment.getApplication()));
            light.onInit();
            light.onResize(1080, 2400);
            light.onDraw();
        } finally {
            RoundDisplay.square = false;
        }
    }

    @Test
    public void innerGlobalLightStartsOnASquareScreen() {
        RoundDisplay.square = true;
        try {
            GlobalLightForInnerEffect inner = GlobalEffectManager.getInstance()
                    .addInnerGlobalEffect(new GLRenderView(RuntimeEnvironment.getApplication()));
            inner.onInit();
            inner.onResize(1080, 960);
            inner.onDraw();
        } finally {
            RoundDisplay.square = false;
        }
    }
}
