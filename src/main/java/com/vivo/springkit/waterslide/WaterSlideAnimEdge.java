/*
 * Drives the snap-to-edge motion of a floating window whose position the caller reports. It damps
 * drags that run past a screen edge, flings or eases the window toward the chosen edge, and hands
 * overshoots to spring rebounds. Position updates reach every registered update listener as (x, y,
 * type), with Integer.MAX_VALUE on the axis that the update does not drive. The end listeners are
 * told once, after every tracked animation has stopped: fling() and rollBackToEdge() re-arm
 * canEndCallback, the first end report clears it, and cancel() stops everything without reporting.
 */
package com.vivo.springkit.waterslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.dynamicanimation.animation.FlingAnimation;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimEndListener;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimUpdateListener;
import com.vivo.springkit.waterslide.params.Constants;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.util.ArrayList;

/**
 * 管理整个动画的执行
 *
 * 提供一些工具函数
 *
 * 拖拽超出边界后，需要有物理特性的回弹，fling需要针对不同方向分类处理
 */
public class WaterSlideAnimEdge {
    /**
     * Direction codes shared by every public method; LEFT and TOP work on lower coordinates, RIGHT
     * and BOTTOM on higher ones, and any value other than 0, 1 or 2 falls into the bottom
     * branches.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_TOP = 2;
    private static final int DIRECTION_BOTTOM = 3;

    // 回调给监听者的动画类型
    private static final int ANIM_EDGE = 1;
    /**
     * Type passed to update listeners while the window follows a drag past the edge or the suction
     * animator; ANIM_EDGE marks every fling, ease and rebound update.
     */
    private static final int ANIM_EDGE_SUCTION = 2;

    private final Context mContext;
    /**
     * Window size in pixels, used to turn the right and bottom screen edges into the largest left
     * or top coordinate that keeps the window on screen (edge minus window size).
     */
    private int mWindowW;
    private int mWindowH;
    /**
     * Screen bounds in pixels; initScreenSize fills them from the display, and setScreenSize can
     * replace them.
     */
    private float mEdgeLeft,mEdgeTop,mEdgeRight,mEdgeBottom;
    /**
     * Gap kept between the window and the edge at rest, so every stop position is the edge moved
     * inward by this amount.
     */
    private float mEdgeSize;

    // 对拖动超出边界时的吸边操作初始化位置
    private float mPos;

    /**
     * Set just before an animation cancels itself to hand over to a spring, so that the end
     * listener fired by that cancel skips the end report; without it the report could fire before
     * the spring has started.
     */
    private boolean isInitiativeEndEdge = false, isInitiativeEndFling = false;

    // 当前吸边及靠边动画的方向
    private int mDirection = 0;

    /**
     * Fixed 220 ms linear animator that finishes a drag-suction jump; it has no end listener and
     * isAnimFinished does not check it.
     */
    private final ValueAnimator mEdgeSuctionAnimator;

    /**
     * Value holders and flings for the axis toward the edge (Edge) and the cross axis (Fling); a
     * new FlingAnimation is built on each run, while the holders are reused.
     */
    private final FloatValueHolder mValueHolderEdge;
    private final FloatValueHolder mValueHolderFling;
    /**
     * Friction for the two flings, taken from Constants and kept above zero by initParams.
     */
    private float mFrictionEdge;
    private float mFrictionFling;
    private FlingAnimation mFlingAnimationEdge;
    private FlingAnimation mFlingAnimationFling;
    /**
     * Spring scrollers that take over once a fling crosses a rest position; each reports its
     * position through its own ScrollerListener.
     */
    private final ReboundOverScroller mReboundEdge;
    private final ReboundOverScroller mReboundFling;
    /**
     * Eases the window to its rest position in 280 ms; mDirection picks the axis that its updates
     * drive.
     */
    private final ValueAnimator mAnimatorToEdge;

    /**
     * Display density, used to scale the 33 dp suction threshold and the 37 dp fling threshold to
     * pixels.
     */
    private float mDensity;

    /**
     * Gate for the end report: cleared after one report and during cancel(), set again by fling(),
     * rollBackToEdge() and the end of cancel().
     */
    private volatile boolean canEndCallback = true;

    /**
     * Listener lists without duplicates; the internal dispatchers skip null entries and then clear
     * them out after each pass.
     */
    private final ArrayList<OnWaterSlideAnimEndListener> mEndListeners =
            new ArrayList<>();

    private final ArrayList<OnWaterSlideAnimUpdateListener> mUpdateListeners =
            new ArrayList<>();




