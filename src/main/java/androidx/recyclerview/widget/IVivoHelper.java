package androidx.recyclerview.widget;

/**
 * Hook of the fork's snap helpers that the nested-scroll layouts read: the velocity the spring
 * interpolator of the running snap estimates, so a pager's overscroll can continue it.
 */
public interface IVivoHelper {
    /**
     * Estimated velocity of the current snap animation in pixels per second; 0 when none runs.
     */
    float getVPInterpolatorVel();
}
