/*
 * Represents the widget state shown while the copilot client is not installed, and animates the
 * widget from that state into the next one. handleStateChange reads the new state's code. For
 * codes 4, 3, 1 and 2 it fills inherited fields (order text animators, icon animator, start and
 * end runnables) and builds an alpha animator that fades the not-installed root out while the
 * target root fades in. It then hands these to AnimManager, which builds one animator set that is
 * started. Code 6 re-shows the not-installed view without an alpha animator; any other code hides
 * it and defers to the base class. Parceling is left wholly to the base class, so instances carry
 * no extra fields.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.ValueAnimator;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.vivo.launchercopilot.utils.AnimManager;
import com.vivo.launchercopilot.utils.Logit;

/**
 * copilot_client未安装的状态
 */
public class NotInstallCopilotClientState extends CopilotWidgetState implements Parcelable {
    private static final String TAG = "NotInstallCopilotClientState";

    /**
     * Returns null, so this state supplies no long-press shortcut data, unlike SuggestState, which
     * returns a JSON payload.
     */
    @Override
    public String getDeepShortcutData() {
        return null;
    }

    /**
     * Code 6 is the value matched by case 6 in handleStateChange, so a change from this state to
     * another not-installed state takes that branch.
     */
    @Override
    public int getStateCode() {
        return 6;
    }

    @Override
    public String getStateCodeString() {
        return "NOT_INSTALL_STATE";
    }

    /**
     * Delegates all reading to the base class. Together with writeToParcel, this keeps the parcel
     * layout identical to CopilotWidgetState's, so both sides must change together if fields are
     * added here.
     */
    public NotInstallCopilotClientState(Parcel parcel) {
        super(parcel);
    }

