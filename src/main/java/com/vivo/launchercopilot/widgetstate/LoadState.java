/*
 * Animates the widget out of its loading view into whichever state comes next. handleStateChange
 * builds a 150 ms cross-fade that lowers the load root's alpha while raising the destination
 * roots. It adds command-text or icon animators into inherited fields and passes them, with start
 * and end runnables, to AnimManager as one set. Codes 1, 3, 4 and 6 get that animation; any other
 * code hides the load view and is passed to the parent class. The type field is written to a
 * Parcel after the parent's fields and read back in that same order.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.ValueAnimator;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.vivo.launchercopilot.utils.AnimManager;
import com.vivo.launchercopilot.utils.Logit;

/**
 * 启动载入状态
 */
public class LoadState extends CopilotWidgetState implements Parcelable {

    private static final String TAG = "LoadState";

    //恢复到载入状态
    public static final int ABNOMAL_TO_LOAD = 1;

    /**
     * Sub-type of the loading state; it stays -1 until set, and ABNOMAL_TO_LOAD (1) is the only
     * named value in this class.
     */
    private int mLoadStateType = -1;

    public LoadState() {

    }

    /**
     * Reads the parent's fields and then mLoadStateType, matching the order in writeToParcel.
     */
    public LoadState(Parcel in) {
        super(in);
        mLoadStateType = in.readInt();
    }

    public int getLoadStateType() {
        return mLoadStateType;
    }

    public void setLoadStateType(int loadStateType) {
        this.mLoadStateType = loadStateType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mLoadStateType);
    }

    @Override
    public int getStateCode() {
        return LOAD_STATE_CODE;
    }

    @Override
    public String getStateCodeString() {
        return "LOAD_" + "STATE";
    }

    @Override
    public void handleStateChange(final CopilotWidgetState nextState) {
        boolean isHandled = false;
        ValueAnimator animator = null;
        final int nextStateCode = nextState.getStateCode();
        // Without a root view nothing can be animated, so the method logs and returns without
        // cancelling any running set or delegating to the parent.
        if (null == mWidgetRootView) {
            Logit.d(TAG, "mWidgetRootView == null");
            return;
        }

        switch (nextStateCode) {
            // Code 1 (double command): both command texts play their next commands with mode 0.
            case 1:
                if (null != mWidgetRootView.getOrderDownText()) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(nextState
                                    .getLauncherCopilotInfo().getDisplayCommand(),
                            0);
                }

                if (mWidgetRootView.getOrderUpText() != null) {
                    mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(nextState
                                    .getLauncherCopilotInfo().getDuelCommand(),
                            0);
                }

                // The cross-fade uses the animated fraction: at fraction 0.25 the load root sits
                // at alpha 0.75 while the double-command and lower-command roots sit at 0.25. The
                // other branches repeat this pattern with their own target roots.
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        mWidgetRootView.getLoadRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });

                // The start runnable makes the incoming roots visible at alpha 0 so they do not
                // appear at full opacity before the first frame; the end runnable removes the load
                // root and pins the incoming roots at alpha 1 so they end fully opaque.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(0);
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };

                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getLoadRootView().setVisibility(View.GONE);
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(1);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1);

                    }
                };
                isHandled = true;
                break;
            // Code 3 (suggestions): only the lower text plays, and only when the next state
            // carries a display command. The icon animator is requested with false, where
            // DoubleOrderState passes true for the same target.
            case 3:
                if (null != mWidgetRootView.getOrderDownText() &&
                        null != nextState.getLauncherCopilotInfo() &&
                        null != nextState.getLauncherCopilotInfo().getDisplayCommand()) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(nextState
                                    .getLauncherCopilotInfo().getDisplayCommand(),
                            0);
                }

                if (null != mWidgetRootView) {
                    Logit.d(TAG, "addList= " + nextState.getAddList() + "; getDeleteList= "
                            + nextState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(nextState, false);
                }

                animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        mWidgetRootView.getLoadRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getSuggestRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });

                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuggestRoot().setAlpha(0);
                        mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };

                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getLoadRootView().setVisibility(View.GONE);
                        mWidgetRootView.getSuggestRoot().setAlpha(1);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1);
                    }
                };
                isHandled = true;
                break;
            case 4:
                // Code 4 (super command): the super-command root is first given the next state's
                // scene data, then fades in alongside the lower text.
                mWidgetRootView.getSuperXRoot().updateSceneData(nextState);
                if (null != mWidgetRootView.getOrderDownText() &&
                        null != nextState.getLauncherCopilotInfo() &&
                        null != nextState.getLauncherCopilotInfo().getDisplayCommand()) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(nextState
                                    .getLauncherCopilotInfo().getDisplayCommand(),
                            0);
                }

                animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        mWidgetRootView.getLoadRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getSuperXRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });

                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setAlpha(0);
                        mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };

                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getLoadRootView().setVisibility(View.GONE);
                        mWidgetRootView.getSuperXRoot().setAlpha(1);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1);
                    }
                };
                isHandled = true;
                break;
            // Code 6: fades in the not-installed view; no text or icon animators are built, and
            // its end runnable only hides the load root.
            case 6:
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        mWidgetRootView.getLoadRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getNotInstallRootView().setAlpha(fraction);
                    }
                });

                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getNotInstallRootView().setAlpha(0);
                        mWidgetRootView.getNotInstallRootView().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getLoadRootView().setVisibility(View.GONE);
                    }
                };
                isHandled = true;
                break;
            // Code 2 calls showOrHideLoadState(true) but leaves isHandled false, so the unhandled
            // branch below still runs for it.
            case 2:
                mWidgetRootView.showOrHideLoadState(true);
                break;
            default:
                break;
        }

        Logit.d(TAG, "statusCode = " + nextStateCode + " ,isHandled = " + isHandled);
        // Stops a set still running from an earlier transition before the next one is built.
        if (null != mAnimatorSet && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        // Unhandled codes, including 2, hide the load view and let the parent class handle the
        // change.
        if (!isHandled) {
            if (null != mWidgetRootView) {
                mWidgetRootView.showOrHideLoadState(false);
            }
            super.handleStateChange(nextState);
        } else {
            // The cross-fade goes in as the last animator; mUp, mDown, mSuperX and mIcon hold what
            // this branch set, or their earlier values where it set none.
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable,
                    mEndRunnable,
                    mUp, mDown, mSuperX, mIcon, animator);
            if (null != mAnimatorSet) {
                mAnimatorSet.start();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoadState> CREATOR = new Creator<LoadState>() {
        @Override
        public LoadState createFromParcel(Parcel in) {
            return new LoadState(in);
        }

        @Override
        public LoadState[] newArray(int size) {
            return new LoadState[size];
        }
    };

    /**
     * No shortcut menu is offered while loading; callers get null here, unlike the JSON string
     * DoubleOrderState returns.
     */
    @Override
    public String getDeepShortcutData() {
        return null;
    }

    @Override
    public String toString() {
        // e.g. "LOAD_STATE mLoadStateType= -1" before the type is set.
        return getStateCodeString() + " mLoadStateType= " + mLoadStateType;
    }
}
