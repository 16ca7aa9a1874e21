/*
 * Drives one spring animation of a float property, either on a View or on a FloatValueHolder, from
 * a start value to an end value. start() writes the start value at once, then runs startSpring()
 * either immediately or after mDelay, posting through the parent, the target or a main-looper
 * Handler. startSpring() builds a fresh spring that usually moves from 0 to 1. Its update callback
 * maps each spring value back onto the start..end range and writes it through mProperty.
 * Configuration setters take effect only at the next startSpring(), and the spring's activate and
 * rest callbacks keep mIsRunning in step.
 */
package com.vivo.springkit.kit;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.springkit.listener.SpringKitListener;
import com.vivo.springkit.rebound.SimpleSpringListener;
import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.SpringSystem;
import com.vivo.springkit.utils.SpringUtil;
import com.vivo.springkit.wrapper.FloatPropertyCompat;
import com.vivo.springkit.wrapper.FloatValueHolder;

public class SpringKit {
    private static final String TAG = "SpringKit";

    // 默认的物理数值
    private static final float DEFAULT_TENSION = 100;
    /**
     * These are the tension and friction used when no SpringConfig or explicit values are given.
     * setTension and setFriction later change the config object, not these constants.
     */
    private static final float DEFAULT_FRICTION = 17;
    private SpringKitListener mListener;
    private View mTarget;
    private FloatPropertyCompat mProperty;
    private ViewGroup mParent = null;
    private SpringSystem mSpringSystem;
    private Spring mTempSpring;
    /**
     * Only the FloatValueHolder constructors create this, and there mTarget stays null. start()
     * falls back to it for a delay only when neither mParent nor mTarget is set.
     */
    private Handler mHandler;
    private SpringConfig mSpringConfig;
    private float mStartValue;
    private float mEndValue;
    private int mDelay = 0;
    private float mStartVelocity;
    private boolean mIsRunning = false;
    /**
     * Rest thresholds are in the spring's own units. In the usual 0..1 case, with a range of 100
     * to 300, 0.005 corresponds to 1 unit of the property.
     */
    private double mDisplacementThreshold = 0.005;
    private double mSpeedThreshold = 0.5;
    /**
     * This is the delayed start that may still run. start() replaces it, and stop() and destroy()
     * clear it, so a runnable that is already posted finds it is no longer current and does
     * nothing.
     */
    private Runnable mStartRunnable;

