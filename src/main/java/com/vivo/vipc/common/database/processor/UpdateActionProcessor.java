/*
 * Batch processor for update actions. It accepts only action types 2001 and 2002, starts its batch
 * result at 0 and adds each action's positive row count.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.update.UpdateAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * description: 将注册表和notification表的update action统一处理，结果为各条Action影响的行数之和
 */
public class UpdateActionProcessor extends AbstractBatchActionProcessor<UpdateActionProcessor, UpdateAction, Integer, Integer> {
    private static final String TAG = "UpdateActionProcessor";

    private UpdateActionProcessor(int actionId) {
        super(actionId);
        // Starting at 0 means an update batch touching no rows reports 0 rather than null.
        mBatchResult = 0;
    }

    public static UpdateActionProcessor create(int actionId) {
        return new UpdateActionProcessor(actionId);
    }

    @Override
    protected void combineResult(Integer rows) {
        LogUtils.d(TAG, "combineResult rows=" + rows);
        // Null, zero and negative counts are skipped; for example, results 2, 0, 4 give 6.
        if (rows != null && rows > 0) {
            mBatchResult += rows;
        }
    }

    @Override
    public boolean match(int otherActionId) {
        // Only the codes 2001 and 2002 match.
        return otherActionId == 2001
                || otherActionId == 2002;
    }

    @Override
    public String toString() {
        return "UpdateActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
