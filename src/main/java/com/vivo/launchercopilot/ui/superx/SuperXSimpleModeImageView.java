/*
 * Image view that tints itself with the current theme icon colors while the theme is in a simple
 * color mode. Each view reads its color role from an XML attribute. It applies the theme colors
 * once at construction and again whenever onIconColorChanged is delivered. The role picks the
 * back, fore or main color; views without a role are left as they are.
 */
package com.vivo.launchercopilot.ui.superx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.R;

/**
 * 继承ImageView，实现支持简单模式，
 * 可以实现在setColor时，获取当前配置的颜色
 */
@RemoteViews.RemoteView
public class SuperXSimpleModeImageView extends ImageView implements ISimpleModeColorChange {
    /**
     * Color role from XML: 0 back, 1 fore, 2 main, and -1 when the attribute is absent.
     */
    private int simpleColorType;

    public SuperXSimpleModeImageView(Context context) {
        super(context);
        init(context, null);
    }

    public SuperXSimpleModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SuperXSimpleModeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = null;
        try {
            // Any failure in this block, including the theme lookups, is printed and no tint is
            // scheduled; the typed array is recycled in finally whenever it was obtained.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.View);
            simpleColorType = typedArray.getInt(6,-1);
            int simpleColorMode = ThemeIconManager.getInstance().getIconColorMode();
            int backColor = ThemeIconManager.getInstance().getIconBackColor();
            int foreColor = ThemeIconManager.getInstance().getIconForeColor();
            int mainColor = ThemeIconManager.getInstance().getIconMainColor();
            ThemeIconManager.getInstance().getIconIsBackColorBright();
            ThemeIconManager.getInstance().getIconIsMonoStyle();
            updateSimpleColor(simpleColorMode, backColor, foreColor,mainColor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
    }

    @Override
    public void onIconColorChanged(int simpleColorMode, int backColor,
                                   int foreColor, int mainColor,
                                   boolean isBackColorBright, boolean isMonoStyle) {
        updateSimpleColor(simpleColorMode, backColor, foreColor,mainColor);
    }

    private void updateSimpleColor(final int simpleColorMode, final int backColor,
                                   final int foreColor, final int mainColor) {

        // Posting runs the tint on the UI thread; when called from the constructor, before the
        // view is attached, it waits until attachment. Each call posts its own task with its own
        // colors, and the tasks run in order.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Tints only in color modes 1 and 2; in any other mode the filter applied here is
                // cleared.
                if (simpleColorMode == 1 || simpleColorMode == 2) {
                    // E.g. mode 2 with role 1 applies foreColor; a role outside 0 to 2 hits no
                    // case and keeps its current filter.
                    switch (simpleColorType) {
                        case 0:
                            SuperXSimpleModeImageView.this.setColorFilter(backColor);
                            break;
                        case 1:
                            SuperXSimpleModeImageView.this.setColorFilter(foreColor);
                            break;
                        case 2:
                            SuperXSimpleModeImageView.this.setColorFilter(mainColor);
                            break;
                    }
                } else if (simpleColorType >= 0 && simpleColorType <= 2) {
                    SuperXSimpleModeImageView.this.clearColorFilter();
                }
            }
        });
    }
}
