/*
 * Collects database actions under one action id and hands them to a processor chosen by action
 * type, so several actions can run as one unit. The first action picks a type-specific processor;
 * later actions of a matching type join it, and an action of another type turns the current
 * processor into a mixed one. Execution calls on the wrapper go to that processor, while the
 * wrapper keeps the id returned to the caller.
 */
package com.vivo.vipc.common.database.action.base;

import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.processor.DeleteActionProcessor;
import com.vivo.vipc.common.database.processor.InsertActionProcessor;
import com.vivo.vipc.common.database.processor.MixedActionProcessor;
import com.vivo.vipc.common.database.processor.QueryActionProcessor;
import com.vivo.vipc.common.database.processor.UpdateActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对{@link ActionProcessor}的一次再包装，
 * 主要用于multiple action execute的，将添加进去的action聚合起来
 * <p>
 * 此类为内部使用
 *
 */
public final class ActionProcessorWrapper implements ActionProcessor<ActionProcessorWrapper, DatabaseAction, Object> {

    private static final String TAG = "ActionProcessorWrapper";

    /**
     * 在SDK中的id，超出0xffffff后id被循环利用
     */
    private final int mActionId;

    /**
     * Null until the first addAction, and replaced by a mixed processor when types differ, so it
     * is not always the same object.
     */
    private ActionProcessor mActionProcessor;
    // action id从1开始
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private ActionProcessorWrapper() {
        // Every wrapper takes a fresh id when built; actions added later adopt it through
        // DatabaseAction.after.
        mActionId = generateActionId();
    }

    public static ActionProcessorWrapper from(DatabaseAction databaseAction) {
        return new ActionProcessorWrapper().addAction(databaseAction);
    }

    /**
     * Insert, update and delete each use one processor class for both register and notification,
     * query has separate factories, and any other type, ACTION_TYPE_UNKNOWN included, gets a mixed
     * processor.
     */
    private static ActionProcessor from(@DatabaseAction.DatabaseActionType int action, int actionId) {
        switch (action) {
            case DatabaseAction.ACTION_TYPE_INSERT_REGISTER:
            case DatabaseAction.ACTION_TYPE_INSERT_NOTIFICATION:
                return InsertActionProcessor.create(actionId);

            case DatabaseAction.ACTION_TYPE_QUERY_REGISTER:
                return QueryActionProcessor.createRegister(actionId);
            case DatabaseAction.ACTION_TYPE_QUERY_NOTIFICATION:
                return QueryActionProcessor.createNotification(actionId);

            case DatabaseAction.ACTION_TYPE_UPDATE_REGISTER:
            case DatabaseAction.ACTION_TYPE_UPDATE_NOTIFICATION:
                return UpdateActionProcessor.create(actionId);

            case DatabaseAction.ACTION_TYPE_DELETE_REGISTER:
            case DatabaseAction.ACTION_TYPE_DELETE_NOTIFICATION:
                return DeleteActionProcessor.create(actionId);

            default:
                return MixedActionProcessor.create(actionId);
        }
    }

    /**
     * 获取一个唯一的ActionId
     */
    protected static int generateActionId() {
        // Compare-and-set loop: reads the counter, stores the next value and returns the value
        // read; if another thread changed the counter in between, the CAS fails and the loop
        // retries.
        final AtomicInteger atomicInteger = sNextGeneratedId;
        while (true) {
            final int existingId = atomicInteger.get();
            // Actually generate the ActionId may overflow
            int generatedId = existingId + 1;
            // Keeps ids in 1..0xffffff: when the counter holds 0xffffff, that id is returned and
            // the counter restarts at 1.
            if (generatedId > 0xffffff) {
                generatedId = 1;
            }
            if (atomicInteger.compareAndSet(existingId, generatedId)) {
                return existingId;
            }
        }
    }

    @Override
    public ActionProcessorWrapper addAction(DatabaseAction action) {
        if (mActionProcessor == null) {
            // The new processor is built with this wrapper's id, so both report the same id.
            mActionProcessor = ActionProcessorWrapper.from(action.getType(), mActionId).addAction(action);
            LogUtils.d(TAG, "addAction: create mActionProcessor=" + mActionProcessor);
        } else if (mActionProcessor.match(action.getType())) {
            mActionProcessor.addAction(action);
            LogUtils.d(TAG, "addAction: append mActionProcessor=" + mActionProcessor);
        } else {
            LogUtils.d(TAG, "addAction: mix before mActionProcessor=" + mActionProcessor);
            // The existing processor is wrapped, not dropped, so earlier actions stay in the mixed
            // processor.
            mActionProcessor = MixedActionProcessor.from(mActionId, mActionProcessor).addAction(action);
            LogUtils.d(TAG, "addAction: mix after mActionProcessor=" + mActionProcessor);
        }
        return this;
    }

    @Override
    public ActionProcessorWrapper addAllActions(List<DatabaseAction> actions) {
        // Added in list order, so the processor may switch from type-specific to mixed partway
        // through.
        for (DatabaseAction action : actions) {
            addAction(action);
        }
        return this;
    }

    @Override
    public int executeOnBackgroundThread() {
        // The default database version is 3, for both execution paths.
        return executeOnBackgroundThread(3);
    }

    @Override
    public int executeOnBackgroundThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnBackgroundThread: this=" + this);
        if (mActionProcessor != null) {
            mActionProcessor.executeOnBackgroundThread(dbVersion);
        }
        // The id is returned even when nothing was added; the processor's own return value is not
        // passed on.
        return mActionId;
    }

    @Override
    public Object executeOnCurrentThread() {
        return executeOnCurrentThread(3);
    }

    @Override
    public Object executeOnCurrentThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread: this=" + this);
        // Null when no action was ever added.
        return mActionProcessor != null ? mActionProcessor.executeOnCurrentThread(dbVersion) : null;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    /**
     * get all actions
     */
    @Override
    public List<DatabaseAction> getAllActions() {
        return mActionProcessor != null ? mActionProcessor.getAllActions() : null;
    }

    @Override
    public boolean match(int actionType) {
        // False for every type.
        return false;
    }

    @Override
    public void recycle() {
        mActionProcessor.recycle();
    }

    @Override
    public String toString() {
        return "mActionId=" + mActionId;
    }
}
