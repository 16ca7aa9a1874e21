package com.evmerel.widget.common.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.SoftReference;

import galtafen.vivo_if.vivo_if.galtafen.vivo_new.WidgetConfig;
import galtafen.vivo_if.vivo_if.galtafen.vivo_try.Callback;
import galtafen.vivo_if.vivo_if.galtafen.vivo_try.FlingEstimate;
import galtafen.vivo_if.vivo_if.galtafen.vivo_try.ReboundSpring;
import galtafen.vivo_if.vivo_if.galtafen.vivo_try.SpringConfig;
import galtafen.vivo_if.vivo_if.galtafen.vivo_try.SpringEstimator;

/**
 * Spring-driven scroller with fling, over-scroll and rebound support,
 * similar to {@link android.widget.OverScroller}.
 */
public class ReboundOverScroller {
    public static final String TAG = "ReboundOverScroller";
    public static final String TAG2 = "test_log >>";
    public static final String KEY_THRESHOLD_FLING_VELOCITY = "persist.debug.threshold_fling_velocity";
    public static final String KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL =
            "persist.debug.threshold_fling_velocity_flywheel";
    public static final int MAX_VELOCITY_SINGLE = 24000;
    public static final int MAX_VELOCITY_FLYWHEEL = 30000;
    // Scroll mode
    public static final int SCROLL_MODE = 0;
    // Fling mode
    public static final int FLING_MODE = 1;
    static public boolean sIsFlywheel = false;
    static public boolean sEnableThresholdVelocity = true;
    public static boolean sEnableFlywheel = true;
    static public int sThresholdFlingVelocityFlywheel = MAX_VELOCITY_FLYWHEEL;
    static public int sThresholdFlingVelocitySingle = MAX_VELOCITY_SINGLE;
    public static int sRestThresholdVelocity = 25;
    public static int sRestDisplacementThresholdLess = 1;
    public static int sRestDisplacementThresholdMore = 5;
    public static final int DEFAULT_DURATION = 250;
    public final boolean mFlywheel;
    public final AxisScroller mScrollerX;
    public final AxisScroller mScrollerY;
    public Interpolator mInterpolator;
    public int mMode;
    public long mLastFlingTime = 0;
    public int mFlywheelCountX = 1, mFlywheelCountY = 1;

    public ReboundOverScroller(Context context) {
        this(context, null, sEnableFlywheel);
    }

