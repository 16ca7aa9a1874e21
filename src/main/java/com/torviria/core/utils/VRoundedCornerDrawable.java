/*
 * Paints a rectangle whose enabled corners share one radius, with an optional fill and an optional
 * stroke, each coloured from a ColorStateList scaled by its own alpha factor. The constructors
 * store colours, radius and width, then init builds both paints and refreshPaintState colours them
 * for the current state. Later, onStateChange and the setters recolour the paints. On each draw
 * the bounds are shrunk by paddingRect. The fill and the stroke are then drawn either as paths
 * from the two G2PathCache instances or through G2CornerUtil.canvasDrawG2RoundRectRadii, chosen by
 * mDrawG2RoundRectRadii. A non-zero mHideStrokeFlag replaces the rounded outline with straight
 * edge lines.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 圆角drawable。
 * 支持自定义指定哪些圆角不用圆角，对圆角半径进行g2处理
 * 独立状态的paint，状态map和color接入ColorStateList，支持多状态的颜色处理
 */
public class VRoundedCornerDrawable extends Drawable {
    private Paint mSolidPaint; //实心paint
    private Paint mStrokePaint; //描边paint

    /**
     * Bit 1 is the bottom edge, 2 the right, 4 the top and 8 the left. Only the value 0 gives the
     * rounded outline in draw; any other value draws straight lines for the edges whose bits are
     * clear.
     */
    private int mHideStrokeFlag = 0; //需隐藏的描边方向。为0时，描边绘制为整个矩形；为1时，描边不绘制下边；为2时，描边不绘制右边；为3时，描边不绘制下边和右边；为4时，描边不绘制上边


    /**
     * The corner flags below choose which corners this radius applies to. They are passed with it
     * to the path caches and to G2CornerUtil.getRoundRectRadiiCW.
     */
    private float mRadius = 10; //圆角半径
    private boolean leftTopCorner = true;
    private boolean rightTopCorner = true;
    private boolean rightBottomCorner = true;
    private boolean leftBottomCorner = true;

    /**
     * The alpha factors are expected in 0..1. setAlpha maps 0..255 into that range, and each
     * factor is handed to VViewUtils.colorPlusAlpha whenever a paint colour is resolved.
     */
    private float mSolidAlphaPlus = 1; //填充的整体透明度
    private float mStrokeAlphaPlus = 1; //描边的整体透明度
    /**
     * A width of 0 makes draw skip the stroke entirely, and a width of exactly 1 marks the stroke
     * as thin.
     */
    private int mStrokeWidth = 0; //描边宽度
    private G2PathCache mSolidPathCache = new G2PathCache(); //g2填充rect缓存map
    private G2PathCache mStrokePathCache = new G2PathCache(); //g2描边rect缓存map

    private ColorStateList mSolidColor;//填充色，该属性要保持为ColorStateList，在onStateChange中需要判断颜色是否变化。颜色变化时才触发invalidate，防止循环刷新
    private ColorStateList mStrokeColor;//描边色，该属性要保持为ColorStateList，在onStateChange中需要判断颜色是否变化。颜色变化时才触发invalidate，防止循环刷新
    /**
     * draw subtracts these amounts from each side of getBounds() before drawing anything.
     */
    private Rect paddingRect = new Rect(); //位移padding值，区别于inner padding
    /**
     * A negative value makes getIntrinsicWidth and getIntrinsicHeight fall back to the Drawable
     * defaults.
     */
    private int mWidth = -1; //mWidth和mHeight会影响getIntrinsicWidth和getIntrinsicHeight的结果
    private int mHeight = -1;
    private Rect drawBounds = new Rect(); //绘制区域
    /**
     * Set only by checkThinStroke, from mStrokeWidth.
     */
    private boolean mIsThinStroke=false;

    /**
     * When true, draw uses G2CornerUtil.canvasDrawG2RoundRectRadii in place of the cached paths,
     * and useG2Algorithm is passed along to it.
     */
    private boolean mDrawG2RoundRectRadii=false;

    private boolean useG2Algorithm=true;

    /**
     * When true, draw first calls VReflectionUtils.setCanvasNightMode(canvas, 0).
     */
    private boolean isSetCanvasNightMode = true;

    /**
     * This is null for every constructor that takes no Context, and draw then uses the
     * G2CornerUtil overloads without a Context.
     */
    private Context mContext;

