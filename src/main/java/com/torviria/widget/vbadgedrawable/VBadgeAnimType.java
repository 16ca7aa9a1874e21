/*
 * Source-retained IntDef that lets lint limit annotated ints to NONE, SCALE or ALPHA; none of it
 * remains at runtime.
 */
package com.torviria.widget.vbadgedrawable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 徽标添加/移除的动画类型：0 无动画，1 缩放动画，2 透明度动画。
 */
@IntDef({VBadgeAnimType.NONE, VBadgeAnimType.SCALE, VBadgeAnimType.ALPHA})
@Retention(RetentionPolicy.SOURCE)
public @interface VBadgeAnimType {
    int NONE = 0;
    int SCALE = 1;
    int ALPHA = 2;
}
