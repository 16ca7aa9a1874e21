/*
 * Base for the parts that a VListItemSelectorDrawable hands pressed-state animation and drawing
 * to. Every hook here does nothing, setup and onBoundsChange both route to
 * onTargetSelectorChanged, and invalidateSelf forwards to the owner with false. The enter
 * timestamp and the exit flag are left for subclasses to keep up to date.
 */
package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * @Description：用作子处理类
 */
 public abstract class VSelectorComponent {

    private static final String TAG = "VivoSelectorComponent";

    protected VListItemSelectorDrawable mOwner;
    protected long mEnterStartedAtMillis;
    protected boolean mHasFinishedExit;

    public VSelectorComponent(VListItemSelectorDrawable owner) {
        mOwner = owner;
    }

    public void enter() {}

    public void exit() {}

    public void end() {}

    public void onBoundsChange() {
        onTargetSelectorChanged();
    }

    /**
     * Final so that the first setup always goes through onTargetSelectorChanged, the same path
     * that a bounds change takes.
     */
    public final void setup() {
        onTargetSelectorChanged();
    }

    protected void onTargetSelectorChanged() {}

    protected final void invalidateSelf() {
        mOwner.invalidateSelf(false);
    }

    /**
     * Whether this selector component has finished its exit animation.
     * @return True if the exit animation has ended.
     */
    public boolean hasFinishedExit() {
        return mHasFinishedExit;
    }

    public void draw(Canvas canvas, Paint p) {}

    public void drawRoundRect(int mode, int radius, Canvas canvas, Paint p){

    }

    public void drawRoundRect(Canvas canvas, Paint p, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft){

    }

}