    /**
     * 构造器
     */
    public VRoundedCornerDrawable(Context context, float radius, int solidColor, int strokeColor, int strokeWidth) {
        // Every other constructor leads here or to the ColorStateList variant. init must run last
        // because refreshPaintState reads the colours, alphas and width assigned just before it.
        mContext=context;
        mRadius = radius;
        mSolidColor = ColorStateList.valueOf(solidColor);
        mStrokeColor = ColorStateList.valueOf(strokeColor);
        mStrokeWidth = strokeWidth;
        init();
    }

    /**
     * Either list may be null. getCurStateColorForPaint then resolves it to 0, and onStateChange
     * skips that paint.
     */
    public VRoundedCornerDrawable(Context context, float radius, ColorStateList solidColor, ColorStateList strokeColor, int strokeWidth) {
        mContext=context;
        mRadius = radius;
        mSolidColor = solidColor;
        mStrokeColor = strokeColor;
        mStrokeWidth = strokeWidth;
        init();
    }
    public VRoundedCornerDrawable(){
        // This resolves to the int overload: radius 0, both colours 0 and stroke width 0. The fill
        // is then skipped because its colour is 0, and the stroke is skipped because its width is
        // 0.
        this(0,0,0,0);
    }
    public VRoundedCornerDrawable(Context context) {
        this(context,0,0,0,0);
    }
    public VRoundedCornerDrawable(float radius, int solidColor) {
        this(radius, solidColor, 0, 0);
    }

    public VRoundedCornerDrawable(Context context, float radius, int solidColor) {
        this(context, radius, solidColor, 0, 0);
    }

    public VRoundedCornerDrawable(int radius, int solidColor) {
        this(radius, solidColor, 0, 0);
    }

    public VRoundedCornerDrawable(float radius, ColorStateList solidColor) {
        // The stroke is fully transparent with width 0, so only the fill is ever drawn.
        this(radius, solidColor, ColorStateList.valueOf(Color.TRANSPARENT), 0);
    }

    public VRoundedCornerDrawable(Context context, float radius, ColorStateList solidColor) {
        this(context, radius, solidColor, ColorStateList.valueOf(Color.TRANSPARENT), 0);
    }

    public VRoundedCornerDrawable(float radius, int solidColor, int strokeColor, int strokeWidth) {
        // With no Context, the G2 radii branch of draw always takes the Context-less overload.
        this(null, radius, solidColor, strokeColor, strokeWidth);
    }
    public VRoundedCornerDrawable(int radius, int solidColor, int strokeColor, int strokeWidth) {
        this(null, radius, solidColor, strokeColor, strokeWidth);
    }

    public VRoundedCornerDrawable(float radius, ColorStateList solidColor, ColorStateList strokeColor, int strokeWidth) {
        this(null, radius, solidColor, strokeColor,strokeWidth);
    }
    /**
     * stateful相关方法，实现监听状态的变化，并动态切换paint色值
     */
    @Override
    protected boolean onStateChange(int[] state) {
        // Both paints are checked before returning, so a change to either one triggers a single
        // invalidateSelf. Returning true tells the framework that the appearance changed, and
        // false leaves it alone.
        boolean stateChange1 = false;
        boolean stateChange2 = false;
        if (mSolidPaint != null && mSolidColor != null) {
            int color = getCurStateColorForPaint(mSolidColor, state, mSolidAlphaPlus);
            if (mSolidPaint.getColor() != color) {
                mSolidPaint.setColor(color);
                stateChange1 = true;
            }
        }
        if (mStrokePaint != null && mStrokeColor != null) {
            int color = getCurStateColorForPaint(mStrokeColor, state, mStrokeAlphaPlus);
            if (mStrokePaint.getColor() != color) {
                mStrokePaint.setColor(color);
                stateChange2 = true;
            }
        }
        if (stateChange2) {
            invalidateSelf();
            return true;
        }
        if (stateChange1) {
            invalidateSelf();
            return true;
        } else {
            return false;
        }
    }

    private int getCurStateColorForPaint(@Nullable ColorStateList stateList, int[] state, float alphaPlus) {
        // A null list gives 0, as does any state the list has no entry for. A resolved fill colour
        // of exactly 0 is skipped in draw.
        return stateList == null ? 0 :
                VViewUtils.colorPlusAlpha(stateList.getColorForState(state, 0), alphaPlus);
    }

    private void refreshPaintState() {
        //刷新填充和描边的颜色
        final int[] state = getState();
        // getState() supplies the current state, so the colour and alpha setters recolour for the
        // state the drawable is in now rather than the default one.
        mSolidPaint.setColor(getCurStateColorForPaint(mSolidColor, state, mSolidAlphaPlus));
        mStrokePaint.setColor(getCurStateColorForPaint(mStrokeColor, state, mStrokeAlphaPlus));
        checkThinStroke();
    }

