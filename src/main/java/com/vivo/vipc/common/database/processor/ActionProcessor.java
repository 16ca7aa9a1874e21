/*
 * Collects DatabaseAction objects of one kind and runs them as a batch, either synchronously with
 * a combined Result or on a background thread identified by an action id. Both execute methods
 * have overloads taking a database version.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import java.util.List;

/**
 * 批量执行数据库Action：在当前线程同步执行并返回合并后的结果，或交给后台线程执行并返回actionId。
 */
public interface ActionProcessor<APB extends ActionProcessor, DA extends DatabaseAction, Result> {
    /**
     * Returns APB, the concrete processor type, so calls can chain.
     */
    APB addAction(DA action);

    APB addAllActions(List<DA> actions);

    int executeOnBackgroundThread();

    int executeOnBackgroundThread(int dbVersion);

    Result executeOnCurrentThread();

    Result executeOnCurrentThread(int dbVersion);

    int getActionId();

    List<DA> getAllActions();

    /**
     * 该Processor能否接收此类型（{@link DatabaseAction}的ACTION_TYPE_*）的Action
     */
    boolean match(int actionType);

    void recycle();
}
