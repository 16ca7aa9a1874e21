/*
 * Each case builds its own effect, view, shader or scene, so none of them depends on another's
 * state. The one exception is that render threads are counted across the whole process by their
 * name. The node-tree case uses probe nodes that log their begin and end hooks, so the draw order
 * and the parent links can be read back after each call.
 */
package com.vivo.fastrenderengine.glrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.fastrenderengine.gleffect.TestGLEffect2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The GL scene renderer as far as a host without a GPU runs it: an effect builds its node tree,
 * resizes and draws frame by frame, and its animations reach the nodes through the render queue
 * (GL calls do nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class GLSceneTest {

    @Test
    public void effectBuildsSceneAndAnimatesOnTheRenderThread() {
        Context context = RuntimeEnvironment.getApplication();
        TestGLEffect2 effect = new TestGLEffect2(context);
        // What GLRenderView calls on its render thread: surface created, changed, then frames.
        effect.onInit();
        effect.onResize(1080, 2400);
        effect.onDraw();
        // The node is found by name after the first frame, so onInit or that frame has built it.
        RenderNode node = (RenderNode) effect.mScene.findNode("firework");
        // After the 1080×2400 resize and the first frame, the node has a width of 600.
        assertEquals(600f, node.getWidth(), 0f);
        assertSame(effect.mScene, node.mParent);

        effect.play();
        // Two seconds of main-looper time let the animation produce all of its values.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Animation updates wait in the render queue until the next frame runs them.
        assertEquals(0f, node.mPosY, 0f);
        effect.onDraw();
        // One frame drains the queue, so the node then sits at its final 200.
        assertEquals(200f, node.mPosY, 0.01f);
    }

    @Test
    public void textureViewRenderThreadEndsOnDestroy() {
        Context context = RuntimeEnvironment.getApplication();
        GLTextureRenderView view = new GLTextureRenderView(context, new TestGLEffect2(context));
        // Building the view starts exactly one thread with this name.
        assertEquals(1, renderThreads());
        // The thread survives a render request and a pause-resume cycle, and ends only when
        // destroy is called.
        view.renderOnce();
        view.pause();
        view.resume();
        view.destroy();
        assertEquals(0, renderThreads());
    }

    /**
     * Counts live threads by name, so a matching thread left over from another case would be
     * counted as well.
     */
    private static long renderThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && "GLTextureView-GLThread".equals(t.getName())).count();
    }

    @Test
    public void shaderListsDeclaredUniformsOnce() {
        // time is declared in both stages with different precision yet is listed once; an array
        // uniform gets a trailing v, so weight[4] becomes floatv.
        Shader shader = new Shader(
                "#version 320 es\nuniform mat4 MVP;\nuniform highp float time;\n",
                "#version 320 es\nuniform float time;\nuniform vec2 size;\nuniform float weight[4];\nuniform sampler2D mainTex;\n");
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        shader.getShaderUniformParams(names, types);
        // Names keep the order of first declaration: the vertex stage's come first, then the new
        // ones from the fragment stage.
        assertEquals(Arrays.asList("MVP", "time", "size", "weight", "mainTex"), names);
        assertEquals(Arrays.asList("mat4", "float", "vec2", "floatv", "sampler2D"), types);
    }

    @Test
    public void drawWalksVisibleSubtreeInOrderAndReparents() {
        ArrayList<String> calls = new ArrayList<>();
        // Each probe logs its begin and end hooks into calls, so the draw order can be compared as
        // a list.
        class Probe extends SceneNode {
            Probe(String name) {
                mName = name;
            }

            @Override
            public void onDrawFrameBegin(MatrixManager m) {
                calls.add("begin " + mName);
            }

            @Override
            public void onDrawFrameEnd() {
                calls.add("end " + mName);
            }
        }
        Scene scene = new Scene();
        Probe a = new Probe("a");
        Probe b = new Probe("b");
        Probe c = new Probe("c");
        scene.addNode(a);
        a.addNode(b);
        scene.addNode(c);
        c.setVisible(false);
        scene.draw(new MatrixManager());
        // c is hidden, so neither its hooks nor those of its subtree run, and a ends only after
        // its child b has ended.
        assertEquals(Arrays.asList("begin a", "begin b", "end b", "end a"), calls);

        // Adding b to c takes it out of a's children and makes c its parent.
        c.addNode(b);
        assertSame(c, b.mParent);
        assertTrue(a.getChildren().isEmpty());
        // clear empties the scene and detaches its direct children, so c can no longer be found
        // and a has no parent.
        scene.clear();
        assertNull(scene.findNode("c"));
        assertNull(a.mParent);
    }
}