    public NotInstallCopilotClientState() {
        super();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
    /**
     * Lets Parcel unmarshalling rebuild the state through the parcel constructor; newArray only
     * allocates a typed array of nulls.
     */
    public static final Creator<NotInstallCopilotClientState> CREATOR = new Creator<NotInstallCopilotClientState>() {
        public NotInstallCopilotClientState createFromParcel(Parcel parcel) {
            return new NotInstallCopilotClientState(parcel);
        }

        public NotInstallCopilotClientState[] newArray(int size) {
            return new NotInstallCopilotClientState[size];
        }
    };

    /**
     * Chooses the transition out of the not-installed view by the new state's code. Each handled
     * case stores its animators and runnables in inherited fields that getStateChangeAnimator
     * combines below. A case that leaves a field unset passes on whatever that field already
     * holds.
     */
    @Override
    public void handleStateChange(CopilotWidgetState newState) {
        int newStateCode = newState.getStateCode();
        // Stays true for codes 6, 4, 3, 1 and 2. Only the default branch clears it, which routes
        // the change to the base class instead of an animation.
        boolean show = true;
        ValueAnimator alphaAnimator = null;
        // Every branch below dereferences the root view, so a missing view aborts the transition
        // entirely: no animation runs and the base handler is not called.
        if (mWidgetRootView == null) {
            Logit.d(TAG,"mWidgetRootView == null");
            return;
        }

        switch (newStateCode) {
            /**
             * not installed
             */
            case 6:
                // Re-shows the not-installed view directly. alphaAnimator stays null but show
                // stays true, so an animator set is still built below from the current field
                // values.
                mWidgetRootView.showOrHideNotInstallState(true);
                break;
            /**
             * superX
             */
            case 4:
                // Pushes the new state's scene data into the superX root before its fade is
                // prepared, so it appears with the new content.
                mWidgetRootView.getSuperXRoot().updateSceneData(newState);
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null
                        && newState.getLauncherCopilotInfo() != null && newState.getLauncherCopilotInfo().getDisplayCommand() != null) {
                    // The order-down text animation is only prepared when the new state carries a
                    // display command; argument 0 is passed in every order-text call of this
                    // class.
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }
                // Fades from 0 to 1 over 150 ms with the shared ALPHA_INTERPOLATOR. The listener
                // derives both the outgoing and incoming alphas from this one fraction, so they
                // always sum to 1.
                alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                alphaAnimator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                alphaAnimator.setDuration(150);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // getAnimatedFraction is the interpolated fraction. For example, at 0.4
                        // the not-installed root is drawn at alpha 0.6 and the superX and
                        // order-down roots at 0.4.
                        final float fraction = valueAnimator.getAnimatedFraction();

                        mWidgetRootView.getNotInstallRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getSuperXRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });
                // Makes the incoming roots visible but fully transparent, matching fraction 0 of
                // the fade, so they appear only as the fade raises their alpha.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setAlpha(0f);
                        mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);

                        mWidgetRootView.getOrderDownRoot().setAlpha(0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };
                // Removes the not-installed root from layout. At fraction 1 it is already at alpha
                // 0, and GONE also stops it taking space or touches.
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getNotInstallRootView().setVisibility(View.GONE);
                    }
                };
                break;

            /**
             * suggest
             */
            case 3:

                if (mWidgetRootView.getOrderDownText() != null && newState.getLauncherCopilotInfo() != null && newState.getLauncherCopilotInfo().getDisplayCommand() != null) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }

                if (mWidgetRootView != null) {
                    Logit.d(TAG,"addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(newState,false);
                }
                alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                alphaAnimator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                alphaAnimator.setDuration(150);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final float fraction = valueAnimator.getAnimatedFraction();

                        mWidgetRootView.getNotInstallRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getSuggestRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuggestRoot().setAlpha(0f);
                        mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);

                        mWidgetRootView.getOrderDownRoot().setAlpha(0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };

                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getNotInstallRootView().setVisibility(View.GONE);
                    }
                };

                break;

            /**
             * double order
             */
            case 1:

                // Double order plays both texts: the down text with the display command and the up
                // text with the duel command. Only the text views are null-checked here.
                if(mWidgetRootView.getOrderDownText() != null){
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }
                if(mWidgetRootView.getOrderUpText() != null){
                    mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(newState.getLauncherCopilotInfo().getDuelCommand(), 0);
                }

                alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                alphaAnimator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                alphaAnimator.setDuration(150);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final float fraction = valueAnimator.getAnimatedFraction();

                        mWidgetRootView.getNotInstallRootView().setAlpha(1 - fraction);
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(fraction);
                        mWidgetRootView.getOrderDownRoot().setAlpha(fraction);
                    }
                });
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(0f);
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);

                        mWidgetRootView.getOrderDownRoot().setAlpha(0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getNotInstallRootView().setVisibility(View.GONE);
                    }
                };
                break;

            /**
             * loading
             */
            case 2:
                 // Loading only cross-fades to the load root. No order-text or icon animators are
                 // prepared in this branch, and the order-down root is not faded.
                 if(mWidgetRootView != null){
                     alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                     alphaAnimator.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                     alphaAnimator.setDuration(150);
                     alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                         @Override
                         public void onAnimationUpdate(ValueAnimator valueAnimator) {
                             final float fraction = valueAnimator.getAnimatedFraction();

                             // Same split as the other branches: at fraction 0.25 the
                             // not-installed root is at 0.75 and the load root at 0.25.
                             mWidgetRootView.getNotInstallRootView().setAlpha(1 - fraction);
                             mWidgetRootView.getLoadRootView().setAlpha(fraction);
                         }
                     });

                     mStartRunnable = new Runnable() {
                         @Override
                         public void run() {
                             mWidgetRootView.getLoadRootView().setAlpha(0f);
                             mWidgetRootView.getLoadRootView().setVisibility(View.VISIBLE);
                         }
                     };
                     mEndRunnable = new Runnable() {
                         @Override
                         public void run() {
                             mWidgetRootView.getNotInstallRootView().setVisibility(View.GONE);
                         }
                     };
             }
             break;
            default:
                // Any other code is not animated from here. The not-installed view is hidden, and
                // the base class handles the transition.
                show = false;
                break;
        }

        // A still-running set from an earlier transition would keep writing alphas and
        // visibilities to the same views, so it is cancelled before mAnimatorSet is replaced.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        if(show){
            // AnimManager may return null; only a non-null set is started.
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable, mEndRunnable, mUp, mDown, mSuperX,mIcon,alphaAnimator);
            if (mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        }else {
            // Hides the not-installed view before delegating, so the base handler starts from a
            // widget without it.
            mWidgetRootView.showOrHideNotInstallState(false);
            super.handleStateChange(newState);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Log form is just the code string, "NOT_INSTALL_STATE".
        return getStateCodeString();
    }
}
