/*
 * Mutable holder of eighteen float tuning values for edge-aware water-slide animation. Every field
 * starts at Float.MAX_VALUE, the same value as Constants.UNSET, so a value that was never supplied
 * can be recognised by comparing it with UNSET. The no-arg constructor leaves all eighteen in that
 * state, while the long constructor assigns each one. Every setter returns this, so calls chain,
 * as in new AnimEdgeParams().setFrictionX(1.7f).setFactor(1.8f). Nothing here checks ranges,
 * applies defaults or synchronizes access.
 */
package com.vivo.springkit.waterslide.params;

/**
 * 水滑动画参数类
 */
public class AnimEdgeParams {
    //阻尼（拖动到边缘）
    private float mFrictionX = Float.MAX_VALUE;
    //阻尼（拖动超出边缘）
    private float mFrictionY = Float.MAX_VALUE;
    //最小逃逸速度
    private float mMinEscapeVelocity = Float.MAX_VALUE;
    //最大速度
    private float mMaxVelocity = Float.MAX_VALUE;
    //最小速度
    private float mMinVelocity = Float.MAX_VALUE;
    //抬手默认吸附边界距离阈值（拖拽自然吸附到边界的阈值）
    private float mDistThreshold = Float.MAX_VALUE;
    //抬手默认吸附边界速度阈值（抛动自然吸附到边界的阈值）
    private float mVelocityThreshold = Float.MAX_VALUE;
    //初速度系数
    private float mFlingFactor = Float.MAX_VALUE;
    //出边速度回弹系数
    private float mRollbackFactor = Float.MAX_VALUE;
    //通用系数，主要用来控制时长
    private float mFactor = Float.MAX_VALUE;
    //抛到边界后下方其他Item得到的初速度系数
    private float mOutEdgeFlingFactor = Float.MAX_VALUE;
    //高速回弹系数
    private float mReboundYFactor = Float.MAX_VALUE;

    /**
     * Has no default of its own and stays Float.MAX_VALUE until setFrictionYFactor or the long
     * constructor assigns it, like the fields after it.
     */
    private float mFrictionYFactor = Float.MAX_VALUE;

    private float mCubicTension = Float.MAX_VALUE;

    private float mCubicFriction = Float.MAX_VALUE;

    private float mEdgeAnimDuration = Float.MAX_VALUE;

    /**
     * Independent of mEdgeSuctionDuration; nothing here ties the distance and the duration
     * together, so each one must be set on its own.
     */
    private float mEdgeSuctionMaxDistance = Float.MAX_VALUE;
    private float mEdgeSuctionDuration = Float.MAX_VALUE;

    /**
     * Leaves every field at UNSET, so values are filled only through the setters afterwards.
     */
    public AnimEdgeParams() {
    }

    /**
     * Arguments map to fields by position, and all eighteen are floats, so a swapped pair still
     * compiles. The eleventh argument, outEdgeFriction, is stored in mOutEdgeFlingFactor and read
     * back by getOutEdgeFlingFactor.
     */
    public AnimEdgeParams(float frictionX, float frictionY, float minEscapeVelocity,
                          float maxVelocity, float minVelocity, float distThreshold, float velocityThreshold, float flingFactor,
                          float rollbackFactor, float factor, float outEdgeFriction, float reboundYFactor,
                          float frictionYFactor, float cubicTension, float cubicFriction, float edgeAnimDuration,
                          float edgeSuctionMaxDistance, float edgeSuctionDuration) {
        this.mFrictionX = frictionX;
        this.mFrictionY = frictionY;
        this.mMinEscapeVelocity = minEscapeVelocity;
        this.mMaxVelocity = maxVelocity;
        this.mMinVelocity = minVelocity;
        this.mDistThreshold = distThreshold;
        this.mVelocityThreshold = velocityThreshold;
        this.mFlingFactor = flingFactor;
        this.mRollbackFactor = rollbackFactor;
        this.mFactor = factor;
        this.mOutEdgeFlingFactor = outEdgeFriction;
        this.mReboundYFactor = reboundYFactor;
        this.mFrictionYFactor = frictionYFactor;
        this.mCubicTension = cubicTension;
        this.mCubicFriction = cubicFriction;
        this.mEdgeAnimDuration = edgeAnimDuration;
        this.mEdgeSuctionMaxDistance = edgeSuctionMaxDistance;
        this.mEdgeSuctionDuration = edgeSuctionDuration;
    }

