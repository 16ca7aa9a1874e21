// Stand-in for com.vivo.common.animation.HoldingLayout, the vendor ROM's page layout that holds a
// header (a BbkTitleView) above the content children and can intercept touches for its drag.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.common.BbkTitleView;

import java.util.HashMap;

public class HoldingLayout extends LinearLayout {
    private final HashMap<String, View> mHeaderSubViews = new HashMap<>();
    private boolean mInterceptEnabled = true;

    public HoldingLayout(Context context) {
        this(context, null);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the header once: a title view above the children the layout already holds. */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mHeaderSubViews.containsKey("BbkTitleView")) {
            return;
        }
        BbkTitleView titleView = new BbkTitleView(getContext());
        addView(titleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderSubViews.put("BbkTitleView", titleView);
    }

    public HashMap<String, View> getHeaderSubViews() {
        return mHeaderSubViews;
    }

    public void setInterceptEnabled(boolean enabled) {
        mInterceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptEnabled && super.onInterceptTouchEvent(ev);
    }
}
