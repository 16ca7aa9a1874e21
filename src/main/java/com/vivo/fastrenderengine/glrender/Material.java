/*
 * Keeps one shader program together with the uniform values it should receive, and uploads those
 * values when drawing. Setters look a name up in a shared name-to-uniform map. On a miss they ask
 * GL for the location and create a typed Uniform only if the program has that name, so values for
 * names the shader lacks are dropped silently. use() binds the program and then calls update() on
 * each uniform; most send a value only when it changed since the last upload, but textures are
 * rebound on every call. The constructor seeds float, vec2 and vec3 uniforms reported by the
 * shader with ones, and releaseGPU() frees the shader and any held textures.
 */
package com.vivo.fastrenderengine.glrender;

import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.PathWrap;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 材质，用于管理显示节点的一些效果。(着色器程序、纹理、uniform数据)
 */
public class Material {
    /**
     * Name that setMVP looks up; the shader must declare a uniform with exactly this name, or the
     * matrix is dropped.
     */
    private static final String MVP_NAME = "MVP";         // uniform变量，Model View Matrix
    private static final String MAIN_TEXTURE_NAME = "mainTex"; // uniform变量，主纹理
    private Shader mShader;                             // 着色器
    /**
     * Next free texture unit. Each newly created TextureUniform takes the current value and bumps
     * it, so the first texture gets unit 0, the second unit 1, and so on. It is never decremented,
     * and replacing the texture on an existing uniform reuses that uniform's unit.
     */
    private int mStartTextureUnit = 0;
    /**
     * One entry per uniform name, and the entry's class fixes the type. Later setters cast to that
     * class, so setting a name with a different type than it was created with throws
     * ClassCastException.
     */
    private ConcurrentHashMap<String, Uniform> mUniforms = new ConcurrentHashMap<String, Uniform>();


    /**
     * Seeds uniforms from the shader right away, so the shader must already be able to report its
     * uniforms and return its program id.
     */
    public Material(Shader shader) {
        mShader = shader;
        initShaderUniforms();
    }

    public Shader getShader() {
        return mShader;
    }

    /**
     * Applies the descriptors in array order, dispatching on the type string. A null array does
     * nothing and unknown types are skipped, but a null type string throws NullPointerException
     * from the string switch. Each value must have the runtime class that its case casts to.
     */
    public void set(NodeConfig.MaterialProperty[] propertys) {
        if (propertys != null) {
            for (NodeConfig.MaterialProperty property : propertys) {
                String type = property.mType;
                switch (type){
                    case "int":
                        // The Object is cast to int, so mValue must be an Integer; any other boxed
                        // type throws ClassCastException.
                        setInt(property.mUniformName, (int) property.mValue);
                        break;
                    case "sampler2D":
                        PathWrap texPath = (PathWrap) property.mValue;
                        // A new Texture2D is built from the path on every call. If the uniform
                        // already holds a different texture, setTexture releases the old one's GPU
                        // data.
                        Texture2D tex = new Texture2D(texPath);
                        set(property.mUniformName, tex);
                        break;
                    case "vec2":
                        set(property.mUniformName, ((float[]) property.mValue)[0], ((float[]) property.mValue)[1]);
                        break;
                    case "vec3":
                        set(property.mUniformName, ((float[]) property.mValue)[0], ((float[]) property.mValue)[1],
                                ((float[]) property.mValue)[2]);
                        break;
                    case "vec4":
                        set(property.mUniformName, ((float[]) property.mValue)[0], ((float[]) property.mValue)[1],
                                ((float[]) property.mValue)[2], ((float[]) property.mValue)[3]);
                        break;
                    case "vec2v":
                    case "floatv":
                    case "vec3v":
                    case "vec4v":
                        set(property.mUniformName, property.mType, (float[]) property.mValue);
                        break;
                    case "fbo":
                        // Unlike sampler2D, the value is already a Texture2D and is used as is;
                        // releaseGPU() on this material will release it as well.
                        Texture2D fboTex = (Texture2D) property.mValue;
                        set(property.mUniformName, fboTex);
                        break;
                    case "float":
                        set(property.mUniformName, (Float) property.mValue);
                        break;
                }
            }
        }
    }