    public SpringKit(View target, FloatPropertyCompat<View> property, float startValue, float endValue, float startVelocity) {
        mTarget = target;
        mProperty = property;
        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        // Each instance calls SpringSystem.create() for itself rather than sharing one system.
        mSpringConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);
        mSpringSystem = SpringSystem.create();
    }

    public SpringKit(View target, FloatPropertyCompat<View> property, float startValue, float endValue, float startVelocity, float tension, float friction) {
        mTarget = target;
        mProperty = property;
        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        mSpringConfig = new SpringConfig(tension, friction);
        mSpringSystem = SpringSystem.create();
    }

    public SpringKit(View target, FloatPropertyCompat<View> property, float startValue, float endValue, float startVelocity, SpringConfig springConfig) {
        mTarget = target;
        mProperty = property;
        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        mSpringConfig = springConfig;
        mSpringSystem = SpringSystem.create();
    }

    public SpringKit(final FloatValueHolder valueHolder, float startValue, float endValue, float startVelocity) {
        // The property ignores its object argument, since mTarget stays null here. It reads and
        // writes the holder captured from the constructor parameter instead.
        mProperty = new FloatPropertyCompat("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return valueHolder.getValue();
            }

            @Override
            public void setValue(Object object, float value) {
                valueHolder.setValue(value);
            }
        };
        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        mSpringConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);
        mSpringSystem = SpringSystem.create();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public SpringKit(final FloatValueHolder valueHolder, float startValue, float endValue, float startVelocity, float tension, float friction) {
        mProperty = new FloatPropertyCompat("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return valueHolder.getValue();
            }

            @Override
            public void setValue(Object object, float value) {
                valueHolder.setValue(value);
            }
        };
        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        mSpringConfig = new SpringConfig(tension, friction);
        mSpringSystem = SpringSystem.create();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public SpringKit(final FloatValueHolder valueHolder, float startValue, float endValue, float startVelocity, SpringConfig springConfig) {
        mProperty = new FloatPropertyCompat("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return valueHolder.getValue();
            }

            @Override
            public void setValue(Object object, float value) {
                valueHolder.setValue(value);
            }
        };

        mStartValue = startValue;
        mEndValue = endValue;
        mStartVelocity = startVelocity;
        mSpringConfig = springConfig;
        mSpringSystem = SpringSystem.create();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @param delay 设置弹簧动画延时启动的时间
     * @return SpringKit 返回当前对象
     */
    public SpringKit setDelay(int delay) {
        mDelay = delay;
        return this;
    }

    /**
     * 启动弹簧动画
     */
    public void start() {
        // The property jumps to the start value before any delay, so a delayed animation holds at
        // mStartValue until the spring begins.
        setPropertyValue(mStartValue);
        if (mDelay > 0) {
            Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs only while it is the pending start; stop() and destroy() cancel it.
                    if (mStartRunnable == this) {
                        mStartRunnable = null;
                        startSpring();
                    }
                }
            };
            mStartRunnable = startRunnable;

            // A delayed start is posted to the first of mParent, mTarget or mHandler that is set.
            // If none is set, the runnable is not posted and the spring does not start.
            if (mParent != null) {
                mParent.postDelayed(startRunnable, mDelay);
            } else if (mTarget != null) {
                mTarget.postDelayed(startRunnable, mDelay);
            } else if (mHandler != null) {
                mHandler.postDelayed(startRunnable, mDelay);
            }
        } else {
            startSpring();
        }
    }

    /**
     * 停止当前的动画
     */
    public void stop() {
        // Clearing mStartRunnable is enough to cancel a pending delay: the posted runnable stays
        // queued, but its identity check fails when it runs.
        mIsRunning = false;
        mStartRunnable = null;
        if (mTempSpring != null) {
            mTempSpring.destroy();
        }
    }

    /**
     * Releases the spring and drops the references to target, parent, listener and property.
     * start() must not be called afterwards, because setPropertyValue reads mProperty. mHandler
     * and mSpringSystem are kept.
     */
    public void destroy() {
        mStartRunnable = null;
        if (mTempSpring != null) {
            mTempSpring.destroy();
        }
        if (mTarget != null) {
            mTarget = null;
        }
        if (mParent != null) {
            mParent = null;
        }
        if (mListener != null) {
            mListener = null;
        }
        if (mProperty != null) {
            mProperty = null;
        }
    }

    /**
     * Any earlier spring is replaced, so a second start() begins again from the start value
     * instead of joining the motion already running.
     */
    private void startSpring() {
        if (mTempSpring != null) {
            mTempSpring.destroy();
        }
        mTempSpring = mSpringSystem.createSpring();
        mTempSpring.setSpringConfig(mSpringConfig);
        //处理起始点和结束点相同的情况，此种情况下该变量会作为倍数，设置一个默认值
        if ((mStartValue - mEndValue) == 0) {
            mTempSpring.setCurrentValue(mStartValue);
        } else {
            mTempSpring.setCurrentValue(0);
        }
        //设置阈值
        mTempSpring.setRestDisplacementThreshold(mDisplacementThreshold);
        mTempSpring.setRestSpeedThreshold(mSpeedThreshold);
        //设置弹簧的起始速度
        if (mStartVelocity != 0) {
            if ((mStartValue - mEndValue) == 0) {
                mTempSpring.setVelocity(mStartVelocity);
            } else {
                // Converts the start velocity from property units into the spring's 0..1 units,
                // using the start..end range.
                mTempSpring.setVelocity((float) SpringUtil
                        .mapVelocityFromRangeToRange(mStartVelocity, mStartValue, mEndValue));
            }
        }
        if ((mStartValue - mEndValue) == 0) {
            mTempSpring.setEndValue(mEndValue);
        } else {
            // In the usual case the spring runs from 0 to 1 and the listener maps its values back.
            // For 100 to 300, a spring value of 0 gives 100 and 1 gives 300.
            mTempSpring.setEndValue(1);
        }

        // Each new spring gets its own listener. That listener writes every update to the property
        // before telling mListener, so a listener sees the value already applied.
        mTempSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float currentValue;
                if ((mStartValue - mEndValue) == 0) {
                    currentValue = (float) spring.getCurrentValue();
                } else {
                    currentValue = (float) SpringUtil
                            .mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, mStartValue, mEndValue);
                }

                setPropertyValue(currentValue);
                if (mListener != null) {
                    mListener.onSpringUpdate(spring, currentValue);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // mIsRunning turns true on activation and false at rest; stop() also clears it
                // directly.
                if (mIsRunning) {
                    mIsRunning = false;
                }
                if (mListener != null) {
                    mListener.onSpringEnd();
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {
                if (!mIsRunning) {
                    mIsRunning = true;
                }
                if (mListener != null) {
                    mListener.onSpringStart();
                }
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                if (mListener != null) {
                    mListener.onSpringEndStateChange();
                }
            }
        });
    }

    /**
     * @param parent 动画范围的区域
     * @return 返回当前对象
     */
    public SpringKit setParent(ViewGroup parent) {
        mParent = parent;
        return this;
    }

    private float getPropertyValue() {
        return mProperty.getValue(mTarget);
    }

    void setPropertyValue(float value) {
        mProperty.setValue(mTarget, value);
    }

    /**
     * @param listener 设置SpringKit单次弹簧动画的状态
     * @return SpringKit 返回当前对象
     */
    public SpringKit setSpringListener(SpringKitListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @param springConfig 可设置弹簧的物理值
     * @return SpringKit 返回当前对象
     */
    public SpringKit setSpringConfig(SpringConfig springConfig) {
        // Replaces the config reference, which reaches a spring only at the next startSpring().
        mSpringConfig = springConfig;
        return this;
    }

    /**
     * @param tension 设置弹簧的张力值
     * @return SpringKit 返回当前对象
     */
    public SpringKit setTension(double tension) {
        // Mutates the current config object in place. When that object was passed to a constructor
        // or to setSpringConfig(), this is the caller's own object.
        mSpringConfig.tension = tension;
        return this;
    }

    /**
     * @param friction 设置弹簧的摩擦力值
     * @return SpringKit 返回当前对象
     */
    public SpringKit setFriction(double friction) {
        mSpringConfig.friction = friction;
        return this;
    }

    /**
     * @param startVelocity 设置弹簧的开始速度
     * @return SpringKit 返回当前对象
     */
    public SpringKit setStartVelocity(float startVelocity) {
        // Only startSpring() reads this, so it affects the next start and not a spring that is
        // already running.
        mStartVelocity = startVelocity;
        return this;
    }

    /**
     * @return 返回当前的动画状态，是否正在弹簧动画中
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * @param restDisplacementThreshold 弹簧动画运动时的位移阈值
     * @return SpringKit 返回当前对象
     */
    public SpringKit setRestDisplacementThreshold(double restDisplacementThreshold) {
        // Both rest thresholds are copied onto a spring only in startSpring().
        mDisplacementThreshold = restDisplacementThreshold;
        return this;
    }

    /**
     * @param restSpeedThreshold 弹簧动画运动时的速度阈值
     * @return SpringKit 返回当前对象
     */
    public SpringKit setRestSpeedThreshold(double restSpeedThreshold) {
        mSpeedThreshold = restSpeedThreshold;
        return this;
    }
}
