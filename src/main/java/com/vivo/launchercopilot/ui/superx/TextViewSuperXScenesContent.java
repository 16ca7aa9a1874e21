/*
 * Scene text view that can shrink its font so one line fits a width limit, checked on every
 * measure pass. It also stores a scene color for callers, with black as the default.
 */
package com.vivo.launchercopilot.ui.superx;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.ui.SimpleModeTextView;

@RemoteViews.RemoteView
public class TextViewSuperXScenesContent extends SimpleModeTextView {
    /**
     * 标签
     */
    private static final String TAG = "SimpleModeTextView";
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Width limit in pixels, compared with measureText; at zero or below the text keeps its size.
     */
    private float maxWidth ;
    private int scenesColor = Color.BLACK;
    public TextViewSuperXScenesContent(Context context) {
        super(context);
    }

    public TextViewSuperXScenesContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewSuperXScenesContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
    }

    public int getScenesColor() {
        return scenesColor;
    }

    public void setScenesColor(int scenesColor) {
        this.scenesColor = scenesColor;
    }

    /**
     * Measures with a separate paint carrying the view's letter spacing, typeface and size, and
     * steps the size down by 3 px until the text fits. E.g. 42 px text measuring 260 px against a
     * 200 px limit tries 39, then 36, and so on. The result goes into the view's own paint, and
     * setText re-lays out with it.
     */
    private void changeTextSize() {
        TextPaint textPaint = new TextPaint();
        TextPaint originPaint = getPaint();
        textPaint.setLetterSpacing(originPaint.getLetterSpacing());
        float textSize = getTextSize();
        textPaint.setTextSize(textSize);
        String text = getText().toString();
        textPaint.setTypeface(getTypeface());
        float strWidth = textPaint.measureText(text);
        while (maxWidth > 0 && strWidth > maxWidth) {
            textSize = textSize - 3;
            textPaint.setTextSize(textSize);
            strWidth = textPaint.measureText(text);
        }
        originPaint.setTextSize(textSize);
        setText(text);
    }

    @Override
    public void initProperties(Context context, AttributeSet attrs) {
        super.initProperties(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinking runs before super, so the measured size reflects the reduced font.
        if (maxWidth > 0) {
            changeTextSize();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
