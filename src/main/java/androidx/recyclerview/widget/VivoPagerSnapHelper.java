/*
 * Snaps a RecyclerView page by page like PagerSnapHelper, but runs the fling snap through a
 * ReboundSmoothScroller timed by a spring interpolator. attachToRecyclerView registers a scroll
 * listener and this helper as fling listener, resets the velocity limits and builds a
 * VPInterpolator2 from the current SpringConfig. onFling stores both velocities, then
 * snapFromFling targets a page. The scroller's onTargetFound uses the stored velocity on the
 * scrollable axis to pick either a fixed viscous-fluid duration or a clamped spring.
 * ScrollerListener receives start, spring-end and idle events.
 */
package androidx.recyclerview.widget;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.springkit.interpolator.VPInterpolator2;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.snap.ReboundSmoothScroller;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.converter.ReboundValueConversion;

/**
 * 弹簧阻尼冲击力的PagerSnapHelper
 */
public class VivoPagerSnapHelper extends PagerSnapHelper implements IVivoHelper {
    private static final String TAG = "VivoPagerSnapHelper";
    public static final float MILLISECONDS_PER_INCH = 100f;
    //弹簧阻尼系数默认值
    public static final float SPRING_DAMPINGRATIO = 0.95f;
    //弹簧弹力系数默认值
    public static final float SPRING_STIFFNESS = 250f;
    public static final int MIN_SNAP_VELOCITY = 15000;
    public static final int MAX_SNAP_VELOCITY = 24000;
    public static final int MIN_VELOCITY = 7000;
    public static final int DEFAULT_VISCOUSFLUID_DURATION = 550;

    private float mFriction = 0.0f;//摩擦因子
    /**
     * The tension and friction setters below edit this object in place, and each attach hands it
     * to the new interpolator.
     */
    private SpringConfig mSpringConfig = SpringConfig.fromGoogleDampingRatioAndStiffness(SPRING_DAMPINGRATIO, SPRING_STIFFNESS);
    private float mSpringDampingRatio = SPRING_DAMPINGRATIO;
    private float mSpringStiffness = SPRING_STIFFNESS;
    private int mMinimumVelocity;//当速度小于mMinimumVelocity时中动画会减速到0
    private int mMinSnapVelocity;//速度大于mMinimumVelocity小于mMinSnapVelocity时snap动画速度设置为mMinSnapVelocity
    private int mMaxSnapVelocity;//速度大于mMaxSnapVelocity时snap动画速度设置为mMaxSnapVelocity
    /**
     * Last velocities passed to onFling, read by onTargetFound and getVelocity until the next
     * fling.
     */
    private int mVelocityX;
    private int mVelocityY;

    private ScrollerListener mScrollerListener;

    //Velocity大于mMinimumVelocity和Velocity小于mMinimumVelocity，使用不一样的阻尼参数和时间
    private int mViscousfluidDuration = DEFAULT_VISCOUSFLUID_DURATION;
    //默认使用SPRING_MODE
    private int mInterPolatorMode = 0;
    /**
     * Created anew on each attach to a non-null view, so it is null before the first attach.
     */
    private VPInterpolator2 mVPInterpolator2;

    /**
     * Notified from onFling, because the RecyclerView's single fling-listener slot is taken by
     * this helper.
     */
    private RecyclerView.OnFlingListener mOtherOnFlingListener;


    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Only an idle state that follows real movement triggers a snap, so repeated idle states
        // without motion do nothing.
        boolean mScrolled = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                // mScrolled is cleared first. If the snap itself scrolls, onScrolled sets it again
                // and one more idle pass follows.
                snapToTargetExistingView();
                LogKit.d(TAG, "SCROLL_STATE_IDLE");
                if (mScrollerListener != null) {
                    mScrollerListener.idle();
                }
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
            throws IllegalStateException {
        if (mRecyclerView == recyclerView) {
            return; // nothing to do
        }
        if (mRecyclerView != null) {
            // Listeners are removed from the previous view first, so one helper serves at most one
            // RecyclerView at a time.
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            setupCallbacks();
            // Velocity limits return to their defaults on every attach, so setMinVelocity and the
            // snap-velocity setters only hold if called after attaching.
            mMinimumVelocity = MIN_VELOCITY;
            mMinSnapVelocity = MIN_SNAP_VELOCITY;
            mMaxSnapVelocity = MAX_SNAP_VELOCITY;
            mVPInterpolator2 = new VPInterpolator2();
            mVPInterpolator2.setSpringConfig(mSpringConfig);
            snapToTargetExistingView();
        }
    }

    private void setupCallbacks() throws IllegalStateException {
        // A view that already has a fling listener is rejected. Give a second fling consumer to
        // this helper's setOnFlingListener instead.
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(this);
    }

