/*
 * Runs a batch of any kind of database action and only logs each result, so executeOnCurrentThread
 * returns null because mBatchResult is never set. It matches every action id, and from() builds a
 * new processor holding the actions of another one.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * description: 将各类Action进行批量处理，MixedActionProcessor与各自的Processor的区别在于
 * MixedActionProcessor不会合并Action的结果，只是单纯地执行
 */
public class MixedActionProcessor extends AbstractBatchActionProcessor<MixedActionProcessor, DatabaseAction, Object, Void> {

    private static final String TAG = "MixedActionProcessor";

    private MixedActionProcessor(int actionId) {
        super(actionId);
    }

    public static MixedActionProcessor create(int actionId) {
        return new MixedActionProcessor(actionId);
    }

    /**
     * The new processor gets its own list but holds the same action objects, so recycling either
     * processor recycles them.
     */
    public static MixedActionProcessor from(int actionId, ActionProcessor processor) {
        MixedActionProcessor newProcessor = new MixedActionProcessor(actionId)
                .addAllActions(processor.getAllActions());
        return newProcessor;
    }

    @Override
    protected void combineResult(Object actionExecuteResult) {
        //不需要合并结果
        LogUtils.d(TAG, "combineResult: ignore:" + actionExecuteResult);
    }

    @Override
    public boolean match(int actionId) {
        // Accepts every id, unlike the typed processors.
        return true;
    }

    @Override
    public String toString() {
        return "MixedActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