    public ReboundOverScroller(
            Context context,
            double edgeFriction,
            double scale,
            double springFriction,
            double springTension,
            double flingFriction,
            double flingTension) {
        this(
                context,
                null,
                sEnableFlywheel,
                edgeFriction,
                scale,
                springFriction,
                springTension,
                flingFriction,
                flingTension);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, sEnableFlywheel);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        VivoLog.d(TAG, "flywheel=" + flywheel);
        mInterpolator = interpolator == null ? new FlingInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        init();
    }

    /**
     * @param context
     * @param interpolator
     * @param flywheel       whether consecutive flings accumulate velocity
     * @param edgeFriction   friction applied when crossing the edge
     * @param scale          velocity scale
     * @param springFriction friction of the spring back
     * @param springTension  tension of the spring back
     * @param flingFriction  friction of the bounce after an over-fling
     * @param flingTension   tension of the bounce after an over-fling
     */
    public ReboundOverScroller(
            Context context,
            Interpolator interpolator,
            boolean flywheel,
            double edgeFriction,
            double scale,
            double springFriction,
            double springTension,
            double flingFriction,
            double flingTension
    ) {
        VivoLog.d(TAG, "flywheel=" + flywheel);
        mInterpolator = interpolator == null ? new FlingInterpolator() : interpolator;
        mFlywheel = flywheel;
        // create scroller
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        init();
        initFromContext(scale, edgeFriction, springTension, springFriction, flingTension, flingFriction);
    }

    public void initBounceConfig(double tension, double friction) {
        AxisScroller.setFlingCurve(new SpringConfig(tension, friction));
    }

    public void initCubicConfig(double tension, double friction) {
        AxisScroller.setSpringCurve(new SpringConfig(tension, friction));
    }

    /**
     * @param scale          scale
     * @param edgeFriction   edge friction
     * @param springTension  spring tension
     * @param springFriction spring friction
     * @param bounceTension  bounce tension
     * @param bounceFriction bounce friction
     */
    public void initFromContext(double scale, double edgeFriction, double springTension, double springFriction, double bounceTension, double bounceFriction) {
        AxisScroller.setScale(scale);
        AxisScroller.setEdgeCurve(new SpringConfig(0, edgeFriction));
        AxisScroller.setSpringCurve(new SpringConfig(springTension, springFriction));
        AxisScroller.setFlingCurve(new SpringConfig(bounceTension, bounceFriction));
    }

    private int flywheelCalculation(int flywheelCount, float currVelocity, int velocity,
                                    String xy) {
        VivoLog.d(TAG, xy + "-> " + Math.abs(currVelocity) + " >" + WidgetConfig.Numbers.flywheelMinCurrVelocity + ":"
                + (Math.abs(currVelocity) > WidgetConfig.Numbers.flywheelMinCurrVelocity) + "-> " + Math.abs(velocity)
                + " >" + WidgetConfig.Numbers.flywheelMinVelocity + ":" + (Math.abs(velocity)
                > WidgetConfig.Numbers.flywheelMinVelocity));
        // A change of direction always restarts the count; a zero on either side counts as a
        // change unless both are zero.
        if (Math.signum(velocity) != Math.signum(currVelocity)) {
            flywheelCount = 1;
            VivoLog.d(TAG, "Signum mFlywheelCount" + xy + " = 1!");
        } else if (Math.abs(currVelocity) > WidgetConfig.Numbers.flywheelMinCurrVelocity
                && Math.abs(velocity) > WidgetConfig.Numbers.flywheelMinVelocity) {
            // The count rises only when the running fling and the new fling both pass their speed
            // thresholds; the first repeat makes it 2.
            flywheelCount++;
            // add the still running velocity
            velocity += currVelocity;
            // scale the velocity after several consecutive flings
            switch (flywheelCount) {
                // Counts 9 to 13 share one scale and count 8 has its own. From 14 on, velocities
                // are added but not scaled.
                case 10:
                case 11:
                case 12:
                case 13:
                case 9:
                    velocity = (int) (velocity * WidgetConfig.Numbers.flywheelMaxScale);
                    break;
                case 8:
                    velocity = (int) (velocity * WidgetConfig.Numbers.flywheelFirstScale);
                    break;
                default:
                    break;
            }
            VivoLog.d(TAG, "Satisfied mFlywheelCount" + xy + " = " + flywheelCount + "!");
        } else {
            flywheelCount = 1;
            VivoLog.d(TAG, "Unsatisfied mFlywheelCount" + xy + " = 1!");
        }
        // The count argument is a copy, so the result is written back through the axis tag; any
        // tag other than "X" or "Y" drops it.
        if (xy.equals("X")) {
            mFlywheelCountX = flywheelCount;
        } else if (xy.equals("Y")) {
            mFlywheelCountY = flywheelCount;
        }
        return velocity;
    }

    public static void setEnableFlywheel(boolean enableFlywheel) {
        // The enabled and disabled cases take the same defaults as init. The single threshold is
        // the cap of scrollers made without the flywheel.
        sThresholdFlingVelocitySingle = enableFlywheel ? MAX_VELOCITY_SINGLE : MAX_VELOCITY_FLYWHEEL;
        sEnableFlywheel = enableFlywheel;
    }

    private int thresholdVelocity(int velocity) {
        int result = velocity;
        // The cap keeps the sign. Example: with a cap of 24000, -30000 becomes -24000. A flywheel
        // scroller takes the flywheel threshold, any other the single one.
        int threshold = mFlywheel ? sThresholdFlingVelocityFlywheel : sThresholdFlingVelocitySingle;
        if (sEnableThresholdVelocity && Math.abs(velocity) > threshold) {
            result = (int) Math.signum(velocity) * threshold;
        }
        return result;
    }

    /**
     * Stops the scroller's movement immediately.
     */
    public void abortAnimation() {
        mScrollerX.abortScroll();
        mScrollerY.abortScroll();
    }

    public void addFlingListener(Callback listener) {
        AxisScroller.setFlingListener(mScrollerX, listener);
        AxisScroller.setFlingListener(mScrollerY, listener);
    }

    /**
     * Compute the distance it will take to snap
     *
     * @param distance relative distance
     * @param snapSize snap interval
     * @return the distance to snap to
     */
    public int computeDistance(int distance, int snapSize) {
        int result;

        // Integer halving: for an odd snapSize, for example 5, half is 2, so a distance of 3
        // already rounds forward.
        int half = snapSize / 2;

        // Distances past half a snap round away from zero to the next interval, and shorter ones
        // round back. Example: snap 100 with distance 70 gives +30, and with 30 gives -30. A
        // negative distance past half, such as -70, gives -30.
        if (Math.abs(distance) > half) {
            result = (distance < 0 ? -snapSize : snapSize) - distance;
        } else {
            result = -distance;
        }

        return result;
    }

    /**
     * Call this when you want to know the new location. If it returns true,
     * the animation is not yet finished.
     *
     * @return true to continue scrolling.
     */
    public boolean computeScrollOffset() {
        VivoLog.d(TAG2, "computeScrollOffset");
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            case SCROLL_MODE:

                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used for time, since they were started
                // together in scroll mode. We use X here.
                final long elapsedTime = time - AxisScroller.getStartTime(mScrollerX);

                final int duration = AxisScroller.getDuration(mScrollerX);

                // Once the duration has passed, both axes snap to their final positions through
                // abortAnimation.
                if (elapsedTime < duration) {
                    float q = (float) (elapsedTime) / duration;
                    q = mInterpolator.getInterpolation(q);
                    if (!AxisScroller.isScrollFinished(mScrollerX)) {
                        mScrollerX.updatePosition(q);
                    }

                    if (!AxisScroller.isScrollFinished(mScrollerY)) {
                        mScrollerY.updatePosition(q);
                    }
                } else {
                    abortAnimation();
                }
                break;

            case FLING_MODE:
                if (!AxisScroller.isScrollFinished(mScrollerX)) {
                    // update() returns false when the axis has come to rest, and abortScroll then
                    // moves the position to mFinal.
                    if (!mScrollerX.update()) {
                        mScrollerX.abortScroll();
                    }
                }

                if (!AxisScroller.isScrollFinished(mScrollerY)) {
                    if (!mScrollerY.update()) {
                        mScrollerY.abortScroll();
                    }
                }

                break;
        }

        // Returns true on the frame that finishes the animation; only the next call returns false.
        return true;
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(int)} or {@link #setFinalY(int)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(int)
     * @see #setFinalY(int)
     */
    @Deprecated
    public void extendDuration(int extend) {
        mScrollerX.extendDuration(extend);
        mScrollerY.extendDuration(extend);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX       Starting point of the scroll (X)
     * @param startY       Starting point of the scroll (Y)
     * @param velocityX    Initial velocity of the fling (X) measured in pixels per
     *                     second.
     * @param velocityY    Initial velocity of the fling (Y) measured in pixels per
     *                     second
     * @param minX         Minimum X value. The scroller will not scroll past this
     *                     point.
     * @param maxX         Maximum X value. The scroller will not scroll past this
     *                     point.
     * @param minY         Minimum Y value. The scroller will not scroll past this
     *                     point.
     * @param maxY         Maximum Y value. The scroller will not scroll past this
     *                     point.
     * @param overX        Over-fling range (X)
     * @param overY        Over-fling range (Y)
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {

        VivoLog.d(TAG, "fling: Vx=" + velocityX + " , Vy=" + velocityY
                + " , minVel=" + 1200 + " , sX=" + startX + " , sY=" + startY);
        // The fling is ignored only when both axes are below 1200 px/s; then both axes are pinned
        // to their starts and given zero velocity, which still starts a zero-velocity fling.
        if (Math.abs(velocityX) < 1200 && Math.abs(velocityY) < 1200) {
            // Ignore small velocities
            setCurrX(startX);
            setCurrY(startY);
            velocityX = 0;
            velocityY = 0;
        }

        long currentFlingTime = System.currentTimeMillis();
        VivoLog.d(TAG, "mFlywheel=" + mFlywheel);
        if (mFlywheel) {
            float currVelocityX = AxisScroller.getCurrVelocity(mScrollerX);
            float currVelocityY = AxisScroller.getCurrVelocity(mScrollerY);
            // A fling that comes too long after the previous one resets the flywheel counts
            // instead of accumulating. The absolute value also covers a wall clock that has gone
            // backwards.
            if (Math.abs(currentFlingTime - mLastFlingTime)
                    > WidgetConfig.Numbers.maxWheelFlingInterval) {
                mFlywheelCountX = 1;
                mFlywheelCountY = 1;
                VivoLog.d(TAG, "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                velocityX = flywheelCalculation(mFlywheelCountX, currVelocityX, velocityX, "X");
                velocityY = flywheelCalculation(mFlywheelCountY, currVelocityY, velocityY, "Y");
            }
        }

        // The time is recorded for every fling, including ignored ones and those made with the
        // flywheel off.
        mLastFlingTime = currentFlingTime;
        // The cap is applied after the flywheel boost, so accumulated speed can never pass it.
        velocityX = thresholdVelocity(velocityX);
        velocityY = thresholdVelocity(velocityY);

        VivoLog.d(TAG, "mFlywheelCountX=" + mFlywheelCountX + " ,velocityX=" + velocityX);
        VivoLog.d(TAG, "mFlywheelCountY=" + mFlywheelCountY + " ,velocityY=" + velocityY);
        mMode = FLING_MODE;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startY Starting Y position
     * @param velocityY Initial velocity of the fling in the Y direction. Positive
     * numbers make the fling go down the list
     * @param minY Minimum Y value. The scroller will not scroll past this value.
     * @param maxY Maximum Y value. The scroller will not scroll past this value.
     * @param overY How much to overfling by. This is how much we will let the
     * scroller animate past the min/max value and then give it a
     * chance to come back to the min/max value naturally.
     */
    public void fling(int startY, int velocityY, int minY, int maxY, int overY) {
        fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting X position
     * @param velocityX Initial velocity of the fling in the X direction. Positive
     * numbers make the fling go right.
     * @param minX Minimum X value. The scroller will not scroll past this value.
     * @param maxX Maximum X value. The scroller will not scroll past this value.
     * @param overX How much to overfling by. This is how much we will let the
     * scroller animate past the min/max value and then give it a
     * chance to come back to the min/max value naturally.
     */
    public void flingX(int startX, int velocityX, int minX, int maxX, int overX) {
        fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, overX, 0);
    }

    public final void forceFinished(boolean finished) {
        // The Y axis is set first, and the value it returns is then written to X, so both axes end
        // with the same flag.
        AxisScroller.setFinished(mScrollerX, AxisScroller.setFinished(mScrollerY, finished));
    }

    /**
     * Returns how fast the object is moving. Pixels per second.
     *
     * @return Speed of the object in pixels per second.
     */
    public float getCurrVelocity() {
        // The magnitude is taken from mCurrVelocity, while getCurrVelocityX/Y return mVelocity;
        // update() keeps the two equal.
        return (float) Math.sqrt(
                AxisScroller.getCurrVelocity(mScrollerX)
                        * AxisScroller.getCurrVelocity(mScrollerX)
                        + AxisScroller.getCurrVelocity(mScrollerY)
                        * AxisScroller.getCurrVelocity(mScrollerY));
    }

    public float getCurrVelocityX() {
        return AxisScroller.getVelocity(mScrollerX);
    }

    public float getCurrVelocityY() {
        return AxisScroller.getVelocity(mScrollerY);
    }

    /**
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() {
        return AxisScroller.getCurrentPosition(mScrollerX);
    }

    /**
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return AxisScroller.getCurrentPosition(mScrollerY);
    }

    /**
     * Returns the duration of the scrolling.
     *
     * @return The duration in milliseconds.
     */
    @Deprecated
    public final int getDuration() {
        return Math.max(
                AxisScroller.getDuration(mScrollerX),
                AxisScroller.getDuration(mScrollerY));
    }

    /**
     * Returns the final X offset in the scroll.
     *
     * @return The final X offset as an absolute distance from the origin.
     */
    public final int getFinalX() {
        return AxisScroller.getFinal(mScrollerX);
    }

    /**
     * Returns the final Y offset in the scroll.
     *
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final int getFinalY() {
        return AxisScroller.getFinal(mScrollerY);
    }

    public int getSplineFlingDistanceX(int velocity) {
        mScrollerX.computeSplineDistance(velocity);
        return AxisScroller.getSplineDistance(mScrollerX);
    }

    public int getSplineFlingDistanceY(int velocity) {
        mScrollerY.computeSplineDistance(velocity);
        return AxisScroller.getSplineDistance(mScrollerY);
    }

    /**
     * Returns the start X offset in the scroll.
     *
     * @return The start X offset as an absolute distance from the origin.
     */
    public final int getStartX() {
        return AxisScroller.getStart(mScrollerX);
    }

    /**
     * Returns the start Y offset in the scroll.
     *
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final int getStartY() {
        return AxisScroller.getStart(mScrollerY);
    }

    public void init() {
        // These statics are shared by all instances and are reloaded from system properties by
        // every constructor. A non-numeric property value throws NumberFormatException.
        sThresholdFlingVelocitySingle = Integer.valueOf(VivoUtils.getSystemProperty(
                KEY_THRESHOLD_FLING_VELOCITY,
                sEnableFlywheel ? String.valueOf(MAX_VELOCITY_SINGLE)
                        : String.valueOf(MAX_VELOCITY_FLYWHEEL)));
        VivoLog.d(TAG, "THRESHOLD_FLING_VELOCITY=" + sThresholdFlingVelocitySingle);
        sThresholdFlingVelocityFlywheel = Integer.valueOf(VivoUtils.getSystemProperty(
                KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL, String.valueOf(MAX_VELOCITY_FLYWHEEL)));
        VivoLog.d(TAG, "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + sThresholdFlingVelocityFlywheel);
        sEnableThresholdVelocity = true;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return AxisScroller.isScrollFinished(mScrollerX)
                && AxisScroller.isScrollFinished(mScrollerY);
    }

    public boolean isFlingXState() {
        // State 0 is MODE_SPLINE, the in-range fling phase.
        return AxisScroller.getState(mScrollerX) == 0;
    }

    public boolean isFlingYState() {
        return AxisScroller.getState(mScrollerY) == 0;
    }

    public boolean isOverScrolled() {
        // An axis counts as overscrolled only while it is running and not in spline mode, which
        // includes cubic, bounce and scroll states.
        return (!AxisScroller.isScrollFinished(mScrollerX)
                && AxisScroller.getState(mScrollerX) != 0) || (!AxisScroller.isScrollFinished(
                mScrollerY) && AxisScroller.getState(mScrollerY) != 0);
    }

    public boolean isScrollingInDirection(float xvel, float yvel) {
        final int dx = AxisScroller.getFinal(mScrollerX) - AxisScroller.getStart(mScrollerX);
        final int dy = AxisScroller.getFinal(mScrollerY) - AxisScroller.getStart(mScrollerY);
        // A zero velocity matches only zero travel, because signum(0) is 0.
        return !isFinished()
                && Math.signum(xvel) == Math.signum(dx)
                && Math.signum(yvel) == Math.signum(dy);
    }

    /**
     * Notify the scroller that we've reached a horizontal boundary.
     * We may continue to scroll horizontally off the edge of the
     * content, but we'll give the user feedback about the edge.
     *
     * @param start The start coordinate
     * @param over The end coordinate
     * @param overX How much to continue overscrolling horizontally.
     */
    public void notifyHorizontalEdgeReached(int start, int over, int overX) {
        mScrollerX.notifyEdgeReached(start, over, overX);
    }

    /**
     * Notify the scroller that we've reached a vertical boundary.
     * Normally used to communicate the boundary of a child view.
     * We may continue to scroll vertically off the edge of the
     * content, but we'll give the user feedback about the edge.
     *
     * @param start The start coordinate
     * @param over The end coordinate
     * @param overY How much to continue overscrolling vertically.
     */
    public void notifyVerticalEdgeReached(int start, int over, int overY) {
        mScrollerY.notifyEdgeReached(start, over, overY);
    }

    public void removeFlingListener() {
        AxisScroller.removeFlingListener(mScrollerX);
        AxisScroller.removeFlingListener(mScrollerY);
    }

    public boolean scrollingPositioning(int startX, int finalX, int startVelocityX,
                                        int minX, int maxX, int overflingDisX,
                                        int startY, int finalY, int startVelocityY,
                                        int minY, int maxY, int overflingDisY) {
        mMode = FLING_MODE;
        boolean isScrollingX = mScrollerX
                .scrollingPositioning(startX, finalX, startVelocityX, minX, maxX, overflingDisX);
        boolean isScrollingY = mScrollerY
                .scrollingPositioning(startY, finalY, startVelocityY, minY, maxY, overflingDisY);
        return isScrollingX || isScrollingY;
    }

    public boolean scrollingPositioningX(int startX, int finalX, int startVelocityX,
                                         int minX, int maxX, int overflingDisX) {
        mMode = FLING_MODE;
        boolean isScrollingX = mScrollerX.scrollingPositioning(startX, finalX, startVelocityX,
                minX, maxX, overflingDisX);
        return isScrollingX;
    }

    public boolean scrollingPositioningY(int startY, int finalY, int startVelocityY,
                                         int minY, int maxY, int overflingDisY) {
        mMode = FLING_MODE;
        boolean isScrollingY = mScrollerY.scrollingPositioning(startY, finalY, startVelocityY,
                minY, maxY, overflingDisY);
        return isScrollingY;
    }

    /**
     * Sets the X position of the scroller. This is useful when dragging
     * the surface, for example. Future calls to {@link #computeScrollOffset()}
     * will be relative to this new X position.
     *
     * @param newX The new X offset as an absolute distance from the origin.
     */
    public void setCurrX(int newX) {
        AxisScroller.setCurrentPosition(mScrollerX, newX);
        // Setting both position and final keeps abortScroll from jumping back to an old target.
        AxisScroller.setFinal(mScrollerX, newX);
    }

    public void setCurrY(int newY) {
        AxisScroller.setCurrentPosition(mScrollerY, newY);
        AxisScroller.setFinal(mScrollerY, newY);
    }

    public void setEnableThresholdFlingVelocity(boolean flag) {
        sEnableThresholdVelocity = flag;
    }

    @Deprecated
    public void setFinalX(int newX) {
        mScrollerX.setFinalPosition(newX);
    }

    @Deprecated
    public void setFinalY(int newY) {
        mScrollerY.setFinalPosition(newY);
    }

    /**
     * Sets the friction to apply to scrolling when the edge is reached.
     *
     * @param friction A scalar dimension-less value representing the coefficient of
     *                 friction.
     */
    public final void setFriction(float friction) {
        mScrollerX.setEdgeFriction(friction);
        mScrollerY.setEdgeFriction(friction);
    }

    public void setInterpolator(Interpolator i) {
        mInterpolator = i == null ? new FlingInterpolator() : i;
    }

    public void setRestDisplacementThreshold(int threshold) {
        mScrollerX.setRestDisplacementThreshold(threshold);
        mScrollerY.setRestDisplacementThreshold(threshold);
        VivoLog.d(TAG, "mRestDisplacementThreshold = " + threshold);
    }

    public void setRestThresholdVelocity(int v) {
        sRestThresholdVelocity = v;
        VivoLog.d(TAG, "sRestThresholdVelocity = " + sRestThresholdVelocity);
    }

    /**
     * Configure the physics of scrolling positioning by adjusting the tension and friction.
     *
     * @param tension
     * @param friction
     */
    public final void setScrollingPositioningConfig(float tension, float friction) {
        mScrollerX.setScrollCurve(tension, friction);
        mScrollerY.setScrollCurve(tension, friction);
    }

    /**
     * Sets friction coefficient for both x and y axis.
     *
     * @param friction
     */
    public final void setSplineFlingDistanceFriction(float friction) {
        mScrollerX.setScrollFriction(friction);
        mScrollerY.setScrollFriction(friction);
    }

    public void setThresholdFlingVelocity(int threshold) {
        sThresholdFlingVelocitySingle = threshold;
    }

    public void setThresholdFlingVelocityFlywheel(int threshold) {
        sThresholdFlingVelocityFlywheel = threshold;
    }

    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mMode = FLING_MODE;
        boolean isSpringBackX = mScrollerX.springBack(startX, minX, maxX);
        boolean isSpringBackY = mScrollerY.springBack(startY, minY, maxY);
        return isSpringBackX || isSpringBackY;
    }

    public boolean springBackToEndX(int startX, int maxX) {
        mMode = FLING_MODE;
        return mScrollerX.springBackToEnd(startX, maxX);
    }

    public boolean springBackToEndX(int startX, int maxX, int velocityX) {
        mMode = FLING_MODE;
        return mScrollerX.springBackToEnd(startX, maxX, velocityX);
    }

    public boolean springBackToEndY(int startY, int maxY) {
        mMode = FLING_MODE;
        return mScrollerY.springBackToEnd(startY, maxY);
    }

    public boolean springBackToEndY(int startY, int maxY, int velocityY) {
        mMode = FLING_MODE;
        return mScrollerY.springBackToEnd(startY, maxY, velocityY);
    }

    public boolean springBackX(int startX, int minX, int maxX) {
        mMode = FLING_MODE;
        return mScrollerX.springBack(startX, minX, maxX);
    }

    public boolean springBackY(int startY, int minY, int maxY) {
        mMode = FLING_MODE;
        return mScrollerY.springBack(startY, minY, maxY);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * The scroll will use the default value of 250 milliseconds for the
     * duration.
     *
     * @param startX Starting horizontal scroll offset in pixels. Positive
     *               numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers
     *               will scroll the content up.
     * @param dx     Horizontal distance to travel. Positive numbers will scroll the
     *               content to the left.
     * @param dy     Vertical distance to travel. Positive numbers will scroll the
     *               content up.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param startX   Starting horizontal scroll offset in pixels. Positive
     *                 numbers will scroll the content to the left.
     * @param startY   Starting vertical scroll offset in pixels. Positive numbers
     *                 will scroll the content up.
     * @param dx       Horizontal distance to travel. Positive numbers will scroll the
     *                 content to the left.
     * @param dy       Vertical distance to travel. Positive numbers will scroll the
     *                 content up.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    public void startScrollingPositioningX(int startX, int velocityX,
            int snapDis, int minX, int maxX, int overflingDisX) {
        // The spline distance is computed from the raw velocity without sScale, while the later
        // positioning spring uses the scaled velocity.
        int splineFlingDistanceX = getSplineFlingDistanceX(velocityX) + startX;
        VivoLog.d(TAG, "splineFlingDistanceX=" + getSplineFlingDistanceX(velocityX));
        // Java's % keeps the dividend's sign, so negative positions give a negative remainder;
        // computeDistance rounds either sign to the nearest snap. A snapDis of 0 throws
        // ArithmeticException.
        int finalX = splineFlingDistanceX + computeDistance(splineFlingDistanceX % snapDis, snapDis);
        VivoLog.d(TAG, "finalPosition=" + finalX);
        scrollingPositioningX(startX, finalX, velocityX, minX, maxX, overflingDisX);
    }

    public void startScrollingPositioningY(int startY, int velocityY,
            int snapDis, int minY, int maxY, int overflingDisY) {
        int splineFlingDistanceY = getSplineFlingDistanceY(velocityY) + startY;
        VivoLog.d(TAG, "splineFlingDistanceY=" + getSplineFlingDistanceY(velocityY));
        int finalY = splineFlingDistanceY + computeDistance(splineFlingDistanceY % snapDis, snapDis);
        VivoLog.d(TAG, "finalPosition=" + finalY);
        scrollingPositioningY(startY, finalY, velocityY, minY, maxY, overflingDisY);
    }

    /**
     * Returns the time since {@link #startScroll(int, int, int, int, int)}, {@link #fling(int, int, int, int, int, int, int, int, int, int)} or
     * {@link #scrollingPositioning(int, int, int, int, int,
     * int, int, int, int, int, int, int)} was called. This can be used to
     * determine how much the scroller has left to go.
     *
     * @return Time since the scroll started, in milliseconds.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - Math.min(
                AxisScroller.getStartTime(mScrollerX),
                AxisScroller.getStartTime(mScrollerY)));
    }

    /**
     * Interpolator of scroll, used to interpolate the giving time.
     */
    static class FlingInterpolator implements Interpolator {

        public static final float STRETCH = 8.0f;

        /**
         * NORMALIZE scales viscousFluid(1) to exactly 1, which makes OFFSET about 0 in float
         * arithmetic.
         */
        public static final float NORMALIZE = 1 / (viscousFluid(1));

        public static final float OFFSET = 1.0f - NORMALIZE * viscousFluid(1);

        public static float viscousFluid(float x) {
            x *= STRETCH;
            // Below 1 the curve is x - (1 - e^-x), and above it rises exponentially from 1/e
            // toward 1; both pieces give 1/e at x = 1, so the curve is continuous.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f; // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }

            return x;
        }

        @Override
        public float getInterpolation(float t) {
            float interpolated = NORMALIZE * viscousFluid(t);
            // At t = 0 the offset is skipped, so the curve starts at exactly 0.
            if (interpolated > 0) {
                interpolated = interpolated + OFFSET;
            }
            return interpolated;
        }
    }

    static class AxisScroller {

        public static final int MODE_SPLINE = 0;
        public static final int MODE_CUBIC = 1;
        public static final int MODE_BOUNCE = 3;
        public static final int MODE_SCROLL = 4;

        public static final float INFLEXION = 0.35f;

        /**
         * These curves are static and shared by every scroller, so initFromContext,
         * initBounceConfig and initCubicConfig change all instances.
         */
        public static SpringConfig sFlingCurve = new SpringConfig(176, 28);
        public static SpringConfig sSpringCurve = new SpringConfig(176, 26);
        public static SpringConfig sScrollCurve = new SpringConfig(90, 38);
        public static SpringConfig sEdgeCurve = new SpringConfig(0, 2.2);
        public static double sScale = 1.0f;

        // A context-specific coefficient adjusted to physical values.
        public float mPhysicalCoeff;
        public SoftReference<Callback> mListener = null;
        public ReboundSpring mSpline;
        public int mState = 0; // MODE_SPLINE, MODE_CUBIC, MODE_BOUNCE or MODE_SCROLL
        public int mStart; // Start position of this scroller
        public int mFinal; // Final position
        public int mOver; // Overfling range if over fling from external
        public int mCurrentPosition;
        public float mVelocity;
        public float mCurrVelocity;
        public int mDuration; // Duration of the scroll
        public long mStartTime;
        public float mFriction;
        public boolean mFinished;
        public int mMaxRange = Integer.MAX_VALUE;
        public int mMinRange = 0;
        public SpringEstimator mCubic;
        public FlingEstimate mFlingSolver;
        public int mSplineDuration;
        // Distance to travel when a fling or a spring is used.
        public int mSplineDistance;
        // 平滑滚动插值器
        public Interpolator mScrollInterpolator;
        /**
         * A value of -1 means unset; every use falls back to the static More threshold or Less
         * threshold.
         */
        public int mRestDisplacementThreshold = -1;

        public AxisScroller(Context context) {
            mScrollInterpolator = new DecelerateInterpolator();
            mFriction = ViewConfiguration.getScrollFriction();
            mSpline = new ReboundSpring();
            mSpline.setRestDisplacementThreshold(1.0);
            mSpline.setContext(context);
            mCubic = new SpringEstimator(context);
            mFlingSolver = new FlingEstimate();
            mFinished = true;
            // 386.0878 is standard gravity in inches per second squared
            mPhysicalCoeff = context.getResources().getDisplayMetrics().density
                    * 160.0f
                    * 386.0878f
                    * 0.84f;
        }

        /**
         * Approximately 2.358; it is used as the exponent base in the spline distance and duration
         * formulas.
         */
        public static float DECELERATION_RATE = (float) (Math.log(0.78) / Math
                .log(0.9));

        public static int getStart(AxisScroller scroller) {
            return scroller.mStart;
        }

        public static int getDuration(AxisScroller scroller) {
            return scroller.mDuration;
        }

        public static long getStartTime(AxisScroller scroller) {
            return scroller.mStartTime;
        }

        public static double setScale(double scale) {
            sScale = scale;
            return scale;
        }

        public static int setCurrentPosition(AxisScroller scroller, int value) {
            scroller.mCurrentPosition = value;
            return value;
        }

        public static SpringConfig setEdgeCurve(SpringConfig curve) {
            sEdgeCurve = curve;
            return curve;
        }

        public static void setFlingListener(AxisScroller scroller, Callback listener) {
            scroller.setListener(listener);
        }

        private void setListener(Callback listener) {
            if (listener != null) {
                mListener = new SoftReference<Callback>(listener);
            }
        }

        public static boolean isScrollFinished(AxisScroller scroller) {
            return scroller.mFinished;
        }

        public static boolean setFinished(AxisScroller scroller, boolean value) {
            scroller.mFinished = value;
            return value;
        }

        public static int getSplineDistance(AxisScroller scroller) {
            return scroller.mSplineDistance;
        }

        public static SpringConfig setFlingCurve(SpringConfig curve) {
            sFlingCurve = curve;
            return curve;
        }

        public static void removeFlingListener(AxisScroller scroller) {
            scroller.clearListener();
        }

        public static int getState(AxisScroller scroller) {
            return scroller.mState;
        }

        public static int getCurrentPosition(AxisScroller scroller) {
            return scroller.mCurrentPosition;
        }

        public static int setFinal(AxisScroller scroller, int value) {
            scroller.mFinal = value;
            return value;
        }

        public static SpringConfig setSpringCurve(SpringConfig curve) {
            sSpringCurve = curve;
            return curve;
        }

        public static int getFinal(AxisScroller scroller) {
            return scroller.mFinal;
        }

        public static float getCurrVelocity(AxisScroller scroller) {
            return scroller.mCurrVelocity;
        }

        public static float getVelocity(AxisScroller scroller) {
            return scroller.mVelocity;
        }

        public void abortScroll() {
            mCurrentPosition = mFinal;
            mFinished = true;
            // reset the spring
            mSpline.stop();
        }

        private void clearListener() {
            if (mListener != null) {
                mListener.clear();
                mListener = null;
            }
        }

        /**
         * Compute the number of pixels produced cruising at the given velocity.
         */
        private double getSplineFlingDistance(int velocity) {
            final double l = splineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0;
            // distance = coeff × friction × e^(rate / (rate − 1) × ln(0.35|v| / (friction ×
            // coeff))).
            return mPhysicalCoeff * mFriction
                    * Math.exp(DECELERATION_RATE / decelMinusOne * l);
        }

        /**
         * 设置边缘的摩擦系数
         *
         * @param friction
         */
        public void setEdgeFriction(float friction) {
            // This writes into the shared edge curve object, so every scroller that uses it is
            // affected.
            sEdgeCurve.friction = friction;
        }

        public void setScrollCurve(float tension, float friction) {
            sScrollCurve.tension = tension;
            sScrollCurve.friction = friction;
        }

        public void setRestDisplacementThreshold(int threshold) {
            mRestDisplacementThreshold = threshold;
        }

        /**
         * Set the friction on scroll
         *
         * @param friction
         */
        public void setScrollFriction(float friction) {
            mFriction = friction;
        }

        private double splineDeceleration(int velocity) {
            // A velocity of 0 gives log(0) = -Infinity, and computeSplineDistance guards against
            // that.
            final double l = Math.log(0.35f * Math.abs(velocity)
                    / (mFriction * mPhysicalCoeff));
            return l;
        }

        private int splineFlingDuration(int velocity) {
            final double l = splineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0;
            return (int) (1000.0f * Math.exp(l / decelMinusOne));
        }

        public void computeSplineDistance(int velocity) {
            // A zero velocity leaves mSplineDuration unchanged from the previous call.
            if (velocity != 0) {
                mSplineDuration = splineFlingDuration(velocity);
                mSplineDistance = (int) (getSplineFlingDistance(velocity) * Math
                        .signum(velocity));
            } else {
                mSplineDistance = 0;
            }
        }

        public void startScroll(int startPosition, int dx, int duration) {
            mFinished = false;
            mStart = startPosition;
            mFinal = startPosition + dx;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = duration;
            mVelocity = 0;
            mState = MODE_SCROLL;
        }

        public void fling(int start, int velocity, int min, int max, int over) {
            VivoLog.d(TAG, "start fling");
            mOver = over;
            mFinished = false;
            // sScale is applied once here, and startSpringBack scales the velocity again, so an
            // out-of-range start is scaled twice. Example: scale 2 and velocity 1000 give a spring
            // velocity of 4000.
            velocity = (int) (velocity * sScale);
            mCurrVelocity = mVelocity = velocity;
            mDuration = 0;
            mStart = start;
            mCurrentPosition = start;
            // out of range, spring back to the nearest bound
            if (start > max || start < min) {
                int finalPosition = start > max ? max : min;
                startSpringBack(start, finalPosition, velocity);
                return;
            }
            mMaxRange = max;
            mMinRange = min;
            mState = MODE_SPLINE;
            // fling with in range
            mFlingSolver.start(start, velocity, sRestThresholdVelocity,
                    (float) sEdgeCurve.friction);
            double totalDistance = 0;
            if (velocity != 0) {
                // Duration of fling
                mDuration = mSplineDuration = (int) mFlingSolver.getDuration();
                totalDistance = mFlingSolver.getDistance();
            }
            // The solver gives an unsigned distance, and the velocity sign restores its direction.
            // When velocity is 0 the distance is 0 and the final position stays at start.
            mSplineDistance = (int) (totalDistance * Math.signum(velocity));
            mFinal = start + mSplineDistance;
            // mFinal is clamped to [min, max], but the spline itself is free to overshoot;
            // updateOverfling catches that overshoot.
            if (mFinal < min) {
                mFinal = min;
            }
            if (mFinal > max) {
                mFinal = max;
            }
            mStartTime = SystemClock.uptimeMillis();
            mSpline.setCurrentPosition(start);
            mSpline.setVelocity(velocity);
            mSpline.setSpringConfig(sEdgeCurve);
            mSpline.setSnapOnRest(true);
            mSpline.setRestSpeedThreshold(sRestThresholdVelocity);
            mSpline.setRestDisplacementThreshold(
                    mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                            : sRestDisplacementThresholdMore);
            mSpline.setEndPosition(
                    start >= max ? (double) min : max);
        }

        /**
         * @param start
         * @param end
         * @param velocity
         */
        private void startSpringBack(int start, int end, int velocity) {
            VivoLog.d(TAG, "start spring back");
            mFinished = false;
            mVelocity = velocity;
            mState = MODE_CUBIC;
            mStart = start;
            mCurrVelocity = mVelocity;
            mCurrentPosition = mStart;
            mFinal = end;
            // Spring backs use a fixed overfling band of 100 px, and this replaces any
            // caller-provided over value.
            mOver = 100;
            mStartTime = SystemClock.uptimeMillis();
            mSpline.setSpringConfig(sSpringCurve);
            mSpline.setCurrentPosition(start);
            int k = (int) (sScale * velocity);
            mSpline.setVelocity(k);
            mSpline.setSnapOnRest(true);
            mSpline.setRestSpeedThreshold(sRestThresholdVelocity);
            mSpline.setRestDisplacementThreshold(
                    mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                            : sRestDisplacementThresholdMore);
            mSpline.setEndPosition(end);
            mCubic.start(
                    start, end, k, sSpringCurve,
                    mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                            : sRestDisplacementThresholdMore,
                    sRestThresholdVelocity);
            // The duration comes from the cubic solver, while the motion itself comes from
            // mSpline; both are set up from the same start, end and velocity.
            mDuration = (int) mCubic.estimateDurationMs();
        }

        public void notifyEdgeReached(int start, int end, int over) {
            VivoLog.d(TAG, "start notify edge reached");
            if (mState == MODE_SPLINE) {
                mOver = over;
                // The bounce carries on the velocity the spline has right now, so the motion stays
                // continuous when it switches from fling curve to bounce curve.
                float currVelocity = (float) mSpline.getVelocity();
                mSpline.setSpringConfig(sFlingCurve);
                mState = MODE_BOUNCE;
                mStart = start;
                mStartTime = SystemClock.uptimeMillis();
                mSpline.setCurrentPosition(start);
                mSpline.setVelocity(currVelocity);
                mSpline.setSnapOnRest(true);
                mSpline.setRestSpeedThreshold(sRestThresholdVelocity);
                mSpline.setRestDisplacementThreshold(
                        mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                                : sRestDisplacementThresholdMore);
                mSpline.setEndPosition(end);
                mFinal = end;
            } else if (mState == MODE_SCROLL) {
                mCurrentPosition = mFinal = 0;
                mFinished = true;
            }
        }

        public boolean scrollingPositioning(int start, int finalPosition, int velocity, int min,
                                            int max, int over) {
            VivoLog.d(TAG, "start scrolling positioning");
            mOver = over;
            mFinished = false;
            mCurrVelocity = mVelocity = velocity;
            mDuration = 0;
            mStart = start;
            mCurrentPosition = mStart;
            // The target is pushed past finalPosition by the rest threshold in the direction of
            // travel, so the spring can settle within the threshold of the snap point. Example:
            // start 0, final 300 and a threshold of 1 give 301.
            if (start > finalPosition) {
                finalPosition -=
                        mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                                : sRestDisplacementThresholdLess;
            } else {
                finalPosition +=
                        mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                                : sRestDisplacementThresholdLess;
            }
            mFinal = finalPosition;
            // An out-of-range start springs back to a bound, yet mFinal was already set to the
            // adjusted snap target just above.
            if (start > max || start < min) {
                int finalForSpring = start > max ? max : min;
                startSpringBack(start, finalForSpring, velocity);
                return !mFinished;
            }
            mMaxRange = max;
            mMinRange = min;
            mState = MODE_SPLINE;
            mStartTime = SystemClock.uptimeMillis();
            mSpline.setSpringConfig(sScrollCurve);
            mSpline.setCurrentPosition(start);
            // The int velocity is multiplied by a double and cast back, so the fractional part is
            // lost. Example: 1001 at scale 1.5 gives 1501.
            velocity *= sScale;
            // Unlike fling and spring back, the positioning spring is configured with false here.
            mSpline.setSnapOnRest(false);
            mSpline.setRestSpeedThreshold(sRestThresholdVelocity);
            mSpline.setRestDisplacementThreshold(
                    mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                            : sRestDisplacementThresholdLess);
            mSpline.setVelocity(velocity);
            mSpline.setEndPosition(finalPosition);
            mCubic.start(
                    start, finalPosition, velocity, sScrollCurve,
                    mRestDisplacementThreshold > 0 ? mRestDisplacementThreshold
                            : sRestDisplacementThresholdLess,
                    sRestThresholdVelocity);
            mDuration = (int) mCubic.estimateDurationMs();
            return !mFinished;
        }

        /**
         * @return is over spring need to be back
         */
        public boolean updateOverfling() {
            if (mState != MODE_SPLINE) {
                return false;
            }
            // Below the range always counts; above the range counts only while there is velocity,
            // so a stopped position past max does not start a bounce here.
            if (mCurrentPosition < mMinRange
                    || (mCurrentPosition > mMaxRange && mVelocity != 0.0f)) {
                // fling out of range, do overflinging
                VivoLog.d(TAG, "over fling need to spring back");
                // do shown edge glow
                if (mListener != null && mListener.get() != null) {
                    // The listener is held through a SoftReference, so it may already be gone;
                    // both null checks are needed.
                    mListener.get().run();
                }
                VivoLog.d(TAG, "mOverflingMinRange=" + mMinRange
                        + " , mOverflingMaxRange=" + mMaxRange
                        + " , mCurrentPosition=" + mCurrentPosition + " , mOver="
                        + mOver);
                // For a low overshoot this end is compared with mCurrentPosition, which is below
                // mMinRange and so, when mOver is not negative, never above end; the bounce
                // therefore starts from the current position.
                int end = mMaxRange + mOver;
                if (mCurrentPosition < mMinRange) {
                    if (mCurrentPosition > end) {
                        notifyEdgeReached(end, mMinRange, mOver);
                    } else {
                        notifyEdgeReached(mCurrentPosition, mMinRange, mOver);
                    }
                }
                // Not an else: once the branch above has set MODE_BOUNCE, mCurrentPosition has not
                // changed, so at most one of the two branches applies.
                if (mCurrentPosition > mMaxRange) {
                    end = mMaxRange + mOver;
                    if (mCurrentPosition > end) {
                        // beyond the over-fling range, bounce from its limit
                        notifyEdgeReached(end, mMaxRange, mOver);
                    } else {
                        // within the over-fling range, bounce from the current position
                        notifyEdgeReached(mCurrentPosition, mMaxRange, mOver);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Spring back without velocity, usually to initiate velocity be zero.
         *
         * @param start Start value
         * @param end   End value
         * @return true if it should be changed back, false otherwise.
         */
        public boolean springBackToEnd(int start, int end) {
            // mFinished starts out true, and only startSpringBack clears it, so the return value
            // tells whether a spring back actually began.
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            startSpringBack(start, end, 0);
            return !mFinished;
        }

        /**
         * Spring back into the range with the given velocity.
         *
         * @param start    Start value
         * @param minRange The min value of the range
         * @param maxRange The max value of the range
         * @param velocity The velocity of the spring back
         * @return true if it should be changed back, false otherwise.
         */
        public boolean springBackInRange(int start, int minRange, int maxRange, int velocity) {
            // Same rule as springBack: a start already inside [minRange, maxRange] leaves the axis
            // finished and returns false.
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            mDuration = 0;
            if (start < minRange) {
                startSpringBack(start, minRange, velocity);
            } else if (start > maxRange) {
                startSpringBack(start, maxRange, velocity);
            }
            return !mFinished;
        }

        /**
         * Spring back with certain velocity.
         *
         * @param start    Start value
         * @param end      End value
         * @param velocity The velocity deciding the springback physical simulation
         * @return true if it should be changed back, false otherwise.
         */
        public boolean springBackToEnd(int start, int end, int velocity) {
            // This overload does not reset mFinished first; startSpringBack always clears it, so
            // this always returns true.
            mFinal = start;
            mStart = start;
            mVelocity = velocity;
            mDuration = 0;
            startSpringBack(start, end, velocity);
            return !mFinished;
        }

        /**
         * @param q interpolated progress from 0 to 1
         */
        public void updatePosition(float q) {
            // Linear step between start and final, rounded; q may go past 1 if the interpolator
            // overshoots.
            mCurrentPosition = mStart + Math.round(q * (mFinal - mStart));
        }

        public void setFinalPosition(int finalPosition) {
            mFinal = finalPosition;
            mFinished = false;
        }

        public void extendDuration(int extend) {
            // The duration is reset to the time elapsed so far plus extend, measured from the
            // original start.
            mDuration = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime) + extend;
            mFinished = false;
        }

        /**
         * @return current position cross the overlimit of over distance
         */
        public boolean isOutOfOverRange() {
            // The band is the range widened by mOver on both sides.
            return mCurrentPosition > mMaxRange + mOver
                    || mCurrentPosition < mMinRange - mOver;
        }

        public boolean springBack(int start, int minRange, int maxrange) {
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            mDuration = 0;
            // A start already in range leaves the axis finished, and false is returned.
            if (start < minRange) {
                startSpringBack(start, minRange, 0);
            } else if (start > maxrange) {
                startSpringBack(start, maxrange, 0);
            }
            return !mFinished;
        }

        public boolean update() {
            long time = SystemClock.uptimeMillis();
            if (mState == MODE_SCROLL) {
                final long elapsedTime = time - mStartTime;
                final int duration = mDuration;
                if (elapsedTime < duration) {
                    float q = (elapsedTime) / (float) duration;
                    q = mScrollInterpolator.getInterpolation(q);
                    if (!mFinished) {
                        updatePosition(q);
                    }
                    return true;
                } else {
                    abortScroll();
                    return false;
                }
            } else {
                // The spring clock restarts on every update: t is the seconds since the previous
                // frame, and mStartTime moves to now below. Example: frames at 1000 ms and 1016 ms
                // step the spring by 0.016 s.
                double t = (time - mStartTime) / (double) 1000;
                // update new position/velocity
                mSpline.advance(t);
                mCurrVelocity = (float) mSpline.getVelocity();
                mVelocity = mCurrVelocity;
                VivoLog.d(TAG2, "UPDATE : mVelocity=" + mVelocity);
                // Later frames measure from here, so mStartTime no longer marks when the fling
                // began once updates have run.
                mStartTime = time;
                switch (mState) {
                    case MODE_SPLINE:
                        mCurrentPosition = (int) Math.round(mSpline.getCurrentPosition());
                        VivoLog.d(TAG2, "SPLINE : mCurrentPosition="
                                + mCurrentPosition);
                        // An overfling switches to MODE_BOUNCE inside updateOverfling, and the
                        // spline then holds the bounce, so the position reported for this frame is
                        // pinned to mFinal.
                        if (updateOverfling()) {
                            // Spring back: keep the current position at mFinal
                            mCurrentPosition = mFinal;
                        } else if (mSpline.isAtRest()) {
                            // Finished: the final position is where the spline stopped
                            mFinal = mCurrentPosition;
                        }
                        // The axis keeps running until the spline reports rest, even when the
                        // position has been clamped this frame.
                        return !mSpline.isAtRest();
                    case MODE_CUBIC:
                        mCurrentPosition = (int) Math.round(mSpline.getCurrentPosition());
                        VivoLog.d(TAG2, "CUBIC : mCurrentPosition=" + mCurrentPosition);
                        // At rest the position is set to 0, not to the target, and false is
                        // returned so computeScrollOffset calls abortScroll, which puts
                        // mCurrentPosition back to mFinal.
                        if (mSpline.isAtRest()) {
                            VivoLog.d(TAG, "case CUBIC : spring is reset");
                            mCurrentPosition = 0;
                            if (!mSpline.isAtRest()) {
                                mSpline.stop();
                            }
                            return false;
                        }
                        return true;

                    case MODE_BOUNCE:
                        mCurrentPosition = (int) Math.round(mSpline.getCurrentPosition());
                        VivoLog.d(TAG2, "BOUNCE : mCurrentPosition=" + mCurrentPosition);
                        // A bounce that passes the overfling band is clamped to its edge, minRange
                        // - mOver or maxRange + mOver, and a fresh spring back starts from there.
                        if (isOutOfOverRange()) {
                            VivoLog.d(TAG, "case BOUNCE "
                                    + ": current position is too over");
                            // stop the spring and spring back from the over-scroll limit
                            if (!mSpline.isAtRest()) {
                                mSpline.stop();
                            }
                            if (mCurrentPosition < mMinRange) {
                                mCurrentPosition = mMinRange - mOver;
                                springBack(mCurrentPosition, mMinRange, mMaxRange);
                            } else if (mCurrentPosition > mMaxRange) {
                                mCurrentPosition = mMaxRange + mOver;
                                springBack(mCurrentPosition, mMinRange, mMaxRange);
                            }
                        }
                        if (mSpline.isAtRest()) {
                            VivoLog.d(TAG, "case BOUNCE : spring is reset");
                            mCurrentPosition = 0;
                            if (!mSpline.isAtRest()) {
                                mSpline.stop();
                            }
                            return false;
                        }
                        return true;
                    default:
                        return true;
                }
            }
        }
    }

}
