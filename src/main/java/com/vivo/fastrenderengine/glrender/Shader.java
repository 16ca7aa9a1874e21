package com.vivo.fastrenderengine.glrender;

import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 着色器程序：编译顶点与片元着色器并链接成程序，记录源码中声明的uniform。
 * Needs a current GL context; the program id stays 0 when compiling or linking fails.
 */
public class Shader {
    private static final String TAG = "Shader";
    /**
     * Same value as GLES20.GL_LINK_STATUS.
     */
    private static final int GL_LINK_STATUS = 35714;

    /**
     * "uniform [precision] type name[size];" as declared in GLSL ES sources.
     */
    private static final Pattern UNIFORM_PATTERN = Pattern.compile(
            "\\buniform\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+(\\w+)\\s*(\\[[^\\]]*\\])?\\s*;");

    private final String mVertSource;
    private final String mFragSource;
    private int mProgram;
    /**
     * Set when the program was built in a GL context that is gone; the owner rebuilds it.
     */
    private boolean mIsLostEGLContext = false;

    public Shader(String vertSource, String fragSource) {
        mVertSource = vertSource;
        mFragSource = fragSource;
        mProgram = createProgram(vertSource, fragSource);
    }

    public int getProgram() {
        return mProgram;
    }

    public String getVertSource() {
        return mVertSource;
    }

    public String getFragSource() {
        return mFragSource;
    }

    /**
     * Fills two parallel lists with the name and type of each uniform that the vertex and
     * fragment sources declare, each name once; arrays are listed with their element type plus
     * "v" (float[4] gives "floatv"), as Material's type strings name them.
     */
    public void getShaderUniformParams(ArrayList<String> names, ArrayList<String> types) {
        collectUniforms(mVertSource, names, types);
        collectUniforms(mFragSource, names, types);
    }

    private static void collectUniforms(String source, ArrayList<String> names, ArrayList<String> types) {
        if (source == null) {
            return;
        }
        Matcher matcher = UNIFORM_PATTERN.matcher(source);
        while (matcher.find()) {
            String name = matcher.group(2);
            // A name declared in both stages is listed once, with the type seen first; vertex is
            // read before fragment.
            if (names.contains(name)) {
                continue;
            }
            String type = matcher.group(1);
            if (matcher.group(3) != null) {
                // "vec4 u[3]" is listed as "vec4v".
                type = type + "v";
            }
            names.add(name);
            types.add(type);
        }
    }

    public boolean isLostEGLContext() {
        return mIsLostEGLContext;
    }

    /**
     * Marks the program as belonging to a lost context: its id is no longer valid and is not
     * deleted.
     */
    public void setLostEGLContext() {
        mIsLostEGLContext = true;
        // The id is dropped, not deleted. Names from a destroyed context are invalid, and deleting
        // one in a new context could free an unrelated object with the same id.
        mProgram = 0;
    }

    /**
     * 释放GPU资源
     */
    public void releaseGPU() {
        // glIsProgram skips ids that no longer name a program. A second call does nothing because
        // the id is then 0.
        if (mProgram != 0 && GLUtils.glIsProgram(mProgram)) {
            GLUtils.glDeleteProgram(mProgram);
        }
        mProgram = 0;
    }

    private static int createProgram(String vertSource, String fragSource) {
        int vertShader = compile(GLUtils.GL_VERTEX_SHADER, vertSource);
        int fragShader = compile(GLUtils.GL_FRAGMENT_SHADER, fragSource);
        // If one stage failed, the other stage's shader is still deleted; deleteShader ignores 0.
        if (vertShader == 0 || fragShader == 0) {
            deleteShader(vertShader);
            deleteShader(fragShader);
            return 0;
        }
        int program = GLUtils.glCreateProgram();
        if (program == 0) {
            LogUtils.e(TAG, "glCreateProgram failed");
        } else {
            GLUtils.glAttachShader(program, vertShader);
            GLUtils.glAttachShader(program, fragShader);
            GLUtils.glLinkProgram(program);
            int[] status = new int[1];
            android.opengl.GLES20.glGetProgramiv(program, GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                LogUtils.e(TAG, "link error: " + android.opengl.GLES20.glGetProgramInfoLog(program));
                // A failed link gives 0, and the shader objects are still deleted below.
                GLUtils.glDeleteProgram(program);
                program = 0;
            }
        }
        // The program keeps the compiled code; the shader objects are no longer needed.
        deleteShader(vertShader);
        deleteShader(fragShader);
        return program;
    }

    private static int compile(int type, String source) {
        // Empty source fails before any GL object is created.
        if (source == null || source.isEmpty()) {
            LogUtils.e(TAG, "empty shader source, type = " + type);
            return 0;
        }
        int shader = GLUtils.glCreateShader(type);
        if (shader == 0) {
            LogUtils.e(TAG, "glCreateShader failed, type = " + type);
            return 0;
        }
        GLUtils.glShaderSource(shader, source);
        GLUtils.glCompileShader(shader);
        int[] status = new int[1];
        GLUtils.glGetShaderiv(shader, GLUtils.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtils.e(TAG, "compile error: " + GLUtils.glGetShaderInfoLog(shader));
            // A failed shader is deleted here, so callers only ever see 0.
            GLUtils.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static void deleteShader(int shader) {
        if (shader != 0) {
            GLUtils.glDeleteShader(shader);
        }
    }
}
