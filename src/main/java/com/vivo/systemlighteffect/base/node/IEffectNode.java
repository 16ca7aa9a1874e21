package com.vivo.systemlighteffect.base.node;

/**
 * 效果节点接口，允许指定节点相对主节点的位置。这样，当主节点大小变化时，可以重新计算子节点相对于所在主节点的位置。
 */
public interface IEffectNode {
  // 当主节点大小变化时，可以通过此函数重新计算子节点相对于所在主节点的位置。
  void onShapeChanged(float shapeX, float shapeY, float shapeW, float shapeH);

  // 处理节点动画
  void handleAnimation(int type);
}
