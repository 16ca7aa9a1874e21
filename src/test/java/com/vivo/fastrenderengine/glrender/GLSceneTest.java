package com.vivo.fastrenderengine.glrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.vivo.fastrenderengine.utils.PathWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The GL scene renderer as far as a host without a GPU runs it: the config file is parsed into a
 * node tree, resized and drawn frame by frame (GL calls do nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class GLSceneTest {

    @Test
    public void renderLoadsConfigTreeAndDrawsFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File config = new File(context.getFilesDir(), "scene.cfg");
        try (FileWriter w = new FileWriter(config)) {
            w.write("%tag:start\n%type:RenderNode&1&-1\n%name:root\n%position:10&20&0\n%width:100\n%height:50\n"
                    + "%vert:" + RenderConstant.VERT_COLOR_SHADER_STR.replace(":", "") + "\n"
                    + "%uniform:alpha&float&0.5\n%tag:end\n"
                    + "%tag:start\n%type:RenderNode&2&1\n%name:child\n%tag:end\n");
        }
        GLRender render = new GLRender(context, new PathWrap(context, PathWrap.APP_DIR, config.getPath()));
        render.onInit();
        render.onResize(1080, 2400);
        int[] ran = new int[1];
        render.queueEvent(() -> ran[0]++);
        render.onDraw();
        render.onDraw();

        SceneNode root = render.mScene.findNode("root");
        assertEquals(10f, root.mPosX, 0f);
        assertEquals(100f, root.getWidth(), 0f);
        assertSame(root, render.mScene.findNode("child").mParent);
        assertEquals(0.5f, (Float) root.getNodeConfig().mMaterialProperties[0].mValue, 0f);
        assertEquals("queued event runs once", 1, ran[0]);
    }

    @Test
    public void shaderListsDeclaredUniformsOnce() {
        Shader shader = new Shader(
                "#version 320 es\nuniform mat4 MVP;\nuniform highp float time;\n",
                "#version 320 es\nuniform float time;\nuniform vec2 size;\nuniform float weight[4];\nuniform sampler2D mainTex;\n");
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        shader.getShaderUniformParams(names, types);
        assertEquals(Arrays.asList("MVP", "time", "size", "weight", "mainTex"), names);
        assertEquals(Arrays.asList("mat4", "float", "vec2", "floatv", "sampler2D"), types);
    }

    @Test
    public void drawWalksVisibleSubtreeInOrderAndReparents() {
        ArrayList<String> calls = new ArrayList<>();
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
        assertEquals(Arrays.asList("begin a", "begin b", "end b", "end a"), calls);

        c.addNode(b);
        assertSame(c, b.mParent);
        assertTrue(a.getChildren().isEmpty());
        scene.clear();
        assertNull(scene.findNode("c"));
        assertNull(a.mParent);
    }
}