    private void checkThinStroke(){
        // A thin stroke is drawn on drawBounds itself, without the half-width inset used for wider
        // strokes.
        mIsThinStroke=mStrokeWidth==1;
        // The paint width is what draw tests, so setting mStrokeWidth alone is not enough to
        // enable or disable the stroke.
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void init() {
        mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSolidPaint.setStyle(Paint.Style.FILL);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        // This must come after both paints exist, because refreshPaintState writes to them
        // unconditionally.
        refreshPaintState(); //paint颜色初始化和刷新
    }
    public void setPadding(int left, int top, int right, int bottom) {
        // For example, bounds (0,0,100,50) with padding (2,2,2,2) give drawBounds (2,2,98,48).
        // getPadding is not affected by this.
        paddingRect.set(left, top, right, bottom);
        invalidateSelf();
    }
    private Rect mPadding=null;
    public void setInnerPadding(int left, int top, int right, int bottom) {
        if(mPadding==null){
            mPadding=new Rect();
        }
        // This is only reported through getPadding to the host; it does not move or shrink
        // anything draw paints.
        mPadding.set(left, top, right, bottom);
        invalidateSelf();
    }
    @Override
    public boolean getPadding(Rect padding) {
        // When setInnerPadding was never called, the Drawable default applies.
        if(mPadding!=null){
            padding.set(mPadding);
            return true;
        }
        return super.getPadding(padding);
    }
    public void setG2RoundRect(boolean g2RoundRect){
        // The fill and stroke caches receive the same setting so that both outlines stay matched.
        mSolidPathCache.setG2RoundRect(g2RoundRect);
        mStrokePathCache.setG2RoundRect(g2RoundRect);
    }
    public void isSetCanvasNightMode(boolean isSetCanvasNightMode) {
        this.isSetCanvasNightMode = isSetCanvasNightMode;
    }
    /**
     * 设置是否使用g2的radii绘制roundRect
     */
    public void setDrawG2RoundRectRadii(boolean drawG2RoundRectRadii) {
        // This is read on the next draw; no invalidateSelf is issued here.
        mDrawG2RoundRectRadii = drawG2RoundRectRadii;
    }
    /**
     * 设置是否使用g2的radii绘制roundRect
     * @param g2Algorithm 是否使用g2的路径生成算法
     */
    public void setDrawG2RoundRectRadii(boolean drawG2RoundRectRadii,boolean g2Algorithm) {
        mDrawG2RoundRectRadii = drawG2RoundRectRadii;
        useG2Algorithm=g2Algorithm;
    }
    @Override
    public void draw(Canvas canvas) {
        if (isSetCanvasNightMode) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
        }
        Rect filledBounds = getBounds();
        // Each side is pulled inward by the matching paddingRect value. With bounds (0,0,100,50)
        // and padding left 4, right 4, the result is (4,0,96,50).
        drawBounds.set(filledBounds.left + paddingRect.left, filledBounds.top + paddingRect.top, filledBounds.right - paddingRect.right, filledBounds.bottom - paddingRect.bottom);

        // The canvas is saved here and restored after each pass, so the fill pass and the stroke
        // pass each start from the same canvas state.
        int sc = canvas.save();
        //绘制填充色，g2圆角+圆角裁剪算法
        if (mSolidPaint.getColor() != Color.TRANSPARENT) {
            if (!mDrawG2RoundRectRadii) {
                canvas.drawPath(mSolidPathCache.getG2RoundConerPath(mRadius, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                        , mSolidPaint);
            }else{
                // The Context overload is used when a Context was supplied; otherwise the overload
                // without one is called with the same arguments.
                if(mContext!=null) {
                    G2CornerUtil.canvasDrawG2RoundRectRadii(mContext, canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom
                            , G2CornerUtil.getRoundRectRadiiCW(mRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                            , mSolidPaint,useG2Algorithm);
                }else{
                    G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom
                            , G2CornerUtil.getRoundRectRadiiCW(mRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                            , mSolidPaint,useG2Algorithm);
                }
            }
            String additional = "G2";
            // The debug hook receives the same drawBounds and radius that were used for the fill,
            // tagged "G2".
            TorviRiaDebugUtils.addCanvasAdditional(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, mRadius, additional);
            canvas.restoreToCount(sc);
            // The save is taken again so that the stroke pass ends with a matching restoreToCount.
            sc = canvas.save();
        }
        //绘制描边，g2圆角+圆角裁剪算法
        if (mStrokePaint != null && mStrokePaint.getStrokeWidth() > 0) {
            if(isHideStrokeNo()) {
                if (mIsThinStroke) {
                    // The thin branch always uses the Context-less G2CornerUtil overload, even
                    // when mContext is set.
                    if (!mDrawG2RoundRectRadii) {
                        canvas.drawPath(mStrokePathCache.getG2RoundConerPath(mRadius, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                                , mStrokePaint);
                    }else{
                        G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom
                                , G2CornerUtil.getRoundRectRadiiCW(mRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                                , mStrokePaint,useG2Algorithm);
                    }
                } else {
                    // The outline is inset by half the stroke width, truncated to int. For
                    // example, width 5 gives 2.5, which becomes an inset of 2, so drawBounds
                    // (2,2,98,48) becomes (4,4,96,46).
                    float internal = mStrokePaint.getStrokeWidth() / 2;
                    Rect strokeBounds = new Rect(drawBounds);
                    strokeBounds.inset((int) internal, (int) internal);
                    if (!mDrawG2RoundRectRadii) {
                        canvas.drawPath(mStrokePathCache.getG2RoundConerPath(mRadius, strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                                , mStrokePaint);
                    }else{
                        if(mContext!=null) {
                            G2CornerUtil.canvasDrawG2RoundRectRadii(mContext, canvas, strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom
                                    , G2CornerUtil.getRoundRectRadiiCW(mRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                                    , mStrokePaint,useG2Algorithm);
                        }else{
                            G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom
                                    , G2CornerUtil.getRoundRectRadiiCW(mRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)
                                    , mStrokePaint,useG2Algorithm);
                        }
                    }
                }
                String top = "G2";
                TorviRiaDebugUtils.addCanvasAdditional(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, mRadius, top);
            }else{
                // Each visible edge becomes a straight line shifted inward by half the width. With
                // width 4, the left line runs at left+2 and the top line at top+2. Radius and
                // corner flags are not used here, and flag 15 draws no lines.
                float internal = mStrokeWidth / 2.0f;
                //绘制常规的直线
                if(!isHideStrokeLeft()) canvas.drawLine(drawBounds.left + internal, drawBounds.top, drawBounds.left + internal, drawBounds.bottom, mStrokePaint);
                if(!isHideStrokeTop()) canvas.drawLine(drawBounds.left, drawBounds.top + internal, drawBounds.right, drawBounds.top + internal, mStrokePaint);
                if(!isHideStrokeRight()) canvas.drawLine(drawBounds.right - internal, drawBounds.top, drawBounds.right - internal, drawBounds.bottom, mStrokePaint);
                if(!isHideStrokeBottom()) canvas.drawLine(drawBounds.left, drawBounds.bottom - internal, drawBounds.right, drawBounds.bottom - internal, mStrokePaint);
            }
        }
        canvas.restoreToCount(sc);
    }

    @Override
    public void setAlpha(int alpha) {
        // The 0..255 alpha becomes a 0..1 factor; for example, 128 gives about 0.502. Each setter
        // returns early when its factor is unchanged.
        setStrokeAlphaPlus(alpha / 255f);
        setSolidAlphaPlus(alpha / 255f);
    }

    public void setPaintAlpha(int alpha) {
        // This writes the paint alpha directly. The next setColor call from refreshPaintState or
        // onStateChange replaces it.
        mSolidPaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mSolidPaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The drawable always reports itself as translucent, whatever the colours are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // mWidth is set through setSize and starts at -1.
        return mWidth < 0 ? super.getIntrinsicWidth() : mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight < 0 ? super.getIntrinsicHeight() : mHeight;
    }

    public void setLeftTopCorner(boolean leftTopCorner) {
        this.leftTopCorner = leftTopCorner;
        invalidateSelf();
    }

    public void setRightTopCorner(boolean rightTopCorner) {
        this.rightTopCorner = rightTopCorner;
        invalidateSelf();
    }

    public void setRightBottomCorner(boolean rightBottomCorner) {
        this.rightBottomCorner = rightBottomCorner;
        invalidateSelf();
    }

    public void setLeftBottomCorner(boolean leftBottomCorner) {
        this.leftBottomCorner = leftBottomCorner;
        invalidateSelf();
    }
    /**
     * The corners are listed clockwise from the top-left, the same order setCornerRadii uses for 4
     * values.
     */
    public void setCorner(boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.rightBottomCorner = rightBottomCorner;
        this.leftBottomCorner = leftBottomCorner;
        invalidateSelf();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateSelf();
    }
    public float getRadius() {
        return mRadius;
    }
    public void setCornerRadius(float radius){
        setRadius(radius);
    }

    /**
     * One radius is applied to every corner flagged true, and the flags are replaced in the same
     * order as setCorner.
     */
    public void setCornerRadii(float radius,boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner){
        this.mRadius=radius;

        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.rightBottomCorner = rightBottomCorner;
        this.leftBottomCorner = leftBottomCorner;
        invalidateSelf();
    }

    public void setCornerRadii(float... radius){
        // Only a single radius is kept. For example, {0, 12, 12, 0} gives a radius of 12, rounds
        // only the right-top and right-bottom corners, and leaves the others off.
        float maxRadius = 0f;
        //计算圆角的最大半径，只要有一个角的圆角比较大，则圆角半径便用此最大半径
        for(int i = 0;i < radius.length;i++){
            maxRadius = Math.max(radius[i], maxRadius);
        }
        this.mRadius = maxRadius;

        // No values means radius 0 and no rounded corners.
        if (radius.length == 0) {
            leftTopCorner = false;
            rightTopCorner = false;
            rightBottomCorner = false;
            leftBottomCorner = false;
        } else if (radius.length == 1) {
            leftTopCorner = true;
            rightTopCorner = true;
            rightBottomCorner = true;
            leftBottomCorner = true;
        } else if (radius.length == 4) {
            // Four values are taken clockwise from the top-left, and a corner is rounded when its
            // value is above 0.
            leftTopCorner = radius[0] > 0;
            rightTopCorner = radius[1] > 0;
            rightBottomCorner = radius[2] > 0;
            leftBottomCorner = radius[3] > 0;
        } else if (radius.length == 8) {
            // Eight values are taken as pairs per corner, clockwise from the top-left. A corner is
            // rounded only when both values in its pair are above 0; for example, (6, 0) leaves
            // that corner off.
            leftTopCorner = radius[0] > 0 && radius[1] > 0;
            rightTopCorner = radius[2] > 0 && radius[3] > 0;
            rightBottomCorner = radius[4] > 0 && radius[5] > 0;
            leftBottomCorner = radius[6] > 0 && radius[7] > 0;
        }else{
            throw new IllegalArgumentException("unsupported radius size");
        }
        invalidateSelf();
    }

    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }

    public void setStroke(int strokeWidth, int strokeColor) {
        setStroke(strokeWidth, ColorStateList.valueOf(strokeColor));
    }

    public void setColor(ColorStateList solidColor) {
        // refreshPaintState resolves the new list against the current state before redrawing.
        mSolidColor = solidColor;
        refreshPaintState();
        invalidateSelf();
    }

    public void setStroke(int strokeWidth, ColorStateList strokeColor) {
        // The width goes to the paint through checkThinStroke inside refreshPaintState, which also
        // updates mIsThinStroke.
        mStrokeColor = strokeColor;
        mStrokeWidth = strokeWidth;
        refreshPaintState();
        invalidateSelf();
    }
    public ColorStateList getStrokeColor(){
        return mStrokeColor;
    }
    public ColorStateList getSolidColor(){
        return mSolidColor;
    }
    /**
     * 设置描边整体透明度
     *
     * @param plus 透明度的叠加值
     */
    public void setStrokeAlphaPlus(float plus) {
        // An unchanged value skips recolouring and redrawing.
        if(mStrokeAlphaPlus==plus){
            return;
        }

        mStrokeAlphaPlus = plus;
        refreshPaintState();
        invalidateSelf();
    }

    /**
     * 设置填充整体透明度
     *
     * @param plus 透明度的叠加值
     */
    public void setSolidAlphaPlus(float plus) {
        // An unchanged value skips recolouring and redrawing.
        if(mSolidAlphaPlus==plus){
            return;
        }

        mSolidAlphaPlus = plus;
        refreshPaintState();
        invalidateSelf();
    }
    public float getStrokeAlphaPlus() {
        return mStrokeAlphaPlus;
    }
    public float getSolidAlphaPlus() {
        return mSolidAlphaPlus;
    }
    public void setSize(int width, int height) {
        // This only changes what getIntrinsicWidth and getIntrinsicHeight report; drawing still
        // follows getBounds.
        mWidth = width;
        mHeight = height;
        invalidateSelf();
    }

    /**
     * 状态相关
     */
    @Override
    public boolean isStateful() {
        // Reporting true when either list has states is what makes the framework deliver state
        // changes to onStateChange.
        return super.isStateful() ||
                mSolidColor != null && mSolidColor.isStateful() ||
                mStrokeColor != null && mStrokeColor.isStateful();
    }

    @Override
    public int getChangingConfigurations() {
        // The result merges the configuration changes of both colour lists with the Drawable's
        // own.
        return super.getChangingConfigurations()
                | (mSolidColor != null ? mSolidColor.getChangingConfigurations() : 0)
                | (mStrokeColor != null ? mStrokeColor.getChangingConfigurations() : 0);
    }

    //region 描边属性
    @IntDef(flag = true, value = {
            STROKE_FLAG_HIDE_NO,
            STROKE_FLAG_HIDE_BOTTOM,
            STROKE_FLAG_HIDE_RIGHT,
            STROKE_FLAG_HIDE_TOP,
            STROKE_FLAG_HIDE_LEFT,
            STROKE_LAG_HIDE_FALL,
            STROKE_FLAG_ONLY_SHOW_TOP,
            STROKE_FLAG_ONLY_SHOW_BOTTOM,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrokeHideFlag {
    }

    /**
     * These are single-bit flags that can be OR-ed together, and the isHideStroke methods test the
     * same bits.
     */
    public static final int STROKE_FLAG_HIDE_NO = 0;
    public static final int STROKE_FLAG_HIDE_BOTTOM = 1;
    public static final int STROKE_FLAG_HIDE_RIGHT = 2;
    public static final int STROKE_FLAG_HIDE_TOP = 4;
    public static final int STROKE_FLAG_HIDE_LEFT = 8;
    /**
     * The value is 15, meaning all four edges are hidden.
     */
    public static final int STROKE_LAG_HIDE_FALL = STROKE_FLAG_HIDE_TOP | STROKE_FLAG_HIDE_RIGHT | STROKE_FLAG_HIDE_BOTTOM | STROKE_FLAG_HIDE_LEFT;
    /**
     * The value is 15 with bit 4 cleared, which is 11: left, right and bottom hidden, so only the
     * top is shown.
     */
    public static final int STROKE_FLAG_ONLY_SHOW_TOP = STROKE_LAG_HIDE_FALL & (~STROKE_FLAG_HIDE_TOP);
    /**
     * The value is 15 with bit 1 cleared, which is 14: left, right and top hidden, so only the
     * bottom is shown.
     */
    public static final int STROKE_FLAG_ONLY_SHOW_BOTTOM = STROKE_LAG_HIDE_FALL & (~STROKE_FLAG_HIDE_BOTTOM);

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * 设置隐藏描边方向
     *
     * @param hideStrokeFlag 可取值在STROKE_FLAG_HIDE前缀
     */
    public void setHideStrokeFlag(@StrokeHideFlag int hideStrokeFlag) {
        mHideStrokeFlag = hideStrokeFlag;
        // Both the rounded-versus-lines choice and the per-edge checks in draw read this on the
        // next draw.
        invalidateSelf();
    }

    @StrokeHideFlag
    public int getHideStrokeFlag() {
        return mHideStrokeFlag;
    }

    public boolean isHideStrokeAll() {
        return mHideStrokeFlag == STROKE_LAG_HIDE_FALL;
    }

    public boolean isHideStrokeNo() {
        // draw takes the rounded-outline path only when this is true.
        return mHideStrokeFlag == STROKE_FLAG_HIDE_NO;
    }

    public boolean isHideStrokeLeft() {
        // Bit 8, the same bit as STROKE_FLAG_HIDE_LEFT.
        return (mHideStrokeFlag & 8) != 0;
    }

    public boolean isHideStrokeTop() {
        return (mHideStrokeFlag & 4) != 0;
    }

    public boolean isHideStrokeRight() {
        return (mHideStrokeFlag & 2) != 0;
    }

    public boolean isHideStrokeBottom() {
        return (mHideStrokeFlag & 1) != 0;
    }

    public boolean isOnlyShowTop() {
        // 11 equals STROKE_FLAG_ONLY_SHOW_TOP.
        return mHideStrokeFlag == 11;
    }

    public boolean isOnlyShowBottom() {
        // 14 equals STROKE_FLAG_ONLY_SHOW_BOTTOM.
        return mHideStrokeFlag == 14;
    }
    //endregion
}
