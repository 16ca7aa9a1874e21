/*
 * A RenderNode built from a NodeConfig that adds nothing else.
 */
package com.vivo.fastrenderengine.glrender;

public class PostProcessNode extends RenderNode {

    public PostProcessNode(NodeConfig nodeConfig) {
        super(nodeConfig);
    }
}
