/*
 * Declares a getter and setter through which an object exposes and replaces its
 * VShapeAppearanceModel.
 */
package com.torviria.widget.vbadgedrawable.shape;

public interface VShapeable {
    /**
     * 获取VShapeAppearanceModel
     * @return VShapeAppearanceModel
     */
    VShapeAppearanceModel getShapeAppearanceModel();

    /**
     * 设置VShapeAppearanceModel
     * @param shapeAppearanceModel VShapeAppearanceModel
     */
    void setShapeAppearanceModel(VShapeAppearanceModel shapeAppearanceModel);
}
