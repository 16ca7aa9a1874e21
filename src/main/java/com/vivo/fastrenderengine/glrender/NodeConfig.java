/*
 * Holds a node's description as public fields: a type code, a name, a size, shader sources,
 * material properties and a transform whose scale defaults to 1. mChildren links configs into a
 * tree. RenderNode reads the shader sources and material properties from the config to build its
 * Material.
 */
package com.vivo.fastrenderengine.glrender;

import java.util.ArrayList;

public class NodeConfig {
    public int mType;
    public String mName;
    public float mWidth = 0f, mHeight = 0f;
    public String mVertShaderSource, mFragShaderSource;
    public MaterialProperty[] mMaterialProperties;
    public float mPosX = 0f, mPosY = 0f, mPosZ = 0f;
    public float mRotationX = 0f, mRotationY = 0f, mRotationZ = 0f;
    public float mScaleX = 1f, mScaleY = 1f, mScaleZ = 1f;
    public ArrayList<NodeConfig> mChildren = new ArrayList<>();

    public NodeConfig() {

    }

    public NodeConfig(int type, String name) {
        mType = type;
        mName = name;
    }

    public NodeConfig(int type, String name,
                      float width, float height,
                      String vertShaderSource,
                      String fragShaderSource,
                      MaterialProperty[] materialProperties) {
        mType = type;
        mName = name;
        mWidth = width;
        mHeight = height;
        mVertShaderSource = vertShaderSource;
        mFragShaderSource = fragShaderSource;
        mMaterialProperties = materialProperties;
    }

    /**
     * Pairs a uniform name with a RenderConstant type string such as "vec4" or "sampler2D" and an
     * untyped value.
     */
    public static class MaterialProperty {
        public String mUniformName, mType;
        public Object mValue;

        public MaterialProperty(String uniformName, String type, Object value) {
            mUniformName = uniformName;
            mType = type;
            mValue = value;
        }
    }
}