    /**
     * Updates an already registered uniform from boxed values. Unlike the other setters it never
     * creates one, so an unknown name does nothing. Every element must be a Float, because each
     * cast from Object to float unboxes a Float.
     */
    public void set(String uniformName, Object[] values) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            if (curUniform instanceof FloatUniform) {
                ((FloatUniform) curUniform).setValue((float) values[0]);
            } else if (curUniform instanceof Float2Uniform) {
                ((Float2Uniform) curUniform).setValue((float) values[0], (float) values[1]);
            } else if (curUniform instanceof Float3Uniform) {
                ((Float3Uniform) curUniform).setValue((float) values[0], (float) values[1], (float) values[2]);
            } else if (curUniform instanceof Float4Uniform) {
                ((Float4Uniform) curUniform).setValue((float) values[0], (float) values[1], (float) values[2], (float) values[3]);
            } else if (curUniform instanceof FloatvUniform) {
                // For a plain float array the count is the element count itself: 5 values upload 5
                // floats.
                int count = values.length;
                float[] v = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    v[i] = (float) values[i];
                }
                ((FloatvUniform) curUniform).setValue(count * 1, v, 0);
            } else if (curUniform instanceof Float2vUniform) {
                // The count is in vec2 elements, so 6 values give count 3. An odd length drops the
                // last float through integer division: 7 values also give 3.
                int count = values.length / 2;
                float[] v = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    v[i] = (float) values[i];
                }
                ((Float2vUniform) curUniform).setValue(count, v, 0);
            } else if (curUniform instanceof Float3vUniform) {
                // Same rule with three floats per element: 9 values give 3 vec3s, and 10 values
                // also give 3.
                int count = values.length / 3;
                float[] v = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    v[i] = (float) values[i];
                }
                ((Float3vUniform) curUniform).setValue(count, v, 0);
            } else if (curUniform instanceof Float4vUniform) {
                // Four floats per element: 8 values give 2 vec4s.
                int count = values.length / 4;
                float[] v = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    v[i] = (float) values[i];
                }
                ((Float4vUniform) curUniform).setValue(count, v, 0);
            }
        }
    }

    /**
     * 设置纹理变量
     *
     * @param uniformName 纹理名称
     * @param tex         纹理
     */
    public void set(String uniformName, Texture2D tex) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);

        // An existing entry under this name must be a TextureUniform, or the cast throws.
        if (curUniform != null) // 找到了uniform
        {
                ((TextureUniform) curUniform).setTexture(tex);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            // -1 means the name is not an active uniform of the program. In that case nothing is
            // stored and the value is lost, and the next call with this name queries GL again.
            if (loc != -1) // 如果id合法
            {
                // A unit is consumed only after GL reports a valid location, so names missing from
                // the shader do not use up units.
                mUniforms.put(uniformName, new TextureUniform(uniformName, loc, mStartTextureUnit++, tex));
            }
        }
    }

    /**
     * Same find-or-create pattern as the other setters: on a hit, store the value and mark it
     * dirty; on a miss, query the location and create the entry.
     */
    public void setInt(String uniformName, int value) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((IntUniform) curUniform).setValue(value);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new IntUniform(uniformName, loc, value));
            }
        }
    }

    /**
     * Float uniforms seeded by the constructor take the found branch here.
     */
    public void set(String uniformName, float value) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((FloatUniform) curUniform).setValue(value);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new FloatUniform(uniformName, loc, value));
            }
        }
    }

    /**
     * 设置vec2变量
     */
    public void set(String uniformName, float x, float y) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((Float2Uniform) curUniform).setValue(x, y);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new Float2Uniform(uniformName, loc, x, y));
            }
        }
    }

    /**
     * 设置vec3变量
     */
    public void set(String uniformName, float x, float y, float z) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((Float3Uniform) curUniform).setValue(x, y, z);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new Float3Uniform(uniformName, loc, x, y, z));
            }
        }
    }

    /**
     * 设置vec4变量
     */
    public void set(String uniformName, float x, float y, float z, float w) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((Float4Uniform) curUniform).setValue(x, y, z, w);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new Float4Uniform(uniformName, loc, x, y, z, w));
            }
        }
    }

    /**
     * 设置vector变量
     */
    public void set(String uniformName, String type, float[] v) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);

        // The type string picks the vector class and how many floats form one element; an unknown
        // type leaves the map unchanged.
        switch (type) {
            case "floatv":
                // One float per element, so the count equals the array length.
                int count = 1 * v.length;
                if (curUniform != null) // 找到了uniform
                {
                    // 设置uniform的值
                    ((FloatvUniform) curUniform).setValue(count * 1, v, 0);
                } else // 没找到,自动创建并添加uniform
                {
                    // 获取uniform的id
                    int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
                    if (loc != -1) // 如果id合法
                    {
                        // The array is stored by reference, not copied. Later edits to v reach GL
                        // only after another set call marks the uniform dirty.
                        mUniforms.put(uniformName, new FloatvUniform(uniformName, loc, count, v, 0));
                    }
                }
                break;
            case "vec2v":
                // Integer division: a 5-float array becomes 2 vec2 elements, and its last float is
                // not uploaded.
                count = v.length / 2;
                if (curUniform != null) // 找到了uniform
                {
                    // 设置uniform的值
                    ((Float2vUniform) curUniform).setValue(count, v, 0);
                } else // 没找到,自动创建并添加uniform
                {
                    // 获取uniform的id
                    int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
                    if (loc != -1) // 如果id合法
                    {
                        mUniforms.put(uniformName, new Float2vUniform(uniformName, loc, count, v, 0));
                    }
                }
                break;
            case "vec3v":
                count = v.length / 3;
                if (curUniform != null) // 找到了uniform
                {
                    // 设置uniform的值
                    ((Float3vUniform) curUniform).setValue(count, v, 0);
                } else // 没找到,自动创建并添加uniform
                {
                    // 获取uniform的id
                    int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
                    if (loc != -1) // 如果id合法
                    {
                        mUniforms.put(uniformName, new Float3vUniform(uniformName, loc, count, v, 0));
                    }
                }
                break;
            case "vec4v":
                count = v.length / 4;
                if (curUniform != null) // 找到了uniform
                {
                    // 设置uniform的值
                    ((Float4vUniform) curUniform).setValue(count, v, 0);
                } else // 没找到,自动创建并添加uniform
                {
                    // 获取uniform的id
                    int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
                    if (loc != -1) // 如果id合法
                    {
                        mUniforms.put(uniformName, new Float4vUniform(uniformName, loc, count, v, 0));
                    }
                }
                break;
        }
    }

    /**
     * 设置主纹理
     *
     * @param texture 主纹理
     */
    public void setMainTexture(Texture2D texture) {
        set(MAIN_TEXTURE_NAME, texture);
    }

    /**
     * Forwards to setMatrix4 under MVP_NAME, so the same find-or-create rules apply.
     */
    public void setMVP(float[] mvp) {
        setMatrix4(MVP_NAME, mvp);
    }

    /**
     * Keeps a reference to matrix4. Passing the same array again still marks the uniform dirty,
     * and that is what gets in-place edits uploaded.
     */
    public void setMatrix4(String uniformName, float[] matrix4) {
        // 在字典寻找uniform
        Uniform curUniform = mUniforms.get(uniformName);
        if (curUniform != null) // 找到了uniform
        {
            // 设置uniform的值
            ((Matrix4Uniform) curUniform).setMatrix(matrix4);
        } else // 没找到,自动创建并添加uniform
        {
            // 获取uniform的id
            int loc = GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName);
            if (loc != -1) // 如果id合法
            {
                mUniforms.put(uniformName, new Matrix4Uniform(uniformName, loc, matrix4));
            }
        }
    }

    /**
     * 使用当前着色器
     */
    public void use() {
        // 设置当前着色器程序id
        GLUtils.glUseProgram(mShader.getProgram());

        // Every uniform is visited, in the map's unspecified order; order does not matter because
        // each uniform writes its own location and unit. Most upload only when dirty, so a use()
        // with no changes sends nothing except texture bindings. Uploads go to the current
        // program, which is why glUseProgram comes first.
        for (Uniform curUniform : mUniforms.values()) {
            curUniform.update();
        }

    }

    /**
     * 初始化材质数据
     */
    public void initShaderUniforms() {
        // The shader fills two parallel lists, and index i of the names pairs with index i of the
        // types.
        ArrayList<String> uniformNames = new ArrayList<>();
        ArrayList<String> uniformTypes = new ArrayList<>();

        mShader.getShaderUniformParams(uniformNames, uniformTypes);

        for (int i = 0; i < uniformNames.size(); i++) {
            String uniformName = uniformNames.get(i);
            String uniformType = uniformTypes.get(i);

            Uniform uniform = null;
            // Names already present are left alone, so calling this again keeps the current
            // values.
            if (!mUniforms.containsKey(uniformName)) {
                if ("float".equals(uniformType)) {
                    // Each component defaults to 1, and uniforms start dirty, so the first use()
                    // uploads these ones. Types other than float, vec2 and vec3 get no entry here
                    // and are created on their first set call instead.
                    uniform = new FloatUniform(uniformName, GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName), 1);
                } else if ("vec2".equals(uniformType)) {
                    uniform = new Float2Uniform(uniformName, GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName), 1, 1);
                } else if ("vec3".equals(uniformType)) {
                    uniform = new Float3Uniform(uniformName, GLUtils.glGetUniformLocation(mShader.getProgram(), uniformName), 1, 1, 1);
                }
                if (uniform != null) {
                    mUniforms.put(uniformName, uniform);
                }
            }
        }
    }

    /**
     * 获取着色器的unfirom属性
     */
    public ArrayList<Uniform> getShaderUniforms() {
        // A new list on each call, but the Uniform objects inside are the live ones, so editing
        // them changes what use() uploads.
        return new ArrayList<>(mUniforms.values());
    }

    /**
     * 释放GPU资源
     */
    public void releaseGPU() {
        // Textures held by TextureUniform entries are released too, including ones passed in
        // through set or the fbo property. The map entries themselves are kept.
        mShader.releaseGPU();
        for (Uniform uniform : mUniforms.values()) {
            if (uniform instanceof TextureUniform && ((TextureUniform) uniform).mTexture != null) {
                ((TextureUniform) uniform).mTexture.releaseGPU();
            }
        }
    }

    /**
     * Base holder for one uniform's location and metadata; subclasses store the value and override
     * update() to send it. mIsDirty starts true, so a new uniform is uploaded on its first
     * update().
     */
    public static class Uniform {
        public int mUniformLocation;
        public String mName;
        public String mValueType;
        public boolean mIsDirty = true;

        public Uniform(int uniformLocation) {
            mUniformLocation = uniformLocation;
        }

        /**
         * The base does nothing, so a plain Uniform is never uploaded.
         */
        public void update() {
        }
    }

    public static class IntUniform extends Uniform {
        public int mValue;

        public IntUniform(String name, int uniformLocation, int value) {
            super(uniformLocation);
            mName = name;
            mValue = value;
            mValueType = "int";
        }

        public void update() {
            // The flag is cleared before the GL call, so each setValue leads to exactly one upload
            // at the next use().
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform1i(mUniformLocation, mValue);
            }
        }

        public void setValue(int value) {
            mValue = value;
            mIsDirty = true;
        }
    }

    public static class FloatUniform extends Uniform {
        public float mValue;

        public FloatUniform(String name, int uniformLocation, float value) {
            super(uniformLocation);
            mName = name;
            mValue = value;
            mValueType = "float";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform1f(mUniformLocation, mValue);
            }
        }

        public void setValue(float x) {
            mValue = x;
            mIsDirty = true;
        }
    }

    /**
     * vec2
     */
    public static class Float2Uniform extends Uniform {
        public float mX;
        public float mY;

        public Float2Uniform(String name, int uniformLocation, float x, float y) {
            super(uniformLocation);
            mName = name;
            mX = x;
            mY = y;
            mValueType = "vec2";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform2f(mUniformLocation, mX, mY);
            }
        }

        public void setValue(float x, float y) {
            mX = x;
            mY = y;
            mIsDirty = true;
        }
    }

    /**
     * vec3
     */
    public static class Float3Uniform extends Uniform {
        public float mX;
        public float mY;
        public float mZ;

        public Float3Uniform(String name, int uniformLocation, float x, float y, float z) {
            super(uniformLocation);
            mName = name;
            mX = x;
            mY = y;
            mZ = z;
            mValueType = "vec3";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform3f(mUniformLocation, mX, mY, mZ);
            }
        }

        public void setValue(float x, float y, float z) {
            mX = x;
            mY = y;
            mZ = z;
            mIsDirty = true;
        }
    }

    /**
     * vec4
     */
    public static class Float4Uniform extends Uniform {
        public float mX;
        public float mY;
        public float mZ;
        public float mW;

        public Float4Uniform(String name, int uniformLocation, float x, float y, float z, float w) {
            super(uniformLocation);
            mName = name;
            mX = x;
            mY = y;
            mZ = z;
            mW = w;
            mValueType = "vec4";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform4f(mUniformLocation, mX, mY, mZ, mW);
            }
        }

        public void setValue(float x, float y, float z, float w) {
            mX = x;
            mY = y;
            mZ = z;
            mW = w;
            mIsDirty = true;
        }
    }

    /**
     * mCount is in elements of the GL type, not in floats, and mOffset is the index in mV where
     * the data begins.
     */
    public static class FloatvUniform extends Uniform {
        public int mCount;
        public float[] mV;
        public int mOffset;

        public FloatvUniform(String name, int uniformLocation, int count, float[] v, int offset) {
            super(uniformLocation);
            mName = name;
            mCount = count;
            mV = v;
            mValueType = "floatv";
            mOffset = offset;
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform1fv(mUniformLocation, mCount, mV, mOffset);
            }
        }

        public void setValue(int count, float[] v, int offset) {
            mCount = count;
            mV = v;
            mOffset = offset;
            mIsDirty = true;
        }
    }

    /**
     * vec2 array
     */
    public static class Float2vUniform extends Uniform {
        public int mCount;
        public float[] mV;
        public int mOffset;

        public Float2vUniform(String name, int uniformLocation, int count, float[] v, int offset) {
            super(uniformLocation);
            mName = name;
            mCount = count;
            mV = v;
            mValueType = "vec2v";
            mOffset = offset;

        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform2fv(mUniformLocation, mCount, mV, mOffset);
            }
        }

        public void setValue(int count, float[] v, int offset) {

            mCount = count;
            mV = v;
            mOffset = offset;
            mIsDirty = true;
        }
    }

    public static class Float3vUniform extends Uniform {
        public int mCount;
        public float[] mV;
        public int mOffset;

        public Float3vUniform(String name, int uniformLocation, int count, float[] v, int offset) {
            super(uniformLocation);
            mName = name;
            mCount = count;
            mV = v;
            mValueType = "vec3v";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform3fv(mUniformLocation, mCount, mV, mOffset);
            }
        }

        public void setValue(int count, float[] v, int offset) {
            mCount = count;
            mV = v;
            mOffset = offset;
            mIsDirty = true;
        }
    }

    /**
     * vec4 array
     */
    public static class Float4vUniform extends Uniform {
        public int mCount;
        public float[] mV;
        public int mOffset;

        public Float4vUniform(String name, int uniformLocation, int count, float[] v, int offset) {
            super(uniformLocation);
            mName = name;
            mCount = count;
            mV = v;
            mValueType = "vec4v";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniform4fv(mUniformLocation, mCount, mV, mOffset);
            }
        }

        public void setValue(int count, float[] v, int offset) {
            mCount = count;
            mV = v;
            mOffset = offset;
            mIsDirty = true;
        }
    }

    /**
     * 纹理
     */
    public static class TextureUniform extends Uniform {
        public int mTextureUnit;    // 纹理单元
        public Texture2D mTexture;  // 纹理

        public TextureUniform(String name, int uniformLocation, int textureUnit, Texture2D texture) {
            super(uniformLocation);
            mName = name;
            mTexture = texture;
            mTextureUnit = textureUnit;
            mValueType = "sampler2D";
        }

        /**
         * Ignores mIsDirty and rebinds on every call, so the texture is attached to its unit each
         * time the material is used. A null texture sends nothing.
         */
        public void update() {
            // 激活纹理并传入着色器
            if (mTexture != null) {
                mTexture.active(mTextureUnit);
                GLUtils.glUniform1i(mUniformLocation, mTextureUnit);
            }
        }

        public void setTexture(Texture2D texture) {
            // Replacing the texture with a different object releases the old one's GPU data.
            // Setting the same object again releases nothing, and setting null releases the old
            // texture and leaves the uniform empty.
            if (mTexture != null && mTexture != texture) {
                mTexture.releaseGPU();
            }
            mTexture = texture;
            mIsDirty = true;
        }
    }

    /**
     * 4x4矩阵
     */
    public static class Matrix4Uniform extends Uniform {
        /**
         * Stored by reference and uploaded as one matrix with transpose false, so it must hold 16
         * floats in OpenGL's column-major layout, starting at index 0.
         */
        public float[] mMatrix;   // 矩阵数据

        public Matrix4Uniform(String name, int uniformLocation, float[] matrix) {
            super(uniformLocation);
            mName = name;
            mMatrix = matrix;
            mValueType = "mat4";
        }

        public void update() {
            if (mIsDirty) {
                mIsDirty = false;
                GLUtils.glUniformMatrix4fv(mUniformLocation, 1, false, mMatrix, 0);
            }
        }

        public void setMatrix(float[] matrix) {
            mMatrix = matrix;
            mIsDirty = true;
        }
    }
}
