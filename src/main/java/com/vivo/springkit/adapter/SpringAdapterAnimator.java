/*
 * Drives spring-based entrance animations for RecyclerView item views. Each animated item is first
 * moved to a start pose chosen by the entry type. A runnable posted on the RecyclerView then
 * creates a spring, drives it toward 1 and maps each spring value back onto the item's translation
 * or scale. Created items are staggered by a growing delay until the first spring changes end
 * state. After that only bind calls animate, and only for positions above the last one animated.
 * Type, config and delay are shared fields read when each step runs, so changing them affects
 * animations already scheduled.
 */
package com.vivo.springkit.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.rebound.SimpleSpringListener;
import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.SpringSystem;
import com.vivo.springkit.utils.SpringUtil;

/*** 
 * 本类用于给RecyclerView的item加上弹性动画效果，用户可自定义弹性配置，
 * 且可设置RecyclerView的item以何种方式进入屏幕
 ***/
public class SpringAdapterAnimator {

    // 弹性动画启动间隔
    private static final int ITEM_INTERVAL = 100;
    // 默认弹性配置张力
    private static final int DEFAULT_TENSION = 120;
    // 默认弹性配置阻力
    private static final int DEFAULT_FRICTION = 17;
    // 默认启动延迟
    private static final int DEFAULT_DELAY = 100;
    
    private RecyclerView mParent;
    // 屏幕宽高
    private int mParentWidth;
    private int mParentHeight;

    // RecyclerView的item进入屏幕方式
    private Type mAdapterType;
    /**
     * Stays true until the first spring reports an end-state change. While true, created items
     * animate with staggered delays and bind calls do nothing; afterwards only bind calls animate.
     */
    private boolean mItemCreate = true;
    // 弹性配置
    private SpringConfig mSpringConfig;
    // 弹性系统对象
    private SpringSystem mSpringSystem;
    // 弹性动画启动延迟
    private int mStartDelay;

    /**
     * Highest adapter position animated by a bind call; starting at -1 lets position 0 qualify.
     */
    private int mLastPosition = -1;

    /**
     * Selects both the start pose in setInitValue and the property driven in the update listener;
     * the ROTATION types flip the item by scale from -1 to 1.
     */
    public enum Type {
        SPRING_FROM_TOP,
        SPRING_FROM_BOTTOM,
        SPRING_FROM_RIGHT,
        SPRING_FROM_LEFT,
        SPRING_SCALE_X,
        SPRING_SCALE_Y,
        SPRING_SCALE,
        SPRING_ROTATION_X,
        SPRING_ROTATION_Y,
    }

    /***
     * 构造函数
     * ***/
    public SpringAdapterAnimator(RecyclerView parent) {
        this.mParent = parent;

        // 设置item动画方式，默认为SPRING_FROM_RIGHT
        mAdapterType = Type.SPRING_FROM_RIGHT;

        // 获取屏幕宽高
        mParentHeight = this.mParent.getResources().getDisplayMetrics().heightPixels;
        // Taken from the display metrics rather than the RecyclerView, so on a 1080 px wide
        // display a right entry starts 1080 px over even in a narrower list.
        mParentWidth = this.mParent.getResources().getDisplayMetrics().widthPixels;

        // 设置默认item启动延迟
        mStartDelay = DEFAULT_DELAY;
        // 设置默认弹性配置
        mSpringConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);

