/*
 * Drives a scene of render nodes on a GL surface. The constructor records where the scene
 * configuration lives, and onInit creates the matrix manager and the scene and loads the parsed
 * configuration. onResize sets the camera, projection and viewport from the surface size, and
 * onDraw runs queued events, then clears and draws the scene. onInit must run first, because
 * onResize and onDraw use the objects it creates. The configuration is text made of '%'-separated
 * key:value records: parseConfig reads it into a NodeConfig tree, and getConfig writes the live
 * scene back in the same format for an external editor on Windows builds.
 */
package com.vivo.fastrenderengine.glrender;

import android.opengl.GLES20;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.MsgUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.RenderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 1、负责OpenGL ES对应的环境初始化
 * 2、管理场景动画循环，每帧绘制场景
 *
 * [视图矩阵]负责将物体的坐标从世界空间变换到观察者空间，默认情况下，观察者坐标系(观察空间)原点在屏幕中心，其x轴向屏幕右侧延伸，
 *           y轴向屏幕上方延伸，z轴向屏幕外延伸，如果是左手坐标系的话，z轴向屏幕内延伸。通过视图矩阵，可以将观察坐标系的原点移动到任何地方
 * [投影矩阵]负责将物体的坐标从观察者空间变换到裁剪空间，即判断一个物体除去或者保留，当一段向量超过裁剪空间的大小时，就会被除去，分为[正交投影]和
 *           [透视投影]
 */
public class GLRender {
    private static final String TAG = "GLRender";

    /**
     * Design size in world units: at scale 1 the projection spans ±540 horizontally and ±1200
     * vertically around the origin.
     */
    private static final float DESIGN_WIDTH  = 1080.0f;
    private static final float DESIGN_HEIGHT = 2400.0f;

    //  横向缩放
    public static final int WIDTH_SCALE   = 0;
    //  竖向缩放
    public static final int HEIGHT_SCALE  = 1;
    //  填满
    public static final int FILL_SCALE    = 2;
    /**
     * Read only by the platform-type-0 branch of onResize, so setScaleMode takes effect at the
     * next onResize.
     */
    private int mScaleMode = FILL_SCALE;

    private MatrixManager mMatrixManager;

    protected final Object  mContext;

    private String mRenderConfigFilePath;          //  用于获取Assets下的配置文件
    private PathWrap mRenderConfigFilePathWrap;    //  用于获取外部文件

    protected Scene    mScene;
    /**
     * Filled by queueEvent from any thread and drained by onDraw, both holding the lock on this.
     */
    private  final ArrayList<Runnable> mEventQueue = new ArrayList<>();

    public GLRender(Object context, String renderConfigFilePath) {
        mContext                    = context;
        mRenderConfigFilePath       = renderConfigFilePath;

        // Listeners are registered only on Windows builds, and each one ignores messages that
        // arrive before onInit has created mScene.
        if (RenderUtils.isWindows()) {
            //  如果是Windows版的引擎，则读取从外部编辑器传递过来的NodeConfig
            MsgUtils.addMsgListener(3001, args -> {
                if (mScene != null) {
                    mRenderConfigFilePath = (String) args[0];
                    String configStr      = FileUtils.readStrFromAssets(new PathWrap(mContext, 1, mRenderConfigFilePath));
                    mScene.clear();
                    mScene.load(parseConfig(configStr));
                }
            });

            //  收到从编辑器发过来的获取实时NodeConfig信息
            MsgUtils.addMsgListener(3003, args -> {
                if (mScene != null) {
                    MsgUtils.sendMsg(3004, getConfig(mScene));
                }
            });
        }
    }

