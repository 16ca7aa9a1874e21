/*
 * Shows a command title in one of two stacked text children and swaps to the other child, with no
 * animation, a fade or a roll. getPlayAnimation picks the hidden child as mNextChild, puts the new
 * title on it and builds in and out animators with getInAnim and getOutAnim. getAnimator then
 * targets them at the two children and joins them in one set, which the caller must start. The
 * displayed child, the stored CommandInfo and the content description change only when the swap
 * finishes: at once when there is no animation, otherwise in the set's end listener.
 */
package com.vivo.launchercopilot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.parcelableitem.CommandInfo;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.WidgetFontSizeLimitUtils;

import java.util.ArrayList;
import java.util.List;

@RemoteViews.RemoteView
public class AuthorizeOrderText extends FrameLayout {
    private static final String TAG = "AuthorizeOrderText";
    public static final int ANIM_TYPE_NO_ANIM = 0;
    public static final int ANIM_TYPE_ALPHA_ANIM = 1;
    public static final int ANIM_TYPE_ROLL_ANIM = 2;
    /**
     * Cubic Bezier curves: the in-alpha one drives the fade-in and the fade part of the roll-out,
     * the out-alpha one the plain fade-out, and the in-roll one both slides of the roll.
     */
    private PathInterpolator mInAlphaInterpolator;
    private PathInterpolator mOutAlphaInterpolator;
    private PathInterpolator mInRollInterpolator;
    Animator mInAnimation;
    Animator mOutAnimation;
    Animator mBackgroundAnimator;
    /**
     * mDisplayedChild is the child currently shown. mNextChild is the child a pending swap brings
     * in; getPlayAnimation writes it, and getAnimator and its listener read it.
     */
    private SimpleModeTextView mDisplayedChild;
    private SimpleModeTextView mNextChild;
    private SimpleModeTextView mOrderOne;
    private SimpleModeTextView mOrderTwo;
    private FrameLayout mRootView;
    private CommandInfo mCommandInfo;

    public AuthorizeOrderText(Context context) {
        this(context, null);
    }

