package com.torviria.widget.motiontext.helper;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.widget.motiontext.task.GenerateEffectAnimateTask;
import com.torviria.widget.motiontext.task.PerTextGenerateEffectAnimateTask;

import java.util.ArrayDeque;

/**
 * Runs the generate tasks of one text view one after the other, in the order they were added.
 */
public class GenerateTextEffectHelper {
    private final TextView mTextView;
    private final ArrayDeque<GenerateEffectAnimateTask> mQueue = new ArrayDeque<>();
    private GenerateEffectAnimateTask mCurrent;
    /**
     * Kept so that a per-character task applied later starts from the same valid start.
     */
    private int mPerTextValidStart;

    public GenerateTextEffectHelper(TextView textView) {
        mTextView = textView;
    }

    public void addGeneratedTask(GenerateEffectAnimateTask task) {
        mQueue.add(task);
        // Starts at once only when idle; otherwise the task waits until the running one ends.
        if (mCurrent == null) {
            next();
        }
    }

    /**
     * A per-character text replaces what is queued and what runs.
     */
    public void applyPerTextGenerateTask(GenerateEffectAnimateTask task) {
        mQueue.clear();
        if (mCurrent != null) {
            GenerateEffectAnimateTask running = mCurrent;
            // Cleared before the interrupt, so the stopped task's end callback sees it is no
            // longer current and does not advance the queue.
            mCurrent = null;
            running.interrupt(null);
        }
        if (task instanceof PerTextGenerateEffectAnimateTask) {
            ((PerTextGenerateEffectAnimateTask) task).setValidStart(mPerTextValidStart);
        }
        // The new task is then the only one queued.
        mQueue.add(task);
        next();
    }

    public void setPerTextEffectValidStart(int start) {
        mPerTextValidStart = start;
        // The running task uses it from its next frame on; the duration fixed at its start stays.
        if (mCurrent instanceof PerTextGenerateEffectAnimateTask) {
            ((PerTextGenerateEffectAnimateTask) mCurrent).setValidStart(start);
        }
    }

    private void next() {
        mCurrent = mQueue.poll();
        if (mCurrent != null) {
            final GenerateEffectAnimateTask task = mCurrent;
            task.start(() -> {
                // Only the task that is still current advances the queue. A task ended after being
                // replaced starts nothing.
                if (mCurrent == task) {
                    next();
                }
            });
        }
    }

    public boolean isLoading() {
        return mCurrent != null || !mQueue.isEmpty();
    }

    /**
     * Stops the running task, which then shows its whole text; without {@code startNewTask} the
     * queued tasks are dropped too, else the next one starts.
     *
     * @return false when nothing ran
     */
    public boolean interruptCurrentTask(GenerateEffectAnimateTask.IGenerateInterruptHandler handler, boolean startNewTask) {
        if (mCurrent == null) {
            return false;
        }
        if (!startNewTask) {
            // Without startNewTask the queue is emptied first, so the stopped task's end starts
            // nothing.
            mQueue.clear();
        }
        GenerateEffectAnimateTask running = mCurrent;
        mCurrent = null;
        running.interrupt(handler);
        // The handler or the finish callback may already have started a task through
        // addGeneratedTask; this check keeps a second one from starting.
        if (startNewTask && mCurrent == null) {
            next();
        }
        return true;
    }

    /**
     * The effect is drawn by the text's spans; nothing is drawn on top.
     */
    public void onDraw(Canvas canvas) {
    }
}
