/*
 * Forwards to android.opengl.Matrix with every offset fixed at 0, so each array is one 16-float
 * column-major matrix starting at index 0. translate, rotate and scale change m in place by
 * multiplying the transform onto its right side. As a result, the last call made applies first to
 * vertices.
 */
package com.vivo.fastrenderengine.utils;

import android.opengl.Matrix;

public class MatrixUtils {
    public static void setIdentity(float m[]) {
        Matrix.setIdentityM(m, 0);
    }

    public static void translate(float m[], float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    /**
     * a is in degrees and (x, y, z) is the rotation axis.
     */
    public static void rotate(float m[], float a, float x, float y, float z) {
        Matrix.rotateM(m, 0, a, x, y, z);
    }

    public static void scale(float m[], float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }

    public static void setLookAt(float rm[], float eyeX, float eyeY, float eyeZ,
                                 float centerX, float centerY, float centerZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(rm, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void setOrthogonalProjection(float RM[], float left, float right,
                                               float bottom, float top, float near, float far) {
        Matrix.orthoM(RM, 0, left, right, bottom, top, near, far);
    }

    public static void setPerspectiveProjection(float RM[], float fovy, float aspect, float zNear, float zFar) {
        Matrix.perspectiveM(RM, 0, fovy, aspect, zNear, zFar);
    }

    /**
     * Computes lhs * rhs; result must be a different array from lhs and rhs, because
     * Matrix.multiplyMM leaves overlapping output undefined.
     */
    public static void multiplyMM(float result[], float lhs[], float rhs[]) {
        Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
    }
}