    public AuthorizeOrderText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInAlphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        mOutAlphaInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        mInRollInterpolator = new PathInterpolator(0.28f, 0.07f, 0.1f, 1.0f);

        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.authorize_order_text_layout, this,
                true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mOrderOne = findViewById(R.id.order_down_text);
        mOrderTwo = findViewById(R.id.order_down_text1);
        mRootView = findViewById(R.id.order_flipper);
        // mOrderTwo starts as the shown child, so the first getPlayAnimation call writes its title
        // into mOrderOne.
        setDisplayedChild(mOrderTwo);
        List<TextView> orders = new ArrayList<>();
        orders.add(mOrderOne);
        orders.add(mOrderTwo);
        // Both alternating text views are passed to the font size limiter in one list.
        WidgetFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), orders, 4);
    }

    public Animator getInAnimation() {
        return mInAnimation;
    }

    public void setInAnimation(Animator inAnimation) {
        this.mInAnimation = inAnimation;
    }

    public Animator getOutAnimation() {
        return mOutAnimation;
    }

    public CommandInfo getCommandInfo() {
        return mCommandInfo;
    }

    /**
     * Also refreshes the content description from the title. A null CommandInfo is stored but
     * leaves the previous description in place.
     */
    public void setCommandInfo(CommandInfo commandInfo) {
        this.mCommandInfo = commandInfo;
        updateOrderDownContentDescription();
    }

    public void setOutAnimation(Animator outAnimation) {
        this.mOutAnimation = outAnimation;
    }

    public SimpleModeTextView getDisplayedChild() {
        return mDisplayedChild;
    }

    public void setDisplayedChild(SimpleModeTextView displayedChild) {
        Logit.d(TAG, "setDisplayedChild = " + displayedChild);
        this.mDisplayedChild = displayedChild;
    }

    public Animator getPlayAnimation(final CommandInfo commandInfo, int animType) {
        // With a null commandInfo the next child gets an empty string, and the later
        // setCommandInfo(null) keeps the old content description.
        String updateText = "";
        if (commandInfo == null) {
            Logit.e(TAG, "getPlayAnimation: commandInfo == null");
        } else {
            updateText = commandInfo.getTitle();
        }
        Logit.d(TAG, "getPlayAnimation updateText= " + updateText + "; animType= " + animType + "; commandInfo= " + commandInfo);
        // The two children alternate. When mOrderOne is shown the next child is mOrderTwo; in
        // every other case, including a null displayed child, it is mOrderOne.
        if (getDisplayedChild() == mOrderOne) {
            mNextChild = mOrderTwo;
        } else {
            mNextChild = mOrderOne;
        }
        if (mNextChild == null) {
            Logit.e(TAG, "nextChildView is null");
            return null;
        }
        mNextChild.setText(updateText);
        setInAnimation(getInAnim(animType));
        setOutAnimation(getOutAnim(animType));
        // Both animators are null only for ANIM_TYPE_NO_ANIM, because getInAnim and getOutAnim
        // build one for any other type. The swap is then applied at once and null is returned, so
        // there is nothing to start.
        if (mInAnimation == null && mOutAnimation == null) {
            // Alpha and translation return to rest on both children, so the shown child is not
            // left faded or shifted by an earlier animation.
            mDisplayedChild.setAlpha(1.0f);
            mDisplayedChild.setTranslationY(0.0f);
            mDisplayedChild.setVisibility(View.GONE);

            mNextChild.setAlpha(1.0f);
            mNextChild.setTranslationY(0.0f);
            mNextChild.setVisibility(View.VISIBLE);
            setDisplayedChild(mNextChild);
            setCommandInfo(commandInfo);
            return null;
        }
        return getAnimator(commandInfo);
    }

    private AnimatorSet getAnimator(final CommandInfo commandInfo) {
        if (mDisplayedChild == null) {
            Logit.e(TAG, "mDisplayedChild == null");
            return null;
        }
        if (mNextChild == null) {
            Logit.e(TAG, "mNextChild == null");
            return null;
        }
        // Each ObjectAnimator was built without a target. The out animator is bound to the shown
        // child and the in animator to the next one. For the roll-out set, setTarget passes the
        // child on to both of its animators.
        ArrayList allAnimator = new ArrayList();
        if (mOutAnimation != null) {
            mOutAnimation.setTarget(mDisplayedChild);
            allAnimator.add(mOutAnimation);
        }
        if (mInAnimation != null) {
            mInAnimation.setTarget(mNextChild);
            allAnimator.add(mInAnimation);
        }
        if (!allAnimator.isEmpty()) {
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(allAnimator);
            // The listener reads mDisplayedChild and mNextChild when it fires, not when it is
            // built, so those fields must keep the same pair from here until the set ends.
            animSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The incoming child may still be GONE from the last swap, so both children
                    // are made visible for the run.
                    mDisplayedChild.setVisibility(View.VISIBLE);
                    mNextChild.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logit.d(TAG, "anim end");
                    // After the out animation the outgoing child sits at alpha 0 and, for a roll,
                    // 79% of the height above its place. Those values are cleared before it is
                    // hidden. Only then does the next child become the displayed one and the
                    // command info get stored.
                    mDisplayedChild.setAlpha(1.0f);
                    mDisplayedChild.setTranslationY(0.0f);
                    mDisplayedChild.setVisibility(View.GONE);
                    mNextChild.setAlpha(1.0f);
                    mNextChild.setTranslationY(0.0f);
                    mNextChild.setVisibility(View.VISIBLE);
                    setDisplayedChild(mNextChild);
                    setCommandInfo(commandInfo);
                }
            });
            return animSet;
        }
        return null;
    }

    /**
     * The alpha type fades from 0 to 1 after an 83 ms delay over 400 ms, ending at 483 ms. Any
     * type other than 0 or 1 rolls instead: translationY goes from 0.79 of the current height to 0
     * over 583 ms, so in a 100 px tall view the text starts 79 px lower. Before layout getHeight
     * is 0, and the roll does not move.
     */
    public Animator getInAnim(int animType) {
        Animator inAnim;
        if (animType == ANIM_TYPE_NO_ANIM) {
            return null;
        } else if (animType == ANIM_TYPE_ALPHA_ANIM) {
            inAnim = new ObjectAnimator();
            ((ObjectAnimator)inAnim).setPropertyName("alpha");
            ((ObjectAnimator)inAnim).setFloatValues(0.0f, 1.0f);
            ((ObjectAnimator)inAnim).setStartDelay(83);
            ((ObjectAnimator)inAnim).setDuration(400);
            ((ObjectAnimator)inAnim).setInterpolator(mInAlphaInterpolator);
        } else {
            float viewHeight = getHeight();
            inAnim = new ObjectAnimator();
            ((ObjectAnimator)inAnim).setPropertyName("translationY");
            ((ObjectAnimator)inAnim).setFloatValues(viewHeight * 0.79f, 0.0f);
            ((ObjectAnimator)inAnim).setDuration(500 + 83);
            ((ObjectAnimator)inAnim).setInterpolator(mInRollInterpolator);
        }

        return inAnim;
    }

    /**
     * The alpha type fades from 1 to 0 over 300 ms. The roll slides from 0 to minus 0.79 of the
     * height over 583 ms, together with a fade that starts at 16 ms and lasts 233 ms. In a 100 px
     * view the text moves up 79 px and is transparent from 249 ms on.
     */
    public Animator getOutAnim(int animType) {
        Animator outAnim;
        if (animType == ANIM_TYPE_NO_ANIM) {
            return null;
        } else if (animType == ANIM_TYPE_ALPHA_ANIM) {
            outAnim = new ObjectAnimator();
            ((ObjectAnimator)outAnim).setPropertyName("alpha");
            ((ObjectAnimator)outAnim).setFloatValues(1.0f, 0.0f);
            ((ObjectAnimator)outAnim).setDuration(300);
            ((ObjectAnimator)outAnim).setInterpolator(mOutAlphaInterpolator);
        } else {
            float viewHeight = getHeight();
            Animator translationY = new ObjectAnimator();
            ((ObjectAnimator)translationY).setPropertyName("translationY");
            ((ObjectAnimator)translationY).setFloatValues(0.0f, viewHeight * -0.79f);
            ((ObjectAnimator)translationY).setDuration(500 + 83);
            ((ObjectAnimator)translationY).setInterpolator(mInRollInterpolator);

            Animator alphaAnim = new ObjectAnimator();
            ((ObjectAnimator)alphaAnim).setPropertyName("alpha");
            ((ObjectAnimator)alphaAnim).setFloatValues(1.0f, 0.0f);
            ((ObjectAnimator)alphaAnim).setStartDelay(16);
            ((ObjectAnimator)alphaAnim).setDuration(300 - 67);
            ((ObjectAnimator)alphaAnim).setInterpolator(mInAlphaInterpolator);
            outAnim = new AnimatorSet();
            ((AnimatorSet)outAnim).playTogether(translationY, alphaAnim);

        }

        return outAnim;
    }

    private void updateOrderDownContentDescription() {
        // Returns early when no CommandInfo is set, keeping whatever description the view already
        // had.
        if (mCommandInfo == null) {
            Logit.e(TAG, "not init or mCopilotWidgetState info is null");
            return;
        }
        String contentDescription = mCommandInfo.getTitle();
        setContentDescription(contentDescription);
    }
}
