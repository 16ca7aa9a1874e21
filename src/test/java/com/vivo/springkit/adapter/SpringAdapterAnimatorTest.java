/*
 * Builds a live activity holding a RecyclerView and passes two fresh views to the animator's
 * item-creation hook. Both views should first be pushed one screen width to the right. After the
 * main looper's clock advances three seconds, their springs should have returned them to zero
 * translation.
 */
package com.vivo.springkit.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpringAdapterAnimatorTest {

    @Test
    public void createdItemsWaitOffScreenAndSpringIntoPlace() {
        // setup() carries the activity through its start-up lifecycle, so content views and
        // display metrics are in place.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        SpringAdapterAnimator animator = new SpringAdapterAnimator(list);
        View first = new View(activity);
        View second = new View(activity);
        // The display width in pixels is the offset each new item starts from.
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        animator.onSpringItemCreate(first);
        animator.onSpringItemCreate(second);
        // A delta of 0 requires exactly one screen width of offset, not an approximate one.
        assertEquals(width, first.getTranslationX(), 0);
        assertEquals(width, second.getTranslationX(), 0);

        // idleFor advances the paused main looper's clock and runs the frame callbacks that drive
        // the springs. Three seconds is the time allowed for both items to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, first.getTranslationX(), 0);
        assertEquals(0, second.getTranslationX(), 0);
    }
}
