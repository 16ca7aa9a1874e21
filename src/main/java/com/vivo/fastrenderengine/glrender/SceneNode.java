package com.vivo.fastrenderengine.glrender;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 场景节点：持有变换（位置、旋转、缩放）、尺寸、可见性与子节点。A node draws itself between
 * onDrawFrameBegin and onDrawFrameEnd, with its children drawn in between under its transform.
 */
public class SceneNode {
    private static final AtomicInteger sNextId = new AtomicInteger(0);

    /**
     * One counter is shared by all nodes and threads, so ids are unique per process until the int
     * wraps.
     */
    public final int mId = sNextId.getAndIncrement();
    public String mName;
    public SceneNode mParent;
    public final ArrayList<SceneNode> mChildren = new ArrayList<>();
    protected NodeConfig mNodeConfig;

    public float mPosX = 0f, mPosY = 0f, mPosZ = 0f;
    public float mRotationZ = 0f;
    public float mScaleX = 1f, mScaleY = 1f;
    protected float mWidth = 0f, mHeight = 0f;
    public boolean mIsVisible = true;
    /**
     * An inactive node keeps its place in the tree but is neither updated nor drawn by nodes that
     * check it.
     */
    public boolean mIsActive = true;
    /**
     * Set when the GL context that held this node's GPU objects is gone; subclasses rebuild them
     * from mNodeConfig on the next frame and clear it.
     */
    protected boolean mIsLostEGLContext = false;

    public SceneNode() {
    }

    public SceneNode(NodeConfig nodeConfig) {
        init(nodeConfig);
    }

    /**
     * Takes name, size and transform from the config and builds the configured children.
     */
    public void init(NodeConfig nodeConfig) {
        mNodeConfig = nodeConfig;
        mName = nodeConfig.mName;
        mWidth = nodeConfig.mWidth;
        mHeight = nodeConfig.mHeight;
        mPosX = nodeConfig.mPosX;
        mPosY = nodeConfig.mPosY;
        mPosZ = nodeConfig.mPosZ;
        mRotationZ = nodeConfig.mRotationZ;
        mScaleX = nodeConfig.mScaleX;
        mScaleY = nodeConfig.mScaleY;
        // nodeConfig and its mChildren must be non-null. Children are appended after any already
        // added.
        for (NodeConfig childConfig : nodeConfig.mChildren) {
            addNode(create(childConfig));
        }
    }

    /**
     * Builds the node type a config names (RenderConstant node types).
     */
    public static SceneNode create(NodeConfig config) {
        switch (config.mType) {
            case RenderConstant.RENDER_NODE_TYPE:
                return new RenderNode(config);
            case RenderConstant.POST_PROCESS_NODE_TYPE:
                return new PostProcessNode(config);
            case RenderConstant.SCENE_NODE_TYPE:
            // Unknown types fall back to a plain SceneNode instead of failing.
            default:
                return new SceneNode(config);
        }
    }

    public NodeConfig getNodeConfig() {
        if (mNodeConfig == null) {
            // A node built without a config gets a plain scene-node config named after it.
            mNodeConfig = new NodeConfig(RenderConstant.SCENE_NODE_TYPE, mName);
        }
        // The config written back to the editor follows the node's current state.
        mNodeConfig.mName = mName;
        mNodeConfig.mWidth = mWidth;
        mNodeConfig.mHeight = mHeight;
        mNodeConfig.mPosX = mPosX;
        mNodeConfig.mPosY = mPosY;
        mNodeConfig.mPosZ = mPosZ;
        mNodeConfig.mRotationZ = mRotationZ;
        mNodeConfig.mScaleX = mScaleX;
        mNodeConfig.mScaleY = mScaleY;
        if (mNodeConfig.mMaterialProperties == null) {
            // The returned config never holds a null mMaterialProperties.
            mNodeConfig.mMaterialProperties = new NodeConfig.MaterialProperty[0];
        }
        return mNodeConfig;
    }

    public void addNode(SceneNode node) {
        // Adding a node to itself is refused.
        if (node == null || node == this) {
            return;
        }
        // A node has at most one parent. Adding it again moves it, and re-adding it to this node
        // moves it to the end of the draw order.
        if (node.mParent != null) {
            node.mParent.removeNode(node);
        }
        node.mParent = this;
        mChildren.add(node);
    }

    public void removeNode(SceneNode node) {
        // The parent link is cleared only if the node was really a child here, so a node owned
        // elsewhere keeps its parent.
        if (node != null && mChildren.remove(node)) {
            node.mParent = null;
        }
    }

    /**
     * Depth-first search of this node's subtree by name; null when there is none.
     */
    public SceneNode findNode(String name) {
        for (SceneNode child : mChildren) {
            // Pre-order search: a child is compared before its subtree, so the first match in draw
            // order wins. The root itself is never compared. A null name walks the whole tree and
            // returns null.
            if (name != null && name.equals(child.mName)) {
                return child;
            }
            SceneNode found = child.findNode(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * This is the live list, not a copy; editing it directly does not update mParent.
     */
    public ArrayList<SceneNode> getChildren() {
        return mChildren;
    }

    public void setPositionX(float x) {
        mPosX = x;
    }

    public void setPositionY(float y) {
        mPosY = y;
    }

    public void setPositionZ(float z) {
        mPosZ = z;
    }

    public void setPosition(float x, float y) {
        mPosX = x;
        mPosY = y;
    }

    public void setRotationZ(float rotationZ) {
        mRotationZ = rotationZ;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Applies this node's translation, z rotation and scale to the model matrix.
     */
    protected void transform(MatrixManager matrixManager) {
        // Translate, then rotate, then scale: vertices are scaled first, then rotated, then moved,
        // so a node turns and scales about its own origin.
        matrixManager.translate(mPosX, mPosY, mPosZ);
        // A zero rotation is skipped; the matrix would be the same.
        if (mRotationZ != 0f) {
            matrixManager.rotate(mRotationZ, 0f, 0f, 1f);
        }
        matrixManager.scale(mScaleX, mScaleY, 1f);
    }

    /**
     * Draws this node and its subtree; an invisible node hides its children too.
     */
    public void draw(MatrixManager matrixManager) {
        // Only visibility is checked here; mIsActive is left to subclasses.
        if (!mIsVisible) {
            return;
        }
        // The push/pop pair keeps this node's transform out of its siblings while its children
        // inherit it.
        matrixManager.pushMatrix();
        transform(matrixManager);
        onDrawFrameBegin(matrixManager);
        // An index loop does not throw if the child list changes while drawing.
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).draw(matrixManager);
        }
        onDrawFrameEnd();
        matrixManager.popMatrix();
    }

    public void onDrawFrameBegin(MatrixManager matrixManager) {
    }

    public void onDrawFrameEnd() {
    }

    /**
     * Frees the GPU objects of this node and of its subtree.
     */
    public void releaseGPU() {
        // A node frees its own objects before its children's.
        onReleaseGPU();
        for (SceneNode child : mChildren) {
            child.releaseGPU();
        }
    }

    public void onReleaseGPU() {
    }

    /**
     * The GL context was lost: marks this node and its subtree so each rebuilds its GPU objects
     * on its next frame.
     */
    public void lostEGLContext() {
        // The flag is set before the hook runs, so onLostEGLContext already sees it.
        mIsLostEGLContext = true;
        onLostEGLContext();
        for (SceneNode child : mChildren) {
            child.lostEGLContext();
        }
    }

    public void onLostEGLContext() {
    }

    public String getTraceName() {
        return getClass().getSimpleName() + "#" + mName;
    }
}
