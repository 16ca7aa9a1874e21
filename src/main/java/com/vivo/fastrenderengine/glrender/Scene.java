package com.vivo.fastrenderengine.glrender;

import java.util.ArrayList;

/**
 * 场景：根节点，由配置加载节点树并按顺序绘制。
 */
public class Scene extends SceneNode {

    public Scene() {
        mName = "scene";
    }

    /**
     * Adds one node per root config, each with its configured children.
     */
    public void load(ArrayList<NodeConfig> nodeConfigs) {
        if (nodeConfigs == null) {
            return;
        }
        for (NodeConfig config : nodeConfigs) {
            addNode(create(config));
        }
    }

    /**
     * Frees every node's GPU objects and empties the scene.
     */
    public void clear() {
        // GPU objects are freed while the nodes are still attached, so releaseGPU reaches the
        // whole tree.
        releaseGPU();
        // Iterates a copy because removeNode edits mChildren during the loop.
        for (SceneNode child : new ArrayList<>(mChildren)) {
            removeNode(child);
        }
    }
}
