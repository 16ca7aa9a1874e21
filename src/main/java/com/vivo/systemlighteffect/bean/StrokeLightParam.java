/*
 * Mutable parameter holder for a stroke light drawn around a rounded rectangle. Position and size
 * are kept twice, in their own fields and in a four-slot array, and each setter writes both so the
 * two copies stay equal. set fills every field in one call. The stroke position array is kept by
 * reference, not copied.
 */
package com.vivo.systemlighteffect.bean;

public class StrokeLightParam {
    /**
     * Layout is [x, y, width, height], filled by setX, setY, setWidth and setHeight in slots 0 to
     * 3; it starts as all zeros until those setters run.
     */
    private final float[] rectNodeParam;
    private float x, y;
    private float width, height;
    private float strokeWidth;
    private int strokeType;
    private float[] strokePos;
    private float radius;

    public StrokeLightParam() {
        // Created once here and never replaced, so every call to getRectNodeParam returns the same
        // array object.
        rectNodeParam = new float[4];
    }

    /**
     * 设置矩形轮廓参数
     *
     * @param left      轮廓左界
     * @param top       轮廓上界
     * @param width     轮廓宽度
     * @param height    轮廓高度
     * @param strokeWidth 描边光宽度
     * @param direction 描边方向
     * @param pos       描边光位置
     * @param radius    圆角半径
     */
    public void set(float left, float top, float width, float height, float strokeWidth,
                    int direction, float[] pos, float radius) {
        setX(left);
        setY(top);
        setWidth(width);
        setHeight(height);
        setStrokeWidth(strokeWidth);
        setStrokeType(direction);
        // Stores the caller's array itself, so later changes the caller makes to pos are seen
        // through getStrokePos.
        setStrokePos(pos);
        setRadius(radius);
    }

    public void setX(float x) {
        this.x = x;
        rectNodeParam[0] = x;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
        rectNodeParam[1] = y;
    }

    public float getY() {
        return y;
    }

    public void setWidth(float width) {
        this.width = width;
        rectNodeParam[2] = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
        rectNodeParam[3] = height;
    }

    public float getHeight() {
        return height;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeType() {
        return strokeType;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public float[] getStrokePos() {
        return strokePos;
    }

    public void setStrokePos(float[] strokePos) {
        this.strokePos = strokePos;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Returns the live array: writing into it changes what later readers of this array see but
     * leaves x, y, width and height unchanged.
     */
    public float[] getRectNodeParam() {
        return rectNodeParam;
    }
}
