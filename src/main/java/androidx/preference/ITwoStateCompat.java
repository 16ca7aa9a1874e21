package androidx.preference;

import android.view.View;

/**
 * What a two-state preference does for its switch besides holding the state: keep a given switch
 * view in step, and re-apply the wait mode after a change.
 */
public interface ITwoStateCompat {

    void syncSwitchViewCompat(View view);

    /**
     * Does nothing by default, so implementers without a wait mode need not override it.
     */
    default void resetNotWaitChange(boolean isChecked) {
    }
}
