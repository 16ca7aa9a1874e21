/*
 * Cross-fades a normal view set and an edit view set by running four ValueAnimators that animate a
 * float "alpha" value, two for each direction of the switch. The animators drive no views
 * themselves, so the caller's listeners must read the alpha on each update and apply it. Delays,
 * durations, interpolators and listeners come from one shared VSwitchAnimatiorInfo passed in at
 * construction. Switching toward one mode cancels the opposite mode's animators and starts from
 * their current alpha, so reversing halfway does not jump. Animators are created lazily on the
 * first switch in each direction.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 *
 * @title  正常模式和编辑模式的切换动画管理类
 */
public class VSwitchNormalEditAnimationMananger {
    /**
     * Shared configuration object. Delays, durations and listeners are read from it on every
     * switch call, but interpolators are read only when the animators are first created.
     */
    private final VSwitchAnimatiorInfo mVSwitchAnimatiorInfo;

    /**普通模式显示时的动画控制*/
    private ValueAnimator mNormalModeAnimator_hideEdit;
    /**
     * Runs in parallel with mNormalModeAnimator_hideEdit. Both stay null until the first
     * switchNormalMode call.
     */
    private ValueAnimator mNormalModeAnimator_showNormal;
    /**编辑模式显示时的动画控制*/
    private ValueAnimator mEditModeAnimator_hideNormal;
    /**
     * Runs in parallel with mEditModeAnimator_hideNormal. Both stay null until the first
     * switchEditModeAnim call.
     */
    private ValueAnimator mEditModeAnimator_showEdit;

    /**
     * The info object must not be null, because every switch method dereferences it.
     */
    public VSwitchNormalEditAnimationMananger(VSwitchAnimatiorInfo vSwitchAnimatiorInfo) {
        this.mVSwitchAnimatiorInfo = vSwitchAnimatiorInfo;
    }

    /**
     * Writes into the shared info, the same as appendEditMode_listener. The new listeners are
     * attached on the next switchEditModeAnim call, not to animators already running.
     */
    public VSwitchAnimatiorInfo setEditMode_listener(VAnimatorListenerAdapter hideNormalListener,
                                                  VAnimatorListenerAdapter showEditListener) {
        mVSwitchAnimatiorInfo.mEditMode_hideNormalListener = hideNormalListener;
        mVSwitchAnimatiorInfo.mEditMode_showEditListener = showEditListener;
        return mVSwitchAnimatiorInfo;
    }

    /**
     * The normal-mode counterpart of setEditMode_listener. It also takes effect only on the next
     * switchNormalMode call.
     */
    public VSwitchAnimatiorInfo setNormalMode_listener(VAnimatorListenerAdapter showNormalListener,
                                                    VAnimatorListenerAdapter hideEditListener) {
        mVSwitchAnimatiorInfo.mNormalMode_showNormalListener = showNormalListener;
        mVSwitchAnimatiorInfo.mNormalMode_hideEditListener = hideEditListener;
        return mVSwitchAnimatiorInfo;
    }

    public void switchEditModeAnim() {
        // With the default timing, edit alpha rises after 100 ms over 150 ms, while normal alpha
        // falls at once over 150 ms.
        switchEditModeAnim(true, true, true);
    }

