/*
 * Mutable holder of nine float tuning values for water-slide animation, without the edge-specific
 * settings of AnimEdgeParams. Every field starts at Float.MAX_VALUE (Constants.UNSET), and the
 * no-arg constructor keeps it that way. Values arrive either all at once through the nine-argument
 * constructor or one at a time through setters that return this for chaining.
 */
package com.vivo.springkit.waterslide.params;

public class AnimParams {
    // 阻尼（拖动到边缘）
    private float mFriction = Float.MAX_VALUE;
    // 阻尼（拖动超出边缘）
    private float mFrictionFactor = Float.MAX_VALUE;
    // 最小逃逸速度
    private float mMinEscapeVelocity = Float.MAX_VALUE;
    // 最大速度
    private float mMaxVelocity = Float.MAX_VALUE;
    // 最小速度
    private float mMinVelocity = Float.MAX_VALUE;
    // 三次阻尼
    private float mCubicTension = Float.MAX_VALUE;
    private float mCubicFriction = Float.MAX_VALUE;
    // 松手吸附点的最大出界距离
    private float mEdgeSuctionMaxDistance = Float.MAX_VALUE;
    // 松手吸附点的动画时间
    private float mEdgeSuctionDuration = Float.MAX_VALUE;

    public AnimParams() {
    }

    /**
     * Arguments must follow the field order; all nine are floats, so a swapped pair compiles
     * without any warning.
     */
    public AnimParams(float friction, float frictionFactor, float minEscapeVelocity,
                      float maxVelocity, float minVelocity, float cubicTension, float cubicFriction,
                      float edgeSuctionMaxDistance, float edgeSuctionDuration) {
        mFriction = friction;
        mFrictionFactor = frictionFactor;
        mMinEscapeVelocity = minEscapeVelocity;
        mMaxVelocity = maxVelocity;
        mMinVelocity = minVelocity;
        mCubicTension = cubicTension;
        mCubicFriction = cubicFriction;
        mEdgeSuctionMaxDistance = edgeSuctionMaxDistance;
        mEdgeSuctionDuration = edgeSuctionDuration;
    }

    /**
     * Returns Float.MAX_VALUE until a value is assigned, so equality with Constants.UNSET marks a
     * missing value; the other getters behave the same way.
     */
    public float getFriction() {
        return mFriction;
    }

    /**
     * No validation is done: zero, negative or NaN is stored as given, and the same instance is
     * returned for chaining.
     */
    public AnimParams setFriction(float friction) {
        this.mFriction = friction;
        return this;
    }

    public float getFrictionFactor() {
        return mFrictionFactor;
    }

    public AnimParams setFrictionFactor(float frictionFactor) {
        this.mFrictionFactor = frictionFactor;
        return this;
    }

    public float getMinEscapeVelocity() {
        return mMinEscapeVelocity;
    }

    public AnimParams setMinEscapeVelocity(float minEscapeVelocity) {
        mMinEscapeVelocity = minEscapeVelocity;
        return this;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    public AnimParams setMaxVelocity(float maxVelocity) {
        mMaxVelocity = maxVelocity;
        return this;
    }

    public float getMinVelocity() {
        return mMinVelocity;
    }

    public AnimParams setMinVelocity(float minVelocity) {
        mMinVelocity = minVelocity;
        return this;
    }

    public float getCubicTension() {
        return mCubicTension;
    }

    public AnimParams setCubicTension(float tension) {
        this.mCubicTension = tension;
        return this;
    }

    public float getCubicFriction() {
        return mCubicFriction;
    }

    public AnimParams setCubicFriction(float friction) {
        this.mCubicFriction = friction;
        return this;
    }

    /**
     * Holds the distance paired with mEdgeSuctionDuration; the two are set separately and nothing
     * here checks that both are present.
     */
    public float getEdgeSuctionMaxDistance() {
        return mEdgeSuctionMaxDistance;
    }

    public AnimParams setEdgeSuctionMaxDistance(float edgeSuctionMaxDistance) {
        this.mEdgeSuctionMaxDistance = edgeSuctionMaxDistance;
        return this;
    }

    public float getEdgeSuctionDuration() {
        return mEdgeSuctionDuration;
    }

    /**
     * Like the other setters, it overwrites any earlier value, so repeated calls keep only the
     * last one.
     */
    public AnimParams setEdgeSuctionDuration(float edgeSuctionDuration) {
        this.mEdgeSuctionDuration = edgeSuctionDuration;
        return this;
    }
}
