package com.vivo.fastrenderengine.glrender;

import com.vivo.fastrenderengine.utils.MatrixUtils;

/**
 * 矩阵管理器，用来管理模型变换矩阵
 */
public class MatrixManager {
    private final float[] mModelMatrix;              // 模型变换矩阵，输入：模型坐标，输出：世界坐标
    private final float[] mViewMatrix;               // 摄像机变换矩阵，输入：世界坐标，输出：观察坐标
    private final float[] mProjMatrix;               // 投影变换矩阵， 输入：观察坐标，输出：裁剪坐标（标准化设备坐标）

    private final float[] mMVPMatrix;                // 最终MVP变换矩阵，输入：模型坐标，输出：标准化设备坐标  MVPMatrix = ProjMatrix * ViewMatrix * ModelMatrix
    /**
     * -1 means the stack is empty. It points at the most recently pushed slot.
     */
    private int mStackTop;                           // 栈顶索引
    private final float[][] mStack;                  // 矩阵栈
    /**
     * 构造函数
     */
    public MatrixManager() {
        mModelMatrix = new float[16];  // 模型矩阵
        mViewMatrix = new float[16];   // 视图矩阵
        mProjMatrix = new float[16];   // 投影矩阵
        
        mMVPMatrix = new float[16];    // MVP矩阵
        mStackTop = -1;                // 栈顶索引
        // Holds at most 10 saved matrices. An 11th nested push, or a pop without a matching push,
        // throws ArrayIndexOutOfBoundsException.
        mStack = new float[10][16];    // 矩阵栈

        // 重置模型矩阵
        MatrixUtils.setIdentity(mModelMatrix);
    }
    
    /**
     * 矩阵入栈
     */
    public void pushMatrix() {
        // Copies the current model matrix, so later transforms do not change the saved copy.
        mStackTop++;
        System.arraycopy(mModelMatrix, 0, mStack[mStackTop], 0, mModelMatrix.length);
    }
    
    /**
     * 矩阵出栈
     */
    public void popMatrix() {
        // Restores the model matrix saved by the matching push, copying it into the existing
        // array.
        System.arraycopy(mStack[mStackTop], 0, mModelMatrix, 0, mModelMatrix.length);
        mStackTop--;
    }

    /**
     * 为模型矩阵添加平移量
     * @param x X轴平移量
     * @param y Y轴平移量
     * @param z Z轴平移量
     */
    public void translate(float x, float y, float z) {
        // Applies the change to the current model matrix in place.
        MatrixUtils.translate(mModelMatrix, x, y, z);
    }

    /**
     * 为模型矩阵添加旋转角度(x,y,z坐标系)
     * @param angle 旋转角度
     * @param rotX X轴旋转分量
     * @param rotY Y轴旋转分量
     * @param rotZ Z轴选装分量
     */
    public void rotate(float angle, float rotX, float rotY, float rotZ) {
        MatrixUtils.rotate(mModelMatrix, angle, rotX, rotY, rotZ);
    }

    /**
     * 缩放模型矩阵，x,y,z坐标系
     * @param sx 宽度(x方向)缩放
     * @param sy 高度(y方向)缩放
     * @param sz 深度(z方向)缩放
     */
    public void scale(float sx, float sy, float sz) {
        MatrixUtils.scale(mModelMatrix, sx, sy, sz);
    }

    /**
     * 设置camera摄像机变换矩阵
     * @param eyeX 观察者在x轴的位置
     * @param eyeY 观察者在y轴的位置
     * @param eyeZ 观察者在z轴的位置
     * @param centreX 注视中心点在x轴的位置
     * @param centreY 注视中心点在y轴的位置
     * @param centreZ 注视中心点在z轴的位置
     * @param upX 观察者UP方向在x轴的分量
     * @param upY 观察者UP方向在y轴的分量
     * @param upZ 观察者UP方向在z轴的分量
     */
    public void setLookAt(float eyeX, float eyeY, float eyeZ,
                          float centreX, float centreY, float centreZ,
                          float upX, float upY, float upZ) {
        MatrixUtils.setLookAt(mViewMatrix, eyeX, eyeY, eyeZ, centreX, centreY, centreZ, upX, upY, upZ);
    }

    /**
     * 设置正交投影矩阵
     * @param left 近裁剪面左坐标
     * @param right 近裁剪面右坐标
     * @param bottom 近裁剪面底部坐标
     * @param top 近裁剪面顶部坐标
     * @param near 近裁剪面距离
     * @param far 远裁剪面距离
     */
    public void setOrthogonalProjection(float left, float right,
                                        float bottom, float top,
                                        float near, float far) {
        MatrixUtils.setOrthogonalProjection(mProjMatrix, left, right, bottom, top, near, far);
    }

    /**
     * 设置透视投影矩阵
     * @param fovy     视野角度
     * @param aspect   宽高比
     * @param near   窗口显示最近距离
     * @param far    窗口显示最远距离
     */
    public void setPerspectiveProjection(float fovy, float aspect,
                                         float near, float far) {
        MatrixUtils.setPerspectiveProjection(mProjMatrix, fovy, aspect, near, far);
    }

    /**
     * 获取最终变换矩阵：projMatrix * viewMatrix * modelMatrix
     * @return 参考说明
     */
    public float[] getMVPMatrix() {
        // Computes View * Model first, then Projection on the left of that result, which gives P *
        // V * M. The order matters because matrix products do not commute.
        MatrixUtils.multiplyMM(mMVPMatrix, mViewMatrix, mModelMatrix);
        MatrixUtils.multiplyMM(mMVPMatrix, mProjMatrix, mMVPMatrix);
        // Returns the internal buffer, which the next call overwrites. Callers that keep the
        // result must copy it.
        return mMVPMatrix;
    }

    public float[] getModelMatrix(){
        // Returns the live model matrix. Writes to it change every later transform and push.
        return mModelMatrix;
    }
}