    /**
     * Like the other constructor, but the configuration is read from this PathWrap through
     * FileUtils.read in onInit; the Windows listeners still reload from an assets path string.
     */
    public GLRender(Object context, PathWrap pathWrap) {
        mContext                    = context;
        mRenderConfigFilePathWrap   = pathWrap;

        if (RenderUtils.isWindows()) {
            //  如果是Windows版的引擎，则读取从外部编辑器传递过来的NodeConfig
            MsgUtils.addMsgListener(3001, args -> {
                if (mScene != null) {
                    mRenderConfigFilePath = (String) args[0];
                    // This listener stores the new path and reads the config from it.
                    String configStr = FileUtils.readStrFromAssets(new PathWrap(mContext, 1, mRenderConfigFilePath));
                    mScene.clear();
                    mScene.load(parseConfig(configStr));
                }
            });

            //  收到从编辑器发过来的获取实时NodeConfig信息
            MsgUtils.addMsgListener(3003, args -> {
                if (mScene != null) {
                    MsgUtils.sendMsg(3004, getConfig(mScene));
                }
            });
        }
    }

    /**
     * Needs a current GL context. A non-empty path string takes precedence over the PathWrap, and
     * with neither set the scene stays empty.
     */
    public void onInit() {
        LogUtils.d(TAG, "onInit");

        GLUtils.glClearColor(0.0f , 0.0f, 0.0f, 1.0f);                                                //  设置OpenGL ES场景清屏颜色
        mMatrixManager = new MatrixManager();

        mScene = new Scene();


        if (mRenderConfigFilePath == null || mRenderConfigFilePath.isEmpty()) {
            //  读取配置文件
            if (mRenderConfigFilePathWrap != null) {
                String configStr  = FileUtils.read(mRenderConfigFilePathWrap);
                mScene.load(parseConfig(configStr));
            }
            return;
        }

        String configStr  = FileUtils.readStrFromAssets(new PathWrap(mContext, 1, mRenderConfigFilePath));
        mScene.load(parseConfig(configStr));
    }