        // 创建弹性系统对象
        mSpringSystem = SpringSystem.create();
    }

    /**
     * Sets the delay for the next created item; the stagger keeps growing by ITEM_INTERVAL from
     * this value.
     */
    public void setIntervalDelay(int delay) {
        mStartDelay = delay;
    }

    public void setSpringAdapterType(Type type) {
        mAdapterType = type;
    }

    /**
     * Read when each posted runnable runs, so a config set now also applies to items already
     * scheduled but not yet started.
     */
    public void addConfig(SpringConfig config) {
        mSpringConfig = config;
    }

    public void addConfig(double tension, double friction) {
        mSpringConfig = new SpringConfig(tension, friction);
    }

    /**
     * With the default 100 ms start, the first three created items start after 100, 200 and 300
     * ms, giving a cascading entry.
     */
    public void onSpringItemCreate(View item) {
        if (mItemCreate) {
            setAnimation(item, mStartDelay);
            mStartDelay += ITEM_INTERVAL;
        }
    }

    /**
     * Only forward scrolling animates: a rebound position at or below mLastPosition is skipped and
     * starts no spring.
     */
    public void onSpringItemBind(View item, int position) {
        if (!mItemCreate && position > mLastPosition) {
            setAnimation(item, 0);
            mLastPosition = position;
        }
    }

    /***
     * 设置item初始值
     * ***/
    private void setInitValue(View item) {
        // Runs before the delay so the item is already off-screen, collapsed or mirrored while it
        // waits. Its values match what getMappedValue returns for spring value 0.
        switch (mAdapterType) {
            case SPRING_FROM_TOP:
                item.setTranslationY(-mParentHeight);
                break;
            case SPRING_FROM_BOTTOM:
                item.setTranslationY(mParentHeight);
                break;
            case SPRING_FROM_LEFT:
                item.setTranslationX(-mParentWidth);
                break;
            case SPRING_FROM_RIGHT:
                item.setTranslationX(mParentWidth);
                break;
            case SPRING_SCALE_X:
                item.setScaleX(0f);
                break;
            case SPRING_SCALE_Y:
                item.setScaleY(0f);
                break;
            case SPRING_SCALE:
                item.setScaleX(0f);
                item.setScaleY(0f);
                break;
            case SPRING_ROTATION_X:
                item.setScaleX(-1f);
                break;
            case SPRING_ROTATION_Y:
                item.setScaleY(-1f);
                break;

            // Same start as SPRING_FROM_BOTTOM, matching the default branch in getMappedValue.
            default:
                item.setTranslationY(mParentHeight);
        }
    }

    /***
     * 设置弹性动画
     * ***/
    private void setAnimation(final View item, long delay) {
        setInitValue(item);

        // The spring is created inside the runnable, so its config and start time are taken after
        // the delay, not when the item is scheduled.
        Runnable startAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                // 获取弹性配置
                SpringConfig config = mSpringConfig;

                // 获取弹性对象
                Spring spring = mSpringSystem.createSpring();
                spring.setSpringConfig(config);

                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        // Type is read on every update, so changing it while springs run switches
                        // which property later frames drive.
                        switch (mAdapterType) {
                            case SPRING_FROM_TOP:
                                item.setTranslationY(getMappedValue(spring));
                                break;
                            case SPRING_FROM_BOTTOM:
                                item.setTranslationY(getMappedValue(spring));
                                break;
                            case SPRING_FROM_LEFT:
                                item.setTranslationX(getMappedValue(spring));
                                break;
                            case SPRING_FROM_RIGHT:
                                item.setTranslationX(getMappedValue(spring));
                                break;
                            case SPRING_SCALE_X:
                            case SPRING_ROTATION_X:
                                item.setScaleX(getMappedValue(spring));
                                break;
                            case SPRING_SCALE_Y:
                            case SPRING_ROTATION_Y:
                                item.setScaleY(getMappedValue(spring));
                                break;
                            case SPRING_SCALE:
                                item.setScaleX(getMappedValue(spring));
                                item.setScaleY(getMappedValue(spring));
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        // Any one spring's end-state change ends the create phase for the whole
                        // animator, not just for this item.
                        mItemCreate = false;
                    }
                });

                // Setting the end value starts the motion toward 1, which getMappedValue turns
                // into the resting pose: translation 0 or scale 1.
                spring.setEndValue(1);
            }
        };

        // Posting on the RecyclerView runs the spring setup on its UI thread after delay ms; bind
        // calls pass 0.
        mParent.postDelayed(startAnimationRunnable, delay);
    }

    /***
     * 根据不同的进场方式获取当前值
     * ***/
    private float getMappedValue(Spring spring) {
        double mapedValue;
        // Maps the spring's 0..1 progress linearly onto the type's range. For SPRING_FROM_RIGHT on
        // a 1080 px display, 0 gives 1080 and 0.5 gives 540. An overshoot of 1.1 gives -108, the
        // bounce past the resting spot.
        switch (mAdapterType) {
            case SPRING_FROM_TOP:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, -mParentHeight, 0);
                break;
            case SPRING_FROM_BOTTOM:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, mParentHeight, 0);
                break;
            case SPRING_FROM_LEFT:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, -mParentWidth, 0);
                break;
            case SPRING_FROM_RIGHT:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, mParentWidth, 0);
                break;
            case SPRING_SCALE_X:
                mapedValue = SpringUtil
                        .mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, 1);
                break;
            case SPRING_SCALE_Y:
                mapedValue = SpringUtil
                        .mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, 1);
                break;
            // Scale runs from -1 (mirrored) through 0 to 1, so the item appears to flip over.
            case SPRING_ROTATION_X:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, -1, 1);
                break;
            case SPRING_ROTATION_Y:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, -1, 1);
                break;
            case SPRING_SCALE:
                mapedValue = SpringUtil
                        .mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, 1);
                break;

            default:
                mapedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, mParentHeight, 0);
        }
        return (float) mapedValue;
    }
    
    /**
     * Only drops the RecyclerView reference; springs already running keep updating their items.
     */
    public void destroy() {
        if (mParent != null) {
            mParent = null;
        }
    }
}
