// Stand-in for com.vivo.common.BbkTitleView, the vendor ROM's title bar: a plain bar with a left
// button, a centre title and subtitle, a right button, two right icon views and a bottom divider.
package com.vivo.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BbkTitleView extends LinearLayout {
    public static final int TITLE_BTN_NORMAL = 1;
    public static final int TITLE_BTN_BACK = 2;
    public static final int TITLE_BTN_CREATE = 3;
    public static final int TITLE_BTN_NEW = 4;

    public static final int RIGHT_ICON_FIRST = 0xFF53;
    public static final int RIGHT_ICON_SEC = 0xFF54;

    private final LinearLayout mBar;
    private final Button mLeftButton;
    private final Button mRightButton;
    private final LinearLayout mCenter;
    private final TextView mCenterView;
    private final TextView mCenterSubView;
    private final View mDivider;
    private LinearLayout mIconContainer;
    private final SparseArray<TextView> mIconViews = new SparseArray<>();

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBar = new LinearLayout(context);
        mBar.setOrientation(HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mLeftButton = new Button(context);
        mLeftButton.setVisibility(GONE);
        mRightButton = new Button(context);
        mRightButton.setVisibility(GONE);
        mCenter = new LinearLayout(context);
        mCenter.setOrientation(VERTICAL);
        mCenter.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mCenterView = new TextView(context);
        mCenterView.setTextSize(18);
        mCenterSubView = new TextView(context);
        mCenterSubView.setTextSize(12);
        mCenterSubView.setVisibility(GONE);
        mCenter.addView(mCenterView);
        mCenter.addView(mCenterSubView);
        mBar.addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBar.addView(mCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mBar.addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public TextView getCenterView() {
        return mCenterView;
    }

    public void showLeftButton() {
        mLeftButton.setVisibility(VISIBLE);
    }

    public void showRightButton() {
        mRightButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonText(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setLeftButtonIcon(int icon) {
        setButtonIcon(mLeftButton, icon);
    }

    public void setRightButtonIcon(int icon) {
        setButtonIcon(mRightButton, icon);
    }

    private void setButtonIcon(TextView button, int icon) {
        // The TITLE_BTN_* styles are logical icons the framework draws; a plain text button has
        // none, and any other value is a drawable resource id.
        if (icon <= TITLE_BTN_NEW) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            if (icon == TITLE_BTN_BACK && button.getText().length() == 0) {
                button.setText("<");
            } else if ((icon == TITLE_BTN_CREATE || icon == TITLE_BTN_NEW) && button.getText().length() == 0) {
                button.setText("+");
            }
        } else {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setCenterText(CharSequence text) {
        mCenterView.setText(text);
    }

    public void setCenterSubText(CharSequence text) {
        mCenterSubView.setText(text);
    }

    public void setCenterSubViewVisible(boolean visible) {
        mCenterSubView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMainTitleViewCenter(boolean center) {
        mCenter.setGravity(Gravity.CENTER_VERTICAL | (center ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        mCenterView.setGravity(center ? Gravity.CENTER : Gravity.START);
    }

    public void setHeadingLevel(boolean heading) {
        mCenterView.setAccessibilityHeading(heading);
    }

    public void showDivider(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void initRightIconButton() {
        if (mIconContainer != null) {
            return;
        }
        mIconContainer = new LinearLayout(getContext());
        mIconContainer.setOrientation(HORIZONTAL);
        mIconContainer.setGravity(Gravity.CENTER_VERTICAL);
        mIconViews.put(RIGHT_ICON_FIRST, addIconView());
        mIconViews.put(RIGHT_ICON_SEC, addIconView());
        mBar.addView(mIconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addIconView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        mIconContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public View getIconViewById(int id) {
        return mIconViews.get(id);
    }

    public void setIconViewDrawableRes(int id, int res) {
        TextView view = mIconViews.get(id);
        if (view != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(res > TITLE_BTN_NEW ? res : 0, 0, 0, 0);
            view.setVisibility(VISIBLE);
        }
    }

    public void setIconViewText(int id, CharSequence text) {
        TextView view = mIconViews.get(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    public void setIconViewVisible(int id, boolean visible) {
        TextView view = mIconViews.get(id);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setIconViewOnClickListner(int id, OnClickListener listener) {
        TextView view = mIconViews.get(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void addContainerView(View view) {
        initRightIconButton();
        mIconContainer.addView(view, 0);
    }
}
