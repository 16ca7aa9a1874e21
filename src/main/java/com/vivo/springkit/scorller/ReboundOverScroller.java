package com.vivo.springkit.scorller;

import android.content.Context;
import android.view.Choreographer;

/**
 * The spring kit's over-scroller: the widget SDK's rebound scroller (fling, over-fling bounce and
 * spring back, all on springs) with the kinds of spring back the nested-scroll layouts and the
 * water slide ask for, and a frame driver for callers that are not views.
 * <p>
 * Each kind of spring back (plain, bound, fling snap, water) has its own spring; the joined
 * scroller reads the spring of a spring back when it starts, so a kind is put in place just
 * before its start and the plain one right after.
 */
public class ReboundOverScroller extends com.evmerel.widget.common.view.ReboundOverScroller {
    private double mCubicTension = ConstantsOverScroller.DEFAULT_CUBIC_TENSION;
    private double mCubicFriction = ConstantsOverScroller.DEFAULT_CUBIC_FRICTION;
    private double mBoundTension = ConstantsOverScroller.DEFAULT_BOUND_TENSION;
    private double mBoundFriction = ConstantsOverScroller.DEFAULT_BOUND_FRICTION;
    private double mFlingSnapTension = ConstantsOverScroller.DEFAULT_FLING_SNAP_TENSION;
    private double mFlingSnapFriction = ConstantsOverScroller.DEFAULT_FLING_SNAP_FRICTION;
    private double mWaterTension = ConstantsOverScroller.DEFAULT_WATER_TENSION;
    private double mWaterFriction = ConstantsOverScroller.DEFAULT_WATER_FRICTION;
    private boolean mLinearFrictionEnable = true;

    private ScrollerListener mListener;
    private boolean mRunning;
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // A frame already on its way after cancel() must neither step the scroller nor post
            // another frame.
            if (!mRunning) {
                return;
            }
            // Read once, so a start() with another listener made inside update() does not change
            // whom this frame tells.
            ScrollerListener listener = mListener;
            if (computeScrollOffset()) {
                if (listener != null) {
                    listener.update();
                }
                // A frame callback fires once per post, so it is posted again only while the
                // scroller still moves.
                Choreographer.getInstance().postFrameCallback(this);
            } else {
                // Cleared before stop(), so a listener that calls start() from stop() begins a new
                // run instead of being ignored.
                mRunning = false;
                if (listener != null) {
                    listener.stop();
                }
            }
        }
    };

    public ReboundOverScroller(Context context) {
        super(context);
    }

    /**
     * The plain spring back (springBackToEnd).
     */
    @Override
    public void initCubicConfig(double tension, double friction) {
        mCubicTension = tension;
        mCubicFriction = friction;
        // Kept so that springBackWith can put the plain spring back after lending the scroller
        // another one.
        super.initCubicConfig(tension, friction);
    }

    /**
     * The bounce after an over-fling, and the spring back of springBackBoundToEnd.
     */
    @Override
    public void initBounceConfig(double tension, double friction) {
        mBoundTension = tension;
        mBoundFriction = friction;
        // Kept as well for springBackBoundToEnd, which lends it to the scroller as a spring back
        // spring.
        super.initBounceConfig(tension, friction);
    }

    /**
     * The spring back of springBackFlingSnapToEnd.
     */
    public void initFlingSnapConfig(double tension, double friction) {
        // Only stored; it takes effect at the next springBackFlingSnapToEnd call.
        mFlingSnapTension = tension;
        mFlingSnapFriction = friction;
    }

    /**
     * The spring back of springBackWaterToEnd.
     */
    public void initWaterConfig(double tension, double friction) {
        mWaterTension = tension;
        mWaterFriction = friction;
    }

    /**
     * Whether a fling decelerates by a friction proportional to its speed. The joined scroller's
     * fling always does (its edge-friction spring); the layouts turn it off and keep that fling.
     */
    public void setLinearFrictionEnable(boolean enable) {
        mLinearFrictionEnable = enable;
    }

    public boolean isLinearFrictionEnable() {
        return mLinearFrictionEnable;
    }

    /** Restores the default displacement at which a spring back counts as settled. */
    public void restDisplacementThreshold() {
        setRestDisplacementThreshold(-1);
    }

    /** Restores the default speed below which a spring back counts as settled. */
    public void restThresholdVelocity() {
        setRestThresholdVelocity(ConstantsOverScroller.DEFAULT_REST_THRESHOLD_VELOCITY);
    }

    public boolean springBackBoundToEndX(int startX, int endX, int velocityX) {
        return springBackWith(mBoundTension, mBoundFriction, true, startX, endX, velocityX);
    }

    public boolean springBackBoundToEndY(int startY, int endY, int velocityY) {
        return springBackWith(mBoundTension, mBoundFriction, false, startY, endY, velocityY);
    }

    public boolean springBackFlingSnapToEndX(int startX, int endX, int velocityX) {
        return springBackWith(mFlingSnapTension, mFlingSnapFriction, true, startX, endX, velocityX);
    }

    public boolean springBackFlingSnapToEndY(int startY, int endY, int velocityY) {
        return springBackWith(mFlingSnapTension, mFlingSnapFriction, false, startY, endY, velocityY);
    }

    public boolean springBackWaterToEndX(int startX, int endX, int velocityX) {
        return springBackWith(mWaterTension, mWaterFriction, true, startX, endX, velocityX);
    }

    public boolean springBackWaterToEndY(int startY, int endY, int velocityY) {
        return springBackWith(mWaterTension, mWaterFriction, false, startY, endY, velocityY);
    }

    /** Starts a spring back on the given spring, then puts the plain spring back in place. */
    private boolean springBackWith(double tension, double friction, boolean horizontal, int start, int end, int velocity) {
        // Must come before the start, since the joined scroller reads the spring only when a
        // spring back starts.
        super.initCubicConfig(tension, friction);
        boolean result = horizontal ? springBackToEndX(start, end, velocity) : springBackToEndY(start, end, velocity);
        // Restored whatever the result, so a later plain springBackToEnd never runs on the
        // borrowed spring.
        super.initCubicConfig(mCubicTension, mCubicFriction);
        return result;
    }

    /**
     * Runs the scroller on the display's frames: listener.update() after each step that moved,
     * listener.stop() once it has settled. Call on a thread with a Looper.
     */
    public void start(ScrollerListener listener) {
        mListener = listener;
        // A second start only swaps the listener; posting the callback twice would step the
        // scroller twice per frame.
        if (mRunning) {
            return;
        }
        mRunning = true;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    /**
     * Stops the frames and the motion where it is; the listener is not told.
     */
    public void cancel() {
        if (mRunning) {
            mRunning = false;
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        // Runs even when start() was never called, so motion driven some other way stops too.
        forceFinished(true);
    }

    public boolean isRunning() {
        return mRunning;
    }
}