    /**
     * On platform type 0 only the projection is scaled to the surface and the viewport is left as
     * it is. On other platforms the projection stays at design size and the viewport is
     * letterboxed to keep the 1080:2400 aspect ratio.
     */
    public void onResize(int width, int height) {
        if (RenderUtils.getPlatformType() == 0) {
            float xMin      = -DESIGN_WIDTH * 0.5f;
            float xMax      =  DESIGN_WIDTH * 0.5f;
            float yMin      = -DESIGN_HEIGHT * 0.5f;
            float yMax      =  DESIGN_HEIGHT * 0.5f;
            // With the camera at z = 10 looking toward the origin, near 1 and far 1000 keep world
            // z from 9 down to -990 visible.
            float zMin      =  1.0f;
            float zMax      =  1000.0f;
            float zoom      =  10.0f;
            float widthScale  = 1.0f;
            float heightScale = 1.0f;

            // An unknown mode leaves both scales at 1, which gives the plain design-size
            // projection.
            switch (mScaleMode) {
                // Keeps x at ±540 and adapts y to the aspect ratio: a 1080×2160 surface gives
                // heightScale 0.9 / 1 = 0.9, so y spans ±1080.
                case WIDTH_SCALE: {
                    float widthRatio = (width  / DESIGN_WIDTH);        //  横向缩放系数
                    float heightRatio = (height / DESIGN_HEIGHT);      //  竖向缩放系数
                    heightScale = heightRatio / widthRatio;
                }
                break;
                // The converse of WIDTH_SCALE: y stays at ±1200 and widthScale is widthRatio /
                // heightRatio.
                case HEIGHT_SCALE: {
                    float widthRatio = (width  / DESIGN_WIDTH);        //  横向缩放系数
                    float heightRatio = (height / DESIGN_HEIGHT);      //  竖向缩放系数
                    widthScale = widthRatio / heightRatio;
                }
                break;
                // One world unit per pixel: a 1440×3200 surface gives scales 1.333 and 1.333, so x
                // spans ±720 and y spans ±1600.
                case FILL_SCALE: {
                    widthScale = width / DESIGN_WIDTH;
                    heightScale = height / DESIGN_HEIGHT;
                }
                break;
            }

            // Null before onInit; a resize that early only logs.
            if (mMatrixManager != null) {
                //  设置摄像机所在的位置，焦点以及头部朝向的方向
                mMatrixManager.setLookAt(0.0f, 0.0f, zoom, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
                //  设置场景正交投影的参数
                mMatrixManager.setOrthogonalProjection(xMin * widthScale, xMax * widthScale, yMin * heightScale, yMax * heightScale, zMin, zMax);
            }

            LogUtils.d(TAG, "onResize: width = " + width + ", height = " + height + ", widthScale = " + widthScale + ", heightScale = " + heightScale);
            return;
        }

        if (mMatrixManager != null) {
            //  设置摄像机所在的位置，焦点以及头部朝向的方向
            mMatrixManager.setLookAt(0.0f, 0.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
            //  设置场景正交投影的参数
            mMatrixManager.setOrthogonalProjection(-DESIGN_WIDTH*0.5f, DESIGN_WIDTH*0.5f, -DESIGN_HEIGHT*0.5f, DESIGN_HEIGHT*0.5f, 1.0f, 1000.0f);
        }

        // Fits the design rectangle inside the surface by the smaller ratio and centres it. For
        // 1440×2400, xScale is 1.333 and yScale is 1, so the else branch gives a 1080×2400
        // viewport at x = 180, y = 0, with a 180-pixel bar on each side.
        float xScale = width  / DESIGN_WIDTH;
        float yScale = height / DESIGN_HEIGHT;
        // Width is the limit here: 1080×2600 gives xScale 1 and yScale 1.083, so the viewport is
        // 1080×2400 at y = 100.
        if (xScale < yScale) {
            float dWidth  = DESIGN_WIDTH * xScale;
            float dHeight = DESIGN_HEIGHT * xScale;
            float x      = (width  - dWidth)  / 2.0f;
            float y      = (height - dHeight) / 2.0f;
            GLUtils.glViewport((int) x, (int) y, (int) dWidth, (int) dHeight);
        } else {
            float dWidth  = DESIGN_WIDTH * yScale;
            float dHeight = DESIGN_HEIGHT * yScale;
            float x      = (width  - dWidth)  / 2.0f;
            float y      = (height - dHeight) / 2.0f;
            GLUtils.glViewport((int) x, (int) y, (int) dWidth, (int) dHeight);
        }
    }

    /**
     * Queued events run on the thread calling onDraw, in the order they were added, before the
     * frame is drawn; mScene must exist, so onInit has to run first.
     */
    public void onDraw() {
        synchronized (this) {
            if (!mEventQueue.isEmpty()) {
                for (Runnable eventItem : mEventQueue) {
                    eventItem.run();
                }
                mEventQueue.clear();
            }
        }

        // Clears to the black colour set in onInit.
        GLUtils.glClear(GLES20.GL_COLOR_BUFFER_BIT);                                                //  清空屏幕（GL_COLOR_BUFFER_BIT）
        mScene.draw(mMatrixManager);                                                                //  绘制Scene
    }

    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
    }

    /**
     * Record order matters. A type record opens a node, and the name, transform, shader and
     * uniform records after it fill that node. tag:end hands it every uniform collected since the
     * previous tag:end. Parents must be declared before their children. Any exception, such as a
     * malformed number or a field before the first type record, stops parsing and returns the
     * nodes built so far.
     */
    private ArrayList<NodeConfig> parseConfig(String configStr) {
        ArrayList<NodeConfig> nodeConfigs              = new ArrayList<>();
        ArrayList<NodeConfig.MaterialProperty> mPs     = new ArrayList<>();
        HashMap<Integer, NodeConfig> mapRecord         = new HashMap<>();
        try {
            // Records are separated by '%', and each record is split on its first ':' into key and
            // value; values may themselves contain ':'.
            String[] params = configStr.split("%");
            NodeConfig curNodeConfig = null;
            for (int i = 0; i < params.length; i++) {
                // The text before the first '%' has no ':' and is skipped. The newline that
                // getConfig writes before each '%' ends up at the end of the previous value and is
                // removed by trim, as is the one after 'vert:'.
                String[] content = params[i].split(":", 2);
                if (content.length != 2) {
                    continue;
                }
                String key   = content[0].trim();
                String value = content[1].trim();
                switch (key) {
                    case "type": {
                        //  类型：RenderNode子类名字&id&父id
                        String[] attrs = value.split("&");
                        String type = attrs[0];
                        int    id   = Integer.parseInt(attrs[1]);
                        int    pId  = Integer.parseInt(attrs[2]);

                        curNodeConfig = new NodeConfig();
                        // Only the name RenderNode gives type 1; any other name gives 0.
                        if ("RenderNode".equals(type)) {
                            curNodeConfig.mType = 1;
                        } else {
                            curNodeConfig.mType = 0;
                        }

                        mapRecord.put(id, curNodeConfig);

                        // A parent id not yet seen, such as -1, makes the node top-level. A
                        // repeated id replaces the earlier mapping, so later children attach to
                        // the newer node.
                        NodeConfig parent = mapRecord.get(pId);
                        if (parent != null) {
                            parent.mChildren.add(curNodeConfig);
                        } else {
                            nodeConfigs.add(curNodeConfig);
                        }
                    }
                    break;
                    case "name": {
                        curNodeConfig.mName = value;
                    }
                    break;
                    case "position": {
                        String[] xyz = value.split("&");
                        curNodeConfig.mPosX = Float.parseFloat(xyz[0]);
                        curNodeConfig.mPosY = Float.parseFloat(xyz[1]);
                        curNodeConfig.mPosZ = Float.parseFloat(xyz[2]);
                    }
                    break;
                    case "rotation": {
                        curNodeConfig.mRotationZ = Float.parseFloat(value);
                    }
                    break;
                    case "scale": {
                        String[] xy = value.split("&");
                        curNodeConfig.mScaleX = Float.parseFloat(xy[0]);
                        curNodeConfig.mScaleY = Float.parseFloat(xy[1]);
                    }
                    break;
                    case "width": {
                        curNodeConfig.mWidth = Float.parseFloat(value);
                    }
                    break;
                    case "height": {
                        curNodeConfig.mHeight = Float.parseFloat(value);
                    }
                    break;
                    case "vert": {
                        curNodeConfig.mVertShaderSource = value;
                    }
                    break;
                    case "frag": {
                        curNodeConfig.mFragShaderSource = value;
                    }
                    break;
                    // The value is name&type&value. sampler2D becomes a PathWrap, and float
                    // becomes a number. vec3 and vec4 read the first 3 or 4 comma-separated
                    // numbers, while the v-suffixed types take any count. Any other type is
                    // dropped.
                    case "uniform": {
                        String[] attrs = value.split("&");
                        String uniformName = attrs[0];
                        String uniformType = attrs[1];
                        String uniformValue = attrs[2];

                        if ("sampler2D".equals(uniformType)) {
                            mPs.add(new NodeConfig.MaterialProperty(uniformName, uniformType,
                                    new PathWrap(mContext, 1, uniformValue)));
                        } else if ("float".equals(uniformType)) {
                            mPs.add(new NodeConfig.MaterialProperty(uniformName, uniformType,
                                    Float.parseFloat(uniformValue)));
                        } else if ("vec3".equals(uniformType)) {
                            String[] combination = uniformValue.split(",");
                            float[] ret = {Float.parseFloat(combination[0]), Float.parseFloat(combination[1]),
                                    Float.parseFloat(combination[2])};
                            mPs.add(new NodeConfig.MaterialProperty(uniformName, uniformType, ret));
                        } else if ("vec4".equals(uniformType)) {
                            String[] combination = uniformValue.split(",");
                            float[] ret = {Float.parseFloat(combination[0]), Float.parseFloat(combination[1]),
                                    Float.parseFloat(combination[2]), Float.parseFloat(combination[3])};
                            mPs.add(new NodeConfig.MaterialProperty(uniformName, uniformType, ret));
                        } else if ("floatv".equals(uniformType)
                                || "vec2v".equals(uniformType)
                                || "vec3v".equals(uniformType)
                                || "vec4v".equals(uniformType)){
                            String[] floatValueStr = uniformValue.split(",");
                            float[] floatValue = new float[floatValueStr.length];
                            for(int j = 0; j < floatValue.length; j++) {
                                floatValue[j] = Float.parseFloat(floatValueStr[j]);
                            }
                            mPs.add(new NodeConfig.MaterialProperty(uniformName, uniformType, floatValue));
                        }
                    }
                    break;
                    case "tag": {
                        // tag:start and other values do nothing. The collected properties go to
                        // the node opened most recently, so they must follow its type record.
                        if ("end".equals(value)) {
                            curNodeConfig.mMaterialProperties = new NodeConfig.MaterialProperty[mPs.size()];
                            mPs.toArray(curNodeConfig.mMaterialProperties);
                            mPs.clear();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error: " + e);
        }
        return nodeConfigs;
    }

    /**
     * 通过传递过来的根Scene，获取当前的NodeConfig集合，并将它解析成String返回给编辑器
     */
    private String getConfig(SceneNode rootScene) {
        // Walks the children depth-first and writes each node before its descendants, so parents
        // come before children as parseConfig requires. Only float, vec3 and sampler2D uniforms
        // are written; other types are left out.
        String configStr = "";

        for (SceneNode sceneNode : rootScene.mChildren) {
            NodeConfig config = sceneNode.getNodeConfig();
            // A newline goes between records only, so the string starts directly with %tag:start.
            configStr += (configStr.equals("") ? "" : "\n") + "%tag:start";
            // Writes -1 as the parent id when a node has no parent, which parseConfig treats as
            // top-level.
            configStr += "\n%type:RenderNode&" + sceneNode.mId + "&" + (sceneNode.mParent != null ? sceneNode.mParent.mId : -1);
            configStr += "\n%name:" + config.mName;
            configStr += "\n%position:" + config.mPosX + "&" + config.mPosY + "&" + config.mPosZ;
            configStr += "\n%rotation:" + config.mRotationZ;
            configStr += "\n%scale:" + config.mScaleX + "&" + config.mScaleY;
            configStr += "\n%width:" + config.mWidth;
            configStr += "\n%height:" + config.mHeight;
            configStr += "\n%vert:\n" + config.mVertShaderSource;
            configStr += "\n%frag:\n" + config.mFragShaderSource;

            for (NodeConfig.MaterialProperty mP : config.mMaterialProperties) {
                if ("float".equals(mP.mType)) {
                    configStr += "\n%uniform:" + mP.mUniformName + "&" + mP.mType + "&" + (float) mP.mValue;
                } else if ("vec3".equals(mP.mType)) {
                    float[] vec3 = (float[]) mP.mValue;
                    String vec3Str = vec3[0] + "," + vec3[1] +"," + vec3[2];
                    configStr += "\n%uniform:" + mP.mUniformName + "&" + mP.mType + "&" + vec3Str;
                } else if ("sampler2D".equals(mP.mType)) {
                    String path = ((PathWrap) mP.mValue).getPath();
                    configStr += "\n%uniform:" + mP.mUniformName + "&" + mP.mType + "&" + path;
                }
            }
            configStr += "\n%tag:end";
            // The recursion appends the node's descendants right after its tag:end.
            configStr += getConfig(sceneNode);
        }

        return configStr;
    }

    //  添加一个事件到队列中
    public void queueEvent(Runnable runnable) {
        synchronized (this) {
            mEventQueue.add(runnable);
        }
    }

}