    /**
     * Reads the screen size and density before building the animators, because initScreenSize
     * needs mContext and the thresholds need mDensity.
     */
    public WaterSlideAnimEdge(Context context, int window_w, int window_h) {

        mContext = context;
        mWindowW = window_w;
        mWindowH = window_h;
        initScreenSize();

        initParams();

        // The suction animator shares mPos and mDirection with animToEdge, so starting one changes
        // which axis the other reports on.
        mEdgeSuctionAnimator = new ValueAnimator();
        mEdgeSuctionAnimator.setDuration(220L).setInterpolator(
                new LinearInterpolator());
        mEdgeSuctionAnimator.addUpdateListener(
                animation -> {
                    float animation_pos = (float) animation.getAnimatedValue();
                    mPos = animation_pos;
                    // Left and right move the window along x, so y is sent as Integer.MAX_VALUE;
                    // top and bottom do the reverse.
                    if (mDirection == DIRECTION_LEFT
                            || mDirection == DIRECTION_RIGHT) {
                        animUpdateListenerInternal((int) (animation_pos + 0.5f),
                                Integer.MAX_VALUE, ANIM_EDGE_SUCTION);
                    } else {
                        animUpdateListenerInternal(Integer.MAX_VALUE,
                                (int) (animation_pos + 0.5f), ANIM_EDGE_SUCTION);
                    }
                });


        mValueHolderEdge = new FloatValueHolder();
        mValueHolderFling = new FloatValueHolder();
        mReboundEdge = new ReboundOverScroller(context);
        mReboundFling = new ReboundOverScroller(context);

        // The decelerate curve slows the window as it nears its rest position.
        mAnimatorToEdge = new ValueAnimator();
        mAnimatorToEdge.setDuration(280L)
                .setInterpolator(
                        new DecelerateInterpolator(Constants.FACTOR));

        mAnimatorToEdge.addUpdateListener(
                animation -> {
                    float animation_pos = (float) animation.getAnimatedValue();
                    mPos = animation_pos;
                    if (mDirection == DIRECTION_LEFT
                            || mDirection == DIRECTION_RIGHT) {
                        animUpdateListenerInternal((int) (animation_pos + 0.5f),
                                Integer.MAX_VALUE,
                                ANIM_EDGE);
                    } else {
                        animUpdateListenerInternal(Integer.MAX_VALUE,
                                (int) (animation_pos + 0.5f),
                                ANIM_EDGE);
                    }

                });
        mAnimatorToEdge.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The ease is one of several animations that can be running at once, so
                        // the end is reported only when all of them are idle and no report has
                        // gone out yet.
                        if (isAnimFinished() && canEndCallback) {
                            animEndListenerInternal(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * 设置窗口尺寸
     */
    public WaterSlideAnimEdge setWindowSize(int window_w, int window_h) {
        // Only stores the size; edge stop positions are recomputed from it on the next fling or
        // roll back, and running animations keep their old targets.
        mWindowW = window_w;
        mWindowH = window_h;
        return this;
    }

    /**
     * 设置整个屏幕尺寸，左、上、右、下
     */
    public WaterSlideAnimEdge setScreenSize(float left, float top,
            float right, float bottom) {

        // Equal bounds would give a screen with no width or height, so they are rejected; reversed
        // bounds are swapped, e.g. left 1080 and right 0 become 0 and 1080.
        if (left == right || top == bottom) {
            throw new IllegalArgumentException(
                    "左右边界不可相同，上下边界不可相同");
        } else {
            if (left > right) {
                float tmp = right;
                right = left;
                left = tmp;
            }
            if (top > bottom) {
                float tmp = bottom;
                bottom = top;
                top = tmp;
            }
        }

        mEdgeLeft = left;
        mEdgeTop = top;
        mEdgeRight = right;
        mEdgeBottom = bottom;
        return this;
    }

    /**
     * @param edgeSize 设置边界保留宽度
     */
    public WaterSlideAnimEdge setEdgeSize(float edgeSize) {
        // With the default 30 and a left edge at 0, the window comes to rest at x = 30.
        mEdgeSize = edgeSize;
        return this;
    }

    public float getEdgeSize() {
        return mEdgeSize;
    }

    public WaterSlideAnimEdge addEndListener(
            OnWaterSlideAnimEndListener listener) {
        // Contains uses equals, so adding the same listener twice keeps one entry and it is called
        // once per event.
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return this;
    }

    public WaterSlideAnimEdge removeEndListener(
            OnWaterSlideAnimEndListener listener) {
        WaterSlideUtils.removeEntry(mEndListeners, listener);
        return this;
    }

    public WaterSlideAnimEdge addUpdateListener(
            OnWaterSlideAnimUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return this;
    }

    public WaterSlideAnimEdge removeUpdateListener(
            OnWaterSlideAnimUpdateListener listener) {
        WaterSlideUtils.removeEntry(mUpdateListeners, listener);
        return this;
    }

    /**
     * @param oppositeBorder 对面边界
     * @param nearBorder     靠近边界
     */
    public int touchEdgeOverScroll(float currentPos, float downPos,
            float oppositeBorder,
            float nearBorder) {
        // With no movement the position is only shifted by nearBorder and rounded; this also
        // avoids a zero distance below.
        if (currentPos == downPos) {
            return (int) (currentPos - nearBorder + 0.5f);
        }
        float distance = currentPos - downPos;
        float totalDistance = Math.abs(downPos - oppositeBorder);
        // A down point right on the opposite border would make ratio divide by zero, so the
        // undamped position is returned.
        if (totalDistance == 0.0f) {
            return (int) (currentPos - nearBorder + 0.5f);
        }
        float ratio = (float) (Math.abs(distance) / totalDistance);
        // The ratio term is multiplied by 0, so the divisor is always 2 and the drag moves at half
        // speed: downPos 100, currentPos 140, nearBorder 0 gives (int)(100 + 20 + 0.5) = 120.
        return (int) (downPos - nearBorder + distance / (2.0f
                + ratio * ratio * 0.0f) + 0.5f);
    }

    /**
     * 拖动超出边界时的阻尼及吸边处理，开始吸边动画时返回false
     *
     * @param direction 边界
     */
    public boolean touchEdgeDragSuction(float currentPos, float downPos,
            int direction, boolean out_edge) {
        // No movement means nothing to report, and the caller's out-of-edge state stays as it was.
        if (currentPos == downPos) {
            return out_edge;
        }

        float distance = currentPos - downPos;

        // A finger moving further toward its own edge (left or top with negative distance) is
        // followed one to one with no damping or suction.
        if ((direction == DIRECTION_LEFT || direction == DIRECTION_TOP)
                && distance < 0.0f) {

            if (direction == DIRECTION_LEFT) {
                animUpdateListenerInternal((int) (currentPos + 0.5f),
                        Integer.MAX_VALUE,
                        ANIM_EDGE_SUCTION);
            } else {
                animUpdateListenerInternal(Integer.MAX_VALUE,
                        (int) (currentPos + 0.5f),
                        ANIM_EDGE_SUCTION);
            }

            // Right and bottom mirror this: positive movement toward the edge is passed through
            // unchanged.
            return out_edge;
        } else if (direction != DIRECTION_LEFT
                && direction != DIRECTION_TOP && distance > 0.0f) {

            if (direction == DIRECTION_RIGHT) {
                animUpdateListenerInternal((int) (currentPos + 0.5f),
                        Integer.MAX_VALUE,
                        ANIM_EDGE_SUCTION);
            } else {
                animUpdateListenerInternal(Integer.MAX_VALUE,
                        (int) (currentPos + 0.5f),
                        ANIM_EDGE_SUCTION);
            }

            return out_edge;
        }

        // Movement away from the edge is damped; the ratio term is multiplied by 0, so mPos =
        // downPos + distance / 2.
        float ratio = Math.abs(distance) / 33.0f * mDensity;
        mPos = downPos + distance / (2.0f
                + ratio * ratio * 0.0f);

        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {

            animUpdateListenerInternal((int) (mPos + 0.5f),
                    Integer.MAX_VALUE,
                    ANIM_EDGE_SUCTION);
        } else {

            animUpdateListenerInternal(Integer.MAX_VALUE,
                    (int) (mPos + 0.5f), ANIM_EDGE_SUCTION);
        }

        // Once the damped position lags the finger by more than 33 dp the window jumps to the
        // finger: with density 2, downPos 0 and currentPos 200 give mPos 100 > 66, so the suction
        // animator runs from 100 to 200 and false is returned.
        if ((direction == DIRECTION_LEFT || direction == DIRECTION_TOP)
                && mPos > downPos + 33.0f * mDensity) {
            edgeDragSuctionAnimator(mPos, currentPos, direction);
            return false;
        } else if (direction != DIRECTION_LEFT
                && direction != DIRECTION_TOP
                && mPos < downPos - 33.0f * mDensity) {
            edgeDragSuctionAnimator(mPos, currentPos, direction);
            return false;
        }
        return out_edge;
    }

    /**
     * 向边界方向靠边，同时在另一方向上继续fling
     *
     * @param direction 边界
     */
    public void fling(float currentX, float currentY, float velocityX,
            float velocityY, int direction) {
        // A new gesture re-arms the end report that the last run or cancel() cleared.
        canEndCallback = true;
        // 靠边方向的位置及速度，另一方向的位置及速度
        float pos, start_velocity, flingPos, flingVelocity;
        // The direction names the edge to snap to; its axis gets the edge motion, and the other
        // axis gets a free fling.
        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            pos = currentX;
            start_velocity = velocityX;
            flingPos = currentY;
            flingVelocity = velocityY;
        } else {
            pos = currentY;
            start_velocity = velocityY;
            flingPos = currentX;
            flingVelocity = velocityX;
        }

        float dis;
        int stop_pos;
        // dis is the distance from the window to the point where it would touch the edge, negative
        // when it is already past; e.g. for RIGHT with edge 1080, window 300 and pos 600, dis =
        // 180 and stop_pos = 750 with a 30 px gap.
        if (direction == DIRECTION_LEFT) {
            dis = pos - mEdgeLeft;
            stop_pos = (int) (mEdgeLeft + mEdgeSize + 0.5f);
        } else if (direction == DIRECTION_RIGHT) {
            dis = mEdgeRight - mWindowW - pos;
            stop_pos = (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f);
        } else if (direction == DIRECTION_TOP) {
            dis = pos - mEdgeTop;
            stop_pos = (int) (mEdgeTop + mEdgeSize + 0.5f);
        } else {
            dis = mEdgeBottom - mWindowH - pos;
            stop_pos = (int) (mEdgeBottom - mWindowH - mEdgeSize + 0.5f);
        }

        float flingDis = dis * Constants.FLING_FACTOR;
        // Far from the edge (over 37 dp, 74 px at density 2) the window always flings; the result
        // scales dis by FLING_FACTOR and is used as start velocity, not as velocity from the
        // caller.
        if (dis > 37.0f * mDensity) {
            flingToEdge(pos, flingDis, start_velocity,
                    stop_pos, direction);
        } else {
            // Near the edge and inside, only a release faster than 1000 toward the edge flings;
            // otherwise it eases to stop_pos in 280 ms.
            if (dis > 0.0f) {
                if (direction != DIRECTION_LEFT
                        && direction != DIRECTION_TOP) {
                    if (start_velocity > 0.0f
                            && Math.abs(start_velocity) > 1000.0f) {
                        flingToEdge(pos, flingDis, start_velocity,
                                stop_pos, direction);
                    } else {
                        animToEdge((int) (pos + 0.5f),
                                stop_pos, direction);
                    }
                } else {
                    if (start_velocity < 0.0f
                            && Math.abs(start_velocity) > 1000.0f) {
                        flingToEdge(pos, flingDis, start_velocity,
                                stop_pos, direction);
                    } else {
                        animToEdge((int) (pos + 0.5f),
                                stop_pos, direction);
                    }
                }
            } else if (dis < 0.0f) {

                // Past the edge a fast release further outward goes straight to the spring, with
                // its velocity divided by OUT_EDGE_FLING_FACTOR; slower releases ease back.
                if (direction != DIRECTION_LEFT
                        && direction != DIRECTION_TOP) {
                    if (start_velocity > 0.0f
                            && Math.abs(start_velocity) > 1000.0f) {
                        reboundToEdgeAnim((int) (pos + 0.5f),
                                stop_pos,
                                (int) (start_velocity
                                        / Constants.OUT_EDGE_FLING_FACTOR),
                                direction);
                    } else {
                        animToEdge((int) (pos + 0.5f),
                                stop_pos, direction);
                    }
                } else {
                    if (start_velocity < 0.0f
                            && Math.abs(start_velocity) > 1000.0f) {
                        reboundToEdgeAnim((int) (pos + 0.5f),
                                stop_pos,
                                (int) (start_velocity
                                        / Constants.OUT_EDGE_FLING_FACTOR),
                                direction);
                    } else {
                        animToEdge((int) (pos + 0.5f),
                                stop_pos, direction);
                    }
                }

            } else {
                // Exactly on the edge there is nothing to fling, so the window eases in by the
                // gap.
                animToEdge((int) (pos + 0.5f),
                        stop_pos, direction);
            }
        }


        // The cross axis always starts its own fling from the current position at the release
        // velocity, running alongside the edge animation.
        mValueHolderFling.setValue(flingPos);
        mFlingAnimationFling = new FlingAnimation(mValueHolderFling);
        // Ends the fling once a frame moves it by less than one pixel, since positions are
        // reported as whole pixels.
        mFlingAnimationFling.setMinimumVisibleChange(1.0f);


        mFlingAnimationFling.setFriction(mFrictionFling).setStartVelocity(
                        flingVelocity)
                .addUpdateListener((animation, currentValue, velocity1) -> {
                    // When snapping to top or bottom the cross axis is x, so these updates carry x
                    // with y as Integer.MAX_VALUE.
                    if (direction != DIRECTION_LEFT
                            && direction != DIRECTION_RIGHT) {

                        int x = (int) (currentValue + 0.5f);
                        animUpdateListenerInternal(x, Integer.MAX_VALUE,
                                ANIM_EDGE);
                        // Leaving the on-screen x range (left edge to right edge minus window
                        // width) stops the fling and springs the window back to the range inset by
                        // mEdgeSize, keeping the current velocity.
                        if (currentValue < mEdgeLeft || currentValue > mEdgeRight
                                - mWindowW
                        ) {
                            // Set before cancel so the end listener that the cancel triggers skips
                            // the report.
                            isInitiativeEndFling = true;
                            animation.cancel();
                            if (currentValue < mEdgeLeft) {
                                mReboundFling.springBackWaterToEndX(
                                        x,
                                        (int) (mEdgeLeft
                                                + mEdgeSize
                                                + 0.5f),
                                        (int) velocity1
                                );
                            } else {
                                mReboundFling.springBackWaterToEndX(
                                        x, (int) (mEdgeRight
                                                - mWindowW
                                                - mEdgeSize
                                                + 0.5f),
                                        (int) velocity1
                                );
                            }

                            // The cross-axis spring uses a friction built from Constants instead
                            // of mFrictionFling.
                            mReboundFling.setFriction(
                                    Constants.FRICTION_Y *
                                            Constants.REBOUND_Y_FACTOR
                                            * 0.1f);
                            mReboundFling.start(
                                    new ScrollerListener() {
                                        @Override
                                        public void update() {
                                            animUpdateListenerInternal(
                                                    mReboundFling.getCurrX(),
                                                    Integer.MAX_VALUE,
                                                    ANIM_EDGE);


                                        }

                                        @Override
                                        public void stop() {
                                            // The spring may stop while the edge animation still
                                            // runs, so the shared all-idle check decides whether
                                            // to report.
                                            if (isAnimFinished()
                                                    && canEndCallback) {
                                                animEndListenerInternal(
                                                        false
                                                );
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Mirror case for left or right snapping: the cross axis is y, kept
                        // between the top edge and the bottom edge minus window height.
                        int y = (int) (currentValue + 0.5f);
                        animUpdateListenerInternal(Integer.MAX_VALUE,
                                y, ANIM_EDGE);
                        if (currentValue < mEdgeTop || currentValue > mEdgeBottom
                                - mWindowH
                        ) {
                            isInitiativeEndFling = true;
                            animation.cancel();
                            if (currentValue < mEdgeTop) {
                                mReboundFling.springBackWaterToEndY(
                                        y,
                                        (int) (mEdgeTop
                                                + mEdgeSize
                                                + 0.5f),
                                        (int) velocity1
                                );
                            } else {
                                mReboundFling.springBackWaterToEndY(
                                        y,
                                        (int) (mEdgeBottom
                                                - mWindowH
                                                - mEdgeSize
                                                + 0.5f),
                                        (int) velocity1
                                );
                            }
                            mReboundFling.setFriction(
                                    Constants.FRICTION_Y *
                                            Constants.REBOUND_Y_FACTOR
                                            * 0.1f);
                            mReboundFling.start(
                                    new ScrollerListener() {
                                        @Override
                                        public void update() {
                                            animUpdateListenerInternal(
                                                    Integer.MAX_VALUE,
                                                    mReboundFling.getCurrY(),
                                                    ANIM_EDGE
                                            );
                                        }

                                        @Override
                                        public void stop() {
                                            if (isAnimFinished()
                                                    && canEndCallback) {
                                                animEndListenerInternal(
                                                        false
                                                );
                                            }
                                        }
                                    });
                        }
                    }
                })

                .addEndListener((animation, canceled, value, velocity) -> {
                    // A fling that ends by itself reports the end if all else is idle; a
                    // self-cancel before a spring hand-off is skipped, and the flag is reset for
                    // the next run.
                    if (!isInitiativeEndFling && isAnimFinished()
                            && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                    isInitiativeEndFling = false;
                })
                .start();
    }

    /**
     * Settles the window after a drag: distance is how far it sits from its rest position, the
     * edge moved inward by mEdgeSize, positive when on the screen side of that point.
     */
    public void rollBackToEdge(float currentPos, int direction) {
        canEndCallback = true;


        float dis, distance;
        int stop_pos;
        if (direction == DIRECTION_LEFT) {
            dis = currentPos - mEdgeLeft;
            distance = dis - mEdgeSize;
            stop_pos = (int) (mEdgeLeft + mEdgeSize + 0.5f);
        } else if (direction == DIRECTION_RIGHT) {
            dis = mEdgeRight - mWindowW - currentPos;
            distance = dis - mEdgeSize;
            stop_pos = (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f);
        } else if (direction == DIRECTION_TOP) {
            dis = currentPos - mEdgeTop;
            distance = dis - mEdgeSize;
            stop_pos = (int) (mEdgeTop + mEdgeSize + 0.5f);
        } else {
            dis = mEdgeBottom - mWindowH - currentPos;
            distance = dis - mEdgeSize;
            stop_pos = (int) (mEdgeBottom - mWindowH - mEdgeSize + 0.5f);
        }

        // Far away (over 37 dp) it flings from rest with distance times ROLLBACK_FACTOR as start
        // velocity; e.g. left edge 0, gap 30, pos 400 and density 2 give distance 370 > 74, so it
        // flings toward 30.
        if (distance > 37.0f * mDensity) {
            flingToEdge(currentPos, distance * Constants.ROLLBACK_FACTOR,
                    0, stop_pos, direction);

        } else if (distance != 0.0f) {
            // Closer, it eases to the rest position; at exactly the rest position nothing starts
            // and no end is reported.
            animToEdge((int) (currentPos + 0.5f), stop_pos,
                    direction);
        }

    }

    /**
     * distance is used as the fling's start velocity magnitude; a faster release in the same
     * direction raises it to the mean, e.g. distance 900 and velocity -1500 toward LEFT give (1500
     * + 900) / 2 = 1200, then -1200.
     */
    public void flingToEdge(float currentPos, float distance, float velocity,
            int stop, int direction) {

        if (direction == DIRECTION_LEFT || direction == DIRECTION_TOP) {
            if (velocity < 0.0f && Math.abs(velocity) > distance) {
                distance = (Math.abs(velocity) + distance) / 2.0f;
            }
            // Left and top need motion toward lower coordinates, so the sign is flipped; right and
            // bottom keep it positive.
            distance = -distance;

        } else {
            if (velocity > 0.0f && Math.abs(velocity) > distance) {
                distance = (Math.abs(velocity) + distance) / 2.0f;
            }
        }

        mValueHolderEdge.setValue(currentPos);
        // A new FlingAnimation per run, so getFrictionEdge reads the latest one.
        mFlingAnimationEdge = new FlingAnimation(mValueHolderEdge);

        mFlingAnimationEdge.setMinimumVisibleChange(1.0f);

        mFlingAnimationEdge.setFriction(mFrictionEdge)
                .setStartVelocity(distance).addUpdateListener(
                        (animation, value1, velocity1) -> {
                            if (direction == DIRECTION_LEFT
                                    || direction == DIRECTION_RIGHT) {
                                animUpdateListenerInternal(
                                        (int) (value1 + 0.5f),
                                        Integer.MAX_VALUE, ANIM_EDGE
                                );
                            } else {
                                animUpdateListenerInternal(
                                        Integer.MAX_VALUE,
                                        (int) (value1 + 0.5f),
                                        ANIM_EDGE
                                );
                            }

                            // Crossing the rest position (edge plus gap for left or top, edge
                            // minus window size minus gap for right or bottom) stops the fling and
                            // hands its current velocity to the spring, which settles at stop.
                            if (direction == DIRECTION_LEFT) {
                                if (value1 < mEdgeLeft + mEdgeSize) {
                                    // Set before cancel so the end listener that the cancel
                                    // triggers does not report an end before the spring starts.
                                    isInitiativeEndEdge = true;
                                    animation.cancel();

                                    reboundToEdgeAnim(
                                            (int) (value1 + 0.5f), stop,
                                            (int) velocity1,
                                            DIRECTION_LEFT);
                                }
                            } else if (direction == DIRECTION_RIGHT) {
                                if (value1 > mEdgeRight
                                        - mWindowW
                                        - mEdgeSize) {
                                    isInitiativeEndEdge = true;
                                    animation.cancel();

                                    reboundToEdgeAnim(
                                            (int) (value1 + 0.5f), stop,
                                            (int) velocity1,
                                            DIRECTION_RIGHT);

                                }
                            } else if (direction == DIRECTION_TOP) {
                                if (value1 < mEdgeTop + mEdgeSize) {
                                    isInitiativeEndEdge = true;
                                    animation.cancel();

                                    reboundToEdgeAnim(
                                            (int) (value1 + 0.5f), stop,
                                            (int) velocity1,
                                            DIRECTION_TOP);
                                }
                            } else {
                                if (value1 > mEdgeBottom
                                        - mWindowH
                                        - mEdgeSize) {
                                    isInitiativeEndEdge = true;
                                    animation.cancel();

                                    reboundToEdgeAnim(
                                            (int) (value1 + 0.5f), stop,
                                            (int) velocity1,
                                            DIRECTION_BOTTOM);

                                }
                            }
                        }).addEndListener((animation, canceled, value,
                        endVelocity) -> {
                    // Same rule as the cross-axis fling: report only a natural end with all
                    // animations idle, then reset the self-cancel flag.
                    if (!isInitiativeEndEdge && isAnimFinished()
                            && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                    isInitiativeEndEdge = false;
                })
                .start();
    }

    public void animToEdge(int currentPos, int targetPosition,
            int direction) {

        // The shared update listener reads mDirection, so it must be set before start; start on a
        // running animator restarts it from the new values.
        mDirection = direction;
        mAnimatorToEdge.setFloatValues(currentPos, targetPosition);
        mAnimatorToEdge.start();
    }

    /**
     * Springs the edge axis from currentPos to targetPosition starting at the given velocity,
     * whether reached from a fling hand-off or a fast outward release.
     */
    public void reboundToEdgeAnim(int currentPos, int targetPosition,
            float velocity,
            int direction) {
        // Changes the friction of the cross-axis fling, if any exists, to mFrictionFling scaled by
        // FRICTION_Y_FACTOR and 0.1 while the spring runs.
        if (mFlingAnimationFling != null) {
            mFlingAnimationFling.setFriction(
                    mFrictionFling * Constants.FRICTION_Y_FACTOR *
                            0.1f);
        }
        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            mReboundEdge.springBackWaterToEndX(currentPos, targetPosition,
                    (int) velocity);
        } else {
            mReboundEdge.springBackWaterToEndY(currentPos, targetPosition,
                    (int) velocity);
        }

        mReboundEdge.setFriction(mFrictionEdge);
        // Spring updates report only the edge axis; the cross axis keeps its own updates.
        mReboundEdge.start(
                new ScrollerListener() {
                    @Override
                    public void update() {
                        if (direction == DIRECTION_LEFT
                                || direction == DIRECTION_RIGHT) {

                            animUpdateListenerInternal(
                                    mReboundEdge.getCurrX(), Integer.MAX_VALUE,
                                    ANIM_EDGE
                            );

                        } else {

                            animUpdateListenerInternal(Integer.MAX_VALUE,
                                    mReboundEdge.getCurrY(),
                                    ANIM_EDGE
                            );

                        }
                    }

                    @Override
                    public void stop() {
                        // The spring's end also ends any cross-axis fling still moving, then
                        // reports if all is idle.
                        if (mFlingAnimationFling != null
                                && mFlingAnimationFling.isRunning()) {
                            mFlingAnimationFling.cancel();
                        }
                        if (isAnimFinished() && canEndCallback) {
                            animEndListenerInternal(false);
                        }
                    }
                });
    }

    public void cancel() {
        // Clearing the gate first stops end listeners that fire while animations are cancelled
        // from reporting an end; it is re-armed at the end so the next run can report.
        canEndCallback = false;
        if (mEdgeSuctionAnimator != null
                && mEdgeSuctionAnimator.isRunning()) {
            mEdgeSuctionAnimator.cancel();
        }
        if (mFlingAnimationEdge != null
                && mFlingAnimationEdge.isRunning()) {
            mFlingAnimationEdge.cancel();
        }
        if (mFlingAnimationFling != null
                && mFlingAnimationFling.isRunning()) {
            mFlingAnimationFling.cancel();
        }
        if (mReboundEdge != null && !mReboundEdge.isFinished()) {
            mReboundEdge.abortAnimation();
        }
        if (mReboundFling != null && !mReboundFling.isFinished()) {
            mReboundFling.abortAnimation();
        }
        if (mAnimatorToEdge != null && mAnimatorToEdge.isRunning()) {
            mAnimatorToEdge.cancel();
        }
        canEndCallback = true;
    }

    /**
     * Checks every animation except the drag-suction animator, so a running suction never holds
     * back an end report.
     */
    private boolean isAnimFinished() {
        return (mFlingAnimationEdge == null || !mFlingAnimationEdge
                .isRunning()) &&
                (mFlingAnimationFling == null || !mFlingAnimationFling
                        .isRunning()) &&
                (mReboundEdge == null || mReboundEdge.isFinished()) &&
                (mReboundFling == null || mReboundFling.isFinished())
                && (mAnimatorToEdge == null ||
                !mAnimatorToEdge.isRunning());
    }

    /**
     * Every caller shown passes false; clearing canEndCallback afterwards limits a run to one end
     * report even when several animations stop later.
     */
    private void animEndListenerInternal(boolean canceled) {
        // Index loop with null checks, then removal of nulls, matching the helper used by the
        // remove methods.
        for (int i = 0; i < mEndListeners.size(); i++) {
            if (mEndListeners.get(i) != null) {
                mEndListeners.get(i).onEnd(canceled);
            }
        }
        WaterSlideUtils.removeNullEntries(mEndListeners);
        canEndCallback = false;
    }

    /**
     * Called on every frame of every animation and during drags; x or y is Integer.MAX_VALUE when
     * that axis is not part of the update.
     */
    private void animUpdateListenerInternal(int x, int y, int type) {
        for (int i = 0; i < mUpdateListeners.size(); i++) {
            if (mUpdateListeners.get(i) != null) {
                mUpdateListeners.get(i).onUpdate(x, y, type);
            }
        }
        WaterSlideUtils.removeNullEntries(mUpdateListeners);
    }

    /**
     * Animates from the damped position to the finger position over 220 ms, reporting on the axis
     * set by mDirection.
     */
    private void edgeDragSuctionAnimator(float start, float end,
            int direction) {
        mDirection = direction;
        mEdgeSuctionAnimator.setFloatValues(start, end);
        mEdgeSuctionAnimator.start();
    }

    /**
     * Gives callers the suction animator, e.g. to see whether a suction jump is running.
     */
    public ValueAnimator getEdgeSuctionAnimator() {
        return mEdgeSuctionAnimator;
    }

    public float getFrictionFling() {
        // Reports the live friction of the latest cross-axis fling, including any change by
        // reboundToEdgeAnim, or the configured value before any fling.
        return (mFlingAnimationFling == null) ? mFrictionFling :
                mFlingAnimationFling.getFriction();
    }

    public float getFrictionEdge() {
        return (mFlingAnimationEdge == null) ? mFrictionEdge :
                mFlingAnimationEdge.getFriction();
    }

    /**
     * Uses real metrics, which include system bars, and orders width and height to match the
     * current rotation: 2400 x 1080 read in portrait becomes w 1080, h 2400.
     */
    private void initScreenSize() {
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        mDensity = dm.density;
        if (isPortrait(manager)) {
            if (w > h) {
                int tmpH = h;
                h = w;
                w = tmpH;
            }
        } else {
            if (w < h) {
                int tmpH = h;
                h = w;
                w = tmpH;
            }
        }
        // The default screen bounds start at the origin and span the full display.
        mEdgeLeft = 0.0f;
        mEdgeTop = 0.0f;
        mEdgeRight = w;
        mEdgeBottom = h;
    }

    private boolean isPortrait(final WindowManager manager) {
        // Rotation defaults to 0, so a missing window manager or display counts as portrait.
        int rotation = 0;
        final Display display;

        if (null != manager && null != (display = manager
                .getDefaultDisplay())) {
            rotation = display.getRotation();
        }
        // Rotations 0 and 180 count as portrait, 90 and 270 as landscape.
        return Surface.ROTATION_0 == rotation
                || Surface.ROTATION_180 == rotation;
    }

    private void initParams() {
        // Default 30 px gap between the window and the edge at rest.
        mEdgeSize = 30.0f;
        mFrictionEdge = Constants.FRICTION_X;
        mFrictionFling = Constants.FRICTION_Y;

        // FlingAnimation rejects friction that is not positive, so any such value from Constants
        // is replaced with 0.1.
        if (mFrictionEdge <= 0.0f) {
            mFrictionEdge = 0.1f;
        }
        if (mFrictionFling <= 0.0f) {
            mFrictionFling = 0.1f;
        }
    }
}
