/*
 * Runs a list of database actions as one batch, either on the calling thread or by handing itself
 * as a Runnable to DefaultTaskExecutor. Each action's result goes to combineResult, which
 * subclasses use to fold it into mBatchResult. After a run every action is recycled and the list
 * is cleared, so actions must be added before each execution.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBatchActionProcessor<APB extends AbstractBatchActionProcessor, DA extends DatabaseAction, ExecuteResult, Result>
        implements Runnable, ActionProcessor<APB, DA, Result> {

    private static final String TAG = "AbstractBatchActionProcessor";

    /**
     * Schema version passed to every action; the background path stores its argument here so that
     * run() can read it.
     */
    protected int mDbVersion = 3;
    protected final int mActionId;
    protected List<DA> mActions = new ArrayList<>();
    /**
     * Left unset here; a subclass that combines results must create it.
     */
    protected Result mBatchResult;

    protected AbstractBatchActionProcessor(int actionId) {
        mActionId = actionId;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public List<DA> getAllActions() {
        return mActions;
    }

    @Override
    public APB addAction(DA action) {
        mActions.add(action);
        return (APB) this;
    }

    @Override
    public APB addAllActions(List<DA> actions) {
        mActions.addAll(actions);
        return (APB) this;
    }

    /**
     * 将每个Action的执行结果合并
     */
    protected abstract void combineResult(ExecuteResult actionExecuteResult);

    /**
     * 默认在子线程中异步执行所有Action
     */
    @Override
    public int executeOnBackgroundThread() {
        return executeOnBackgroundThread(mDbVersion);
    }

    @Override
    public int executeOnBackgroundThread(int dbVersion) {
        // Stored before scheduling because run() reads the field on the worker thread.
        mDbVersion = dbVersion;
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
        LogUtils.d(TAG, "executeOnBackgroundThread: taskId=" + mActionId);
        // Returns the action id as a handle, not a result; the result is not handed back on this
        // path.
        return mActionId;
    }

    /**
     * 默认在当前线程同步执行所有Action
     */
    @Override
    public Result executeOnCurrentThread() {
        return executeOnCurrentThread(mDbVersion);
    }

    @Override
    public Result executeOnCurrentThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread: taskId=" + mActionId);
        for (DA action : mActions) {
            // Results are combined in the order the actions were added.
            combineResult((ExecuteResult) action.executeOnCurrentThread(dbVersion));
        }
        // After this the list is empty, so a second execution runs nothing and returns the same
        // mBatchResult.
        recycle();
        return mBatchResult;
    }

    @Override
    public void recycle() {
        for (DA action : mActions) {
            action.recycle();
        }
        mActions.clear();
    }


    @Override
    public void run() {
        LogUtils.d(TAG, "run:" + this);
        // run() calls recycle again afterwards, and by then the list is already empty.
        executeOnCurrentThread(mDbVersion);
        recycle();
    }

    @Override
    public String toString() {
        return "mActionId=" + mActionId;
    }

}