    /**
     * Like every getter here, it returns the raw field, so a result equal to Constants.UNSET means
     * no value was assigned.
     */
    public float getFrictionX() {
        return mFrictionX;
    }

    /**
     * Stores any float as given, including zero, negative or NaN, and returns this for chaining; a
     * later call overwrites the earlier value.
     */
    public AnimEdgeParams setFrictionX(float frictionX) {
        mFrictionX = frictionX;
        return this;
    }

    public float getFrictionY() {
        return mFrictionY;
    }

    public AnimEdgeParams setFrictionY(float frictionY) {
        mFrictionY = frictionY;
        return this;
    }

    public float getMinEscapeVelocity() {
        return mMinEscapeVelocity;
    }

    public AnimEdgeParams setMinEscapeVelocity(float minEscapeVelocity) {
        mMinEscapeVelocity = minEscapeVelocity;
        return this;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    public AnimEdgeParams setMaxVelocity(float maxVelocity) {
        mMaxVelocity = maxVelocity;
        return this;
    }

    public float getMinVelocity() {
        return mMinVelocity;
    }

    public AnimEdgeParams setMinVelocity(float minVelocity) {
        mMinVelocity = minVelocity;
        return this;
    }

    public float getDistThreshold() {
        return mDistThreshold;
    }

    public AnimEdgeParams setDistThreshold(float distThreshold) {
        mDistThreshold = distThreshold;
        return this;
    }

    public float getVelocityThreshold() {
        return mVelocityThreshold;
    }

    public AnimEdgeParams setVelocityThreshold(float velocityThreshold) {
        mVelocityThreshold = velocityThreshold;
        return this;
    }

    public float getFlingFactor() {
        return mFlingFactor;
    }

    public AnimEdgeParams setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
        return this;
    }

    public float getRollbackFactor() {
        return mRollbackFactor;
    }

    public AnimEdgeParams setRollbackFactor(float rollbackFactor) {
        mRollbackFactor = rollbackFactor;
        return this;
    }

    public float getFactor() {
        return mFactor;
    }

    public AnimEdgeParams setFactor(float factor) {
        mFactor = factor;
        return this;
    }

    /**
     * Holds the value given as the constructor's outEdgeFriction argument or through
     * setOutEdgeFlingFactor.
     */
    public float getOutEdgeFlingFactor() {
        return mOutEdgeFlingFactor;
    }

    public AnimEdgeParams setOutEdgeFlingFactor(float outEdgeFlingFactor) {
        mOutEdgeFlingFactor = outEdgeFlingFactor;
        return this;
    }

    public float getReboundYFactor() {
        return mReboundYFactor;
    }

    public AnimEdgeParams setReboundYFactor(float reboundYFactor) {
        mReboundYFactor = reboundYFactor;
        return this;
    }

    public float getFrictionYFactor() {
        return mFrictionYFactor;
    }

    public AnimEdgeParams setFrictionYFactor(float frictionYFactor)  {
        mFrictionYFactor = frictionYFactor;
        return this;
    }

    public float getCubicTension() {
        return mCubicTension;
    }

    /**
     * The parameter is named tension but sets mCubicTension; setCubicFriction below follows the
     * same pattern for mCubicFriction.
     */
    public AnimEdgeParams setCubicTension(float tension) {
        this.mCubicTension = tension;
        return this;
    }

    public float getCubicFriction() {
        return mCubicFriction;
    }

    public AnimEdgeParams setCubicFriction(float friction) {
        this.mCubicFriction = friction;
        return this;
    }

    public float getEdgeAnimDuration() {
        return mEdgeAnimDuration;
    }

    /**
     * Unlike AnimParams, this class carries an edge animation duration in addition to the suction
     * distance and duration.
     */
    public AnimEdgeParams setEdgeAnimDuration(float edgeAnimDuration) {
        this.mEdgeAnimDuration = edgeAnimDuration;
        return this;
    }

    public float getEdgeSuctionMaxDistance() {
        return mEdgeSuctionMaxDistance;
    }

    public AnimEdgeParams setEdgeSuctionMaxDistance(float edgeSuctionMaxDistance) {
        this.mEdgeSuctionMaxDistance = edgeSuctionMaxDistance;
        return this;
    }

    public float getEdgeSuctionDuration() {
        return mEdgeSuctionDuration;
    }

    /**
     * Last setter in the class; it returns the same instance, so it can end a chain of setter
     * calls.
     */
    public AnimEdgeParams setEdgeSuctionDuration(float edgeSuctionDuration) {
        this.mEdgeSuctionDuration = edgeSuctionDuration;
        return this;
    }

}
