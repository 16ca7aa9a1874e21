/*
 * Pairs a CanvasMesh with the two offsets and two flags it was stored with; isValid compares new
 * values against those four fields. The STROKE and SHADOW constants form the MeshType set, but the
 * item does not record which type it holds.
 */
package com.vivo.systemlighteffect.bean;

import androidx.annotation.IntDef;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MeshCacheItem {
    public static final int STROKE = 1;
    public static final int SHADOW = 2;
    final float innerOffset;
    final float outerOffset;
    final boolean normal;
    final boolean clockwise;
    public final CanvasMesh mesh;
    @IntDef(value = {
            STROKE,
            SHADOW,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MeshType {

    }

    public MeshCacheItem(CanvasMesh mesh, float innerOffset,
                         float outerOffset, boolean normal, boolean clockwise) {
        this.innerOffset = innerOffset;
        this.outerOffset = outerOffset;
        this.normal = normal;
        this.clockwise = clockwise;
        this.mesh = mesh;
    }

    /**
     * Compares the floats with ==, so offsets must be exactly equal: 1.0f against 1.0001f fails. A
     * NaN offset never matches, not even itself, while 0.0f and -0.0f count as equal.
     */
    public boolean isValid(float innerOffset, float outerOffset,
                           boolean normal, boolean clockwise) {
        return this.innerOffset == innerOffset
                && this.outerOffset == outerOffset
                && this.normal ==  normal
                && this.clockwise == clockwise;
    }
}
