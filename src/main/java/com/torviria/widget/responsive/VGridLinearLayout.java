/*
 * A LinearLayout whose grid behaviour lives in a VGridDelegate made by the constructor.
 * Configuration changes reach the delegate after the base class handling, and the delegate is what
 * getGridContainer returns.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.ViewBreakPointChangeListener;

/**
 * 已适配栅格拓展能力{@link LinearLayout }
 */
public class VGridLinearLayout extends LinearLayout implements IGridContainerImpl {

    private VGridDelegate mVGridDelegate;

    public VGridLinearLayout(Context context) {
        this(context, null);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three shorter constructors all chain to this one, guaranteeing a delegate per instance.
     */
    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVGridDelegate = new VGridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ordered after super so the delegate works from the state the base class has just
        // produced.
        mVGridDelegate.afterConfigurationChanged(newConfig);
    }

    @Override
    public IGridContainer getGridContainer() {
        return mVGridDelegate;
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // A fresh listener wrapping this view is returned on every call.
        return new ViewBreakPointChangeListener(this);
    }
}
