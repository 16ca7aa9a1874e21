/*
 * Batch processor for delete actions. It accepts only action types 4001 and 4002, starts its batch
 * result at 0 and adds each action's positive row count.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.delete.DeleteAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * description: 将注册表和notification表的delete action统一处理，结果为各条Action影响的行数之和
 */
public class DeleteActionProcessor extends AbstractBatchActionProcessor<DeleteActionProcessor, DeleteAction, Integer, Integer> {
    private static final String TAG = "DeleteActionProcessor";

    private DeleteActionProcessor(int actionId) {
        super(actionId);
        // Starting at 0 means a batch with no positive counts reports 0 rather than null.
        mBatchResult = 0;
    }

    public static DeleteActionProcessor create(int actionId) {
        return new DeleteActionProcessor(actionId);
    }

    @Override
    protected void combineResult(Integer rows) {
        LogUtils.d(TAG, "combineResult rows=" + rows);
        // Null, zero and negative counts are skipped; for example, results 3, null, -1, 2 give 5.
        if (rows != null && rows > 0) {
            mBatchResult += rows;
        }
    }

    @Override
    public boolean match(int otherActionId) {
        // Only the codes 4001 and 4002 match; every other type is rejected.
        return otherActionId == 4001
                || otherActionId == 4002;
    }

    @Override
    public String toString() {
        return "DeleteActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