    private void destroyCallbacks() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }

    public void setOnFlingListener(RecyclerView.OnFlingListener onFlingListener) {
        mOtherOnFlingListener = onFlingListener;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        LogKit.d(TAG, "fling begin");
        if (mOtherOnFlingListener != null) {
            // The chained listener's return value is ignored; this helper alone decides whether
            // the fling is consumed.
            mOtherOnFlingListener.onFling(velocityX, velocityY);
        }
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }

        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
        // Stored before the threshold test, so even a rejected fling changes what getVelocity
        // reports.
        mVelocityX = velocityX;
        mVelocityY = velocityY;
        // Either axis above the view's minimum fling velocity qualifies. Returning false lets
        // RecyclerView run its normal fling.
        if ((Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                && snapFromFling(layoutManager, velocityX, velocityY)) {
            return true;
        }
        return false;
    }

    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX,
                                  int velocityY) {
        // Returns false, leaving the fling unhandled, when there is no scroll-vector support, no
        // scroller or no target page.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }
        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);

        if (smoothScroller == null) {
            return false;
        }

        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    @Override
    void snapToTargetExistingView() {
        LogKit.d(TAG, "snapToTargetExistingView");
        super.snapToTargetExistingView();
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        LogKit.d(TAG, "findSnapView");
        return super.findSnapView(layoutManager);
    }

    @Nullable
    @Override
    public int[] calculateScrollDistance(int velocityX, int velocityY) {
        LogKit.d(TAG, "calculateScrollDistance velocityX=" + velocityX + " , velocityY=" + velocityY);
        return super.calculateScrollDistance(velocityX, velocityY);
    }

    @Nullable
    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new ReboundSmoothScroller(mRecyclerView.getContext()) {

            @Override
            protected void onTargetFound(@NonNull View targetView, @NonNull RecyclerView.State state, @NonNull Action action) {
                if (mRecyclerView == null) {
                    return;
                }
                int[] snapDistances = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                int velocity = 0;
                int dxy = 0;
                // Horizontal takes precedence. A layout scrolling neither way zeroes the
                // interpolator values and leaves the action untouched.
                if (layoutManager.canScrollHorizontally()) {
                    dxy = dx;
                    velocity = mVelocityX;
                } else if (layoutManager.canScrollVertically()) {
                    dxy = dy;
                    velocity = mVelocityY;
                } else {
                    setValue(0, 0);
                    return;
                }
                final int time;
                // Below mMinimumVelocity (default 7000), including zero, mode 1 runs for
                // mViscousfluidDuration whatever mInterPolatorMode is, and setValue is not called.
                if (Math.abs(velocity) < mMinimumVelocity) {
                    //VISCOUSFLUID_MODE
                    mVPInterpolator2.setInterpolatorMode(1);
                    LogKit.d(VivoPagerSnapHelper.TAG, "VISCOUSFLUID_MODE: velocity=" + velocity);
                    time = mViscousfluidDuration;
                } else {

                    final int signum = (int) Math.signum(velocity);
                    // The magnitude is clamped into [mMinSnapVelocity, mMaxSnapVelocity] with the
                    // sign kept. With the defaults, -9000 becomes -15000 and 30000 becomes 24000.
                    // If the minimum exceeds the maximum, the maximum wins.
                    velocity = signum * Math.min(Math.max(mMinSnapVelocity, Math.abs(velocity)), mMaxSnapVelocity);
                    setValue(dxy, velocity);
                    mVPInterpolator2.setInterpolatorMode(mInterPolatorMode);
                    LogKit.d(VivoPagerSnapHelper.TAG, "SPRING_MODE: velocity=" + velocity + ", dxy=" + dxy);
                    // The duration is read after setValue has given the interpolator the distance
                    // and clamped velocity.
                    time = (int) mVPInterpolator2.getDuration();
                }

                // A non-positive time skips both the startScroll callback and action.update.
                if (time > 0) {
                    if (mScrollerListener != null) {
                        mScrollerListener.startScroll(time);
                    }
                    LogKit.d("ReboundSmoothScroller", "onTargetFound : dx=" + dx + " , dy=" + dy);
                    action.update(dx, dy, time, mVPInterpolator2);
                }

            }


            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 100 ms per inch divided by dots per inch, e.g. 0.25 at
                // 400 dpi.
                return VivoPagerSnapHelper.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * Writes raw values; mSpringDampingRatio and mSpringStiffness stay unchanged, so their getters
     * keep the older numbers.
     */
    public void setSpringConfig(double tension, double friction) {
        mSpringConfig.tension = tension;
        mSpringConfig.friction = friction;
    }

    /**
     * The converted inputs are not stored in the fields the damping and stiffness getters read.
     */
    public void setDampingRatioSpringConfig(double stiffness, double damp) {
        mSpringConfig.tension = ReboundValueConversion.tensionFromStiffness(stiffness);
        mSpringConfig.friction = ReboundValueConversion.frictionFromDampingRatio(damp, stiffness);
    }

    /**
     * 设置弹簧参数（Tension和Friction）
     */
    public void setSpringConfig(SpringConfig mSpringConfig) {
        // Replaces only the field. An interpolator already built at attach keeps the config it was
        // given, and the in-place setters then edit this new object.
        this.mSpringConfig = mSpringConfig;
    }

    public SpringConfig getSpringConfig() {
        return mSpringConfig;
    }

    private void setValue(int distance, int velocity) {
        LogKit.d(TAG, "setValue distance=" + distance);
        mVPInterpolator2.setValue(distance, velocity);
    }

    /**
     * 设置最小速度，当速度小于这个值时会触发VISCOUSFLUID_MODE
     */
    public void setMinVelocity(int velocity) {
        mMinimumVelocity = velocity;
    }

    /**
     * 当速度大于MinimumVelocity并且小于SnapMinVelocity时，使用SnapMinVelocity当成速度
     */
    public void setSnapMinVelocity(int velocity) {
        mMinSnapVelocity = velocity;
    }

    /**
     * 当速度大于MaxSnapVelocity时，使用MaxSnapVelocity当成速度
     */
    public void setSnapMaxVelocity(int mMaxSnapVelocity) {
        this.mMaxSnapVelocity = mMaxSnapVelocity;
    }

    /**
     * 设置弹簧阻尼系数（取值范围0-1）：
     * 1.=1时，弹簧按照弹力系数稳定速度弹起一次后就会恢复原来位置
     * 2.<1,=0时，弹簧按照弹力系数周期性振动（大于0.5系数越大阻尼震荡越小）
     * 3.>1时，弹簧无法弹起恢复到原来位置，也就是没有振动效果
     */
    public void setSpringDampingRatio(float damp) {
        mSpringDampingRatio = damp;
        // Friction is derived from the stored stiffness, so call setSpringStiffness first.
        // Changing stiffness afterwards updates tension only, and friction keeps the old
        // stiffness.
        mSpringConfig.friction = ReboundValueConversion.frictionFromDampingRatio(mSpringDampingRatio, mSpringStiffness);
    }

    /**
     * 设置弹力系数
     */
    public void setSpringStiffness(float tension) {
        mSpringStiffness = tension;
        mSpringConfig.tension = ReboundValueConversion.tensionFromStiffness(mSpringStiffness);
    }

    @Override
    public float getVPInterpolatorVel() {
        // Returns 0 before the first attach.
        return mVPInterpolator2 != null ? (float) mVPInterpolator2.getSpringEstimateVelocity() : 0;
    }

    public int getVelocity() {
        // Truncated length of the last fling vector: 3000 and 4000 give 5000.
        return (int) Math.hypot(mVelocityX, mVelocityY);
    }

    public int getMinVelocity() {
        return mMinimumVelocity;
    }

    public int getSnapMinVelocity() {
        return mMinSnapVelocity;
    }

    public int getSnapMaxVelocity() {
        return mMaxSnapVelocity;
    }

    public float getSpringDampingRatio() {
        return mSpringDampingRatio;
    }

    public float getSpringStiffness() {
        return mSpringStiffness;
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        mScrollerListener = scrollerListener;
        // endScroll is wired only if attach has already built the interpolator, and a later
        // re-attach builds a fresh one without it. startScroll and idle read mScrollerListener
        // directly.
        if (mVPInterpolator2 != null) {
            mVPInterpolator2.setListener(new VPInterpolator2.Listener() {
                @Override
                public void endScroll() {
                    if (mScrollerListener != null) {
                        mScrollerListener.endScroll();
                    }
                }
            });
        }
    }

    public void removeScrollerListener() {
        // The endScroll bridge stays on the interpolator, but it finds null and does nothing.
        mScrollerListener = null;
    }

    /**
     * 粘性流体模式的时间，只接受大于0的值
     */
    public void setViscousfluidDuration(int viscousFluidDuration) {
        if (viscousFluidDuration > 0) {
            mViscousfluidDuration = viscousFluidDuration;
        }
    }

    /**
     * 默认SPRING_MODE(0)，可选VISCOUSFLUID_MODE(1)，其他值按SPRING_MODE处理
     */
    public void setInterPolatorMode(int interPolatorMode) {
        if (interPolatorMode != 0 && interPolatorMode != 1) {
            interPolatorMode = 0;
        }
        // The chosen mode is applied only on the fast branch of onTargetFound.
        mInterPolatorMode = interPolatorMode;
    }

    /**
     * startScroll receives the duration in ms just before action.update. endScroll comes from the
     * interpolator. idle fires after a settled scroll has been snapped.
     */
    public interface ScrollerListener {
        void startScroll(int duration);

        void endScroll();

        void idle();
    }
}