    /**
     * When hasStartDuration is false, both animators get duration 0 and jump straight to their end
     * values on the first frame.
     */
    public void switchEditModeAnim(boolean hasShowEditStartDelay, boolean hasHideNormalStartDelay, boolean hasStartDuration) {
        // Only one animator is null-checked because both are always created together here.
        if (mEditModeAnimator_showEdit == null) {
            mEditModeAnimator_showEdit = new ValueAnimator();
            mEditModeAnimator_showEdit.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_showEditInterPolator);
            mEditModeAnimator_hideNormal = new ValueAnimator();
            mEditModeAnimator_hideNormal.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_hideNormalInterPolator);
        }
        mEditModeAnimator_showEdit.setStartDelay(hasShowEditStartDelay?mVSwitchAnimatiorInfo.mEditMode_ShowEditDelay:0);
        mEditModeAnimator_showEdit.setDuration(hasStartDuration?mVSwitchAnimatiorInfo.mEditMode_ShowEditDuration:0);
        // The listener is re-attached on every call. The helper removes it first, so repeated
        // switches never register it twice.
        addVAnimationListener(mEditModeAnimator_showEdit, mVSwitchAnimatiorInfo.mEditMode_showEditListener);
        mEditModeAnimator_hideNormal.setStartDelay(hasHideNormalStartDelay?mVSwitchAnimatiorInfo.mEditMode_HideNormalDelay:0);
        mEditModeAnimator_hideNormal.setDuration(hasStartDuration?mVSwitchAnimatiorInfo.mEditMode_hideNormalDuration:0);
        addVAnimationListener(mEditModeAnimator_hideNormal, mVSwitchAnimatiorInfo.mEditMode_hideNormalListener);

        // 0 means edit starts fully hidden. If the opposite hide-edit fade is mid-way, the fade
        // starts from its current value instead; for example, at 0.6 it fades 0.6 to 1.
        float fromEditAlpha = 0f;//注意如果是与动画反向的话，需要取值当前动画的值
        if(mNormalModeAnimator_hideEdit != null && mNormalModeAnimator_hideEdit.isRunning()){
            fromEditAlpha = (float)mNormalModeAnimator_hideEdit.getAnimatedValue("alpha");
            // Cancelling stops both animators from reporting edit alpha at once. Its listener gets
            // onAnimationCancel followed by onAnimationEnd.
            mNormalModeAnimator_hideEdit.cancel();
        }
        // setValues replaces the previous range, so each call starts a fresh fade from the
        // computed value.
        mEditModeAnimator_showEdit.setValues(PropertyValuesHolder.ofFloat("alpha",fromEditAlpha,1f));
        mEditModeAnimator_showEdit.start();

        // 1 means normal starts fully visible unless the show-normal fade is interrupted.
        float fromNormalAlpha = 1f;//注意如果是与动画反向的话，需要取值当前动画的值
        // isStarted is also true while the animator waits in its start delay. A missing animated
        // value is then treated as alpha 0.
        if(mNormalModeAnimator_showNormal != null && mNormalModeAnimator_showNormal.isStarted()){
            Object shownNormal = mNormalModeAnimator_showNormal.getAnimatedValue("alpha");
            fromNormalAlpha = shownNormal != null ? (float)shownNormal : 0f;
            mNormalModeAnimator_showNormal.cancel();
        }
        mEditModeAnimator_hideNormal.setValues(PropertyValuesHolder.ofFloat("alpha",fromNormalAlpha,0f));
        mEditModeAnimator_hideNormal.start();
    }

    /**
     * Returns false until the first edit switch creates the animators. isRunning is false while an
     * animator is still in its start delay.
     */
    public boolean isSwitchEditModeAnimationRunning() {
        return mEditModeAnimator_showEdit != null && mEditModeAnimator_hideNormal != null &&
                (mEditModeAnimator_showEdit.isRunning() || mEditModeAnimator_hideNormal.isRunning());
    }

    public boolean isSwitchNormaModeAnimationRunning() {
        return mNormalModeAnimator_showNormal != null && mNormalModeAnimator_hideEdit != null &&
                (mNormalModeAnimator_showNormal.isRunning() || mNormalModeAnimator_hideEdit.isRunning());
    }

    /**
     * True if either direction's pair reports running.
     */
    public boolean isSwitchAnimationRunning() {
        return isSwitchEditModeAnimationRunning() || isSwitchNormaModeAnimationRunning();
    }

    public void switchNormalMode() {
        // Uses the configured delays for both animators.
        switchNormalMode(true, true);
    }

    /**
     * There is no duration flag here, so the configured durations are always used.
     */
    public void switchNormalMode(boolean hasHideEditStartDelay, boolean hasShowNormalStartDelay) {
        if (mNormalModeAnimator_showNormal == null) {
            mNormalModeAnimator_hideEdit = new ValueAnimator();
            mNormalModeAnimator_hideEdit.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_hideEditInterPolator);
            mNormalModeAnimator_showNormal = new ValueAnimator();
            mNormalModeAnimator_showNormal.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_showNormalInterPolator);
        }
        mNormalModeAnimator_hideEdit.setStartDelay(hasHideEditStartDelay?mVSwitchAnimatiorInfo.mNormalMode_HideEditDelay:0);
        // The duration is applied unconditionally, unlike in switchEditModeAnim.
        mNormalModeAnimator_hideEdit.setDuration(mVSwitchAnimatiorInfo.mNormalMode_HideEditDuration);
        addVAnimationListener(mNormalModeAnimator_hideEdit, mVSwitchAnimatiorInfo.mNormalMode_hideEditListener);
        mNormalModeAnimator_showNormal.setStartDelay(hasShowNormalStartDelay?mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDelay:0);
        mNormalModeAnimator_showNormal.setDuration(mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDuration);
        addVAnimationListener(mNormalModeAnimator_showNormal, mVSwitchAnimatiorInfo.mNormalMode_showNormalListener);

        // 1 means edit starts fully visible. If show-edit is started, the fade begins from its
        // current alpha instead, for example 0.4 to 0.
        float fromEditAlpha = 1f;//注意如果是与动画反向的话，需要取值当前动画的值
        if(mEditModeAnimator_showEdit != null && mEditModeAnimator_showEdit.isStarted()){
            Object shownEdit = mEditModeAnimator_showEdit.getAnimatedValue("alpha");
            fromEditAlpha = shownEdit != null ? (float)shownEdit : 0f;
            mEditModeAnimator_showEdit.cancel();
        }
        mNormalModeAnimator_hideEdit.setValues(PropertyValuesHolder.ofFloat("alpha", fromEditAlpha, 0f));
        mNormalModeAnimator_hideEdit.start();

        // 0 means normal starts hidden unless the hide-normal fade is running, in which case the
        // fade resumes from its current value.
        float fromNormalAlpha = 0f;//注意如果是与动画反向的话，需要取值当前动画的值
        // Unlike the show-edit check above, this uses isRunning, so an animator still in its start
        // delay is not cancelled here.
        if(mEditModeAnimator_hideNormal != null && mEditModeAnimator_hideNormal.isRunning()){
            fromNormalAlpha = (float)mEditModeAnimator_hideNormal.getAnimatedValue("alpha");
            mEditModeAnimator_hideNormal.cancel();
        }
        mNormalModeAnimator_showNormal.setValues(PropertyValuesHolder.ofFloat("alpha", fromNormalAlpha, 1f));
        mNormalModeAnimator_showNormal.start();
    }

    /**
     * 为ValuaAnimator添加指定的校验监听器类
     *
     * @param animator 需要添加监听的ValuaAnimator
     * @param vAnimator 监听器类参数
     */
    private void addVAnimationListener(ValueAnimator animator, VAnimatorListenerAdapter vAnimator){
        // A null animator or listener is skipped. Removal before adding keeps exactly one
        // registration, since the adapter is added as start/end, update and pause listener at
        // once.
        if(animator != null && vAnimator != null){
            animator.removeListener(vAnimator);
            animator.removeUpdateListener(vAnimator);
            animator.removePauseListener(vAnimator);
            animator.addListener(vAnimator);
            animator.addUpdateListener(vAnimator);
            animator.addPauseListener(vAnimator);
        }
    }


    /**
     * Holds the timing, interpolators and listeners. Its private fields are read directly by the
     * enclosing manager, and every setter returns this for chaining.
     */
    public static class VSwitchAnimatiorInfo{
        /**
         * The default timing staggers each switch: the incoming view waits 100 ms, and both fades
         * last 150 ms.
         */
        private long mEditMode_ShowEditDelay = 100;
        private long mEditMode_HideNormalDelay = 0;
        private long mEditMode_ShowEditDuration = 150;
        private long mEditMode_hideNormalDuration = 150;
        /**
         * Left null by default. ValueAnimator treats a null interpolator as linear.
         */
        private Interpolator mEditMode_showEditInterPolator;
        private Interpolator mEditMode_hideNormalInterPolator;
        private VAnimatorListenerAdapter mEditMode_showEditListener;
        private VAnimatorListenerAdapter mEditMode_hideNormalListener;

        private long mNormalMode_HideEditDelay = 0;
        private long mNormalMode_ShowNormalDelay = 100;
        private long mNormalMode_HideEditDuration = 150;
        private long mNormalMode_ShowNormalDuration = 150;
        private Interpolator mNormalMode_showNormalInterPolator;
        private Interpolator mNormalMode_hideEditInterPolator;
        private VAnimatorListenerAdapter mNormalMode_showNormalListener;
        private VAnimatorListenerAdapter mNormalMode_hideEditListener;

        public VSwitchAnimatiorInfo appendEditMode_Time(long showEditDelay,long hideNormalDelay,long showEditDuration,long hideNormalDuration) {
            this.mEditMode_ShowEditDelay = showEditDelay;
            this.mEditMode_HideNormalDelay = hideNormalDelay;
            this.mEditMode_ShowEditDuration = showEditDuration;
            this.mEditMode_hideNormalDuration = hideNormalDuration;
            return this;
        }

        /**
         * Parameters map by position: the first sets the hide-edit delay, the second the
         * show-normal delay, the third the hide-edit duration, and the fourth the show-normal
         * duration.
         */
        public VSwitchAnimatiorInfo appendNormalMode_Time(long normalDelay,long editDelay,long hideEditDuration,long hideNormalDuration) {
            this.mNormalMode_HideEditDelay = normalDelay;
            this.mNormalMode_ShowNormalDelay = editDelay;
            this.mNormalMode_HideEditDuration = hideEditDuration;
            this.mNormalMode_ShowNormalDuration = hideNormalDuration;
            return this;
        }

        /**
         * Interpolators set after the first edit switch are ignored, because they are applied only
         * when the animators are created.
         */
        public VSwitchAnimatiorInfo appendEditMode_interpolator(Interpolator hideNormalPolator,
                                                                Interpolator showEditInterpolator) {
            this.mEditMode_hideNormalInterPolator = hideNormalPolator;
            this.mEditMode_showEditInterPolator = showEditInterpolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_interpolator(Interpolator showNormalPolator,
                                                                Interpolator hideEditInterpolator) {
            this.mNormalMode_showNormalInterPolator = showNormalPolator;
            this.mNormalMode_hideEditInterPolator = hideEditInterpolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendEditMode_listener(VAnimatorListenerAdapter hideNormalListener,
                                                         VAnimatorListenerAdapter showEditListener) {
            this.mEditMode_hideNormalListener = hideNormalListener;
            this.mEditMode_showEditListener = showEditListener;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_listener(VAnimatorListenerAdapter showNormalListener,
                                                           VAnimatorListenerAdapter hideEditListener) {
            this.mNormalMode_showNormalListener = showNormalListener;
            this.mNormalMode_hideEditListener = hideEditListener;
            return this;
        }
    }

    /**
     * Merges the three animator listener interfaces with empty defaults, so an implementation
     * overrides only what it needs, typically onAnimationUpdate to read "alpha".
     */
    public interface VAnimatorListenerAdapter extends Animator.AnimatorListener, Animator.AnimatorPauseListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        default void onAnimationStart(Animator animator) {

        }

        @Override
        default void onAnimationEnd(Animator animator) {

        }

        @Override
        default void onAnimationCancel(Animator animator) {

        }

        @Override
        default void onAnimationRepeat(Animator animator) {

        }

        @Override
        default void onAnimationPause(Animator animator) {

        }

        @Override
        default void onAnimationResume(Animator animator) {

        }

        @Override
        default void onAnimationUpdate(ValueAnimator animator) {

        }
    }
}
