/*
 * Runs a batch of query actions and appends the entities each one returns to a single list, which
 * is the batch result. The two factories return anonymous subclasses whose match accepts only id
 * 3001 or only id 3002, while the base match accepts both.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.QueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * description: 将所有query action统一处理，包括注册表和notification表的query action
 */
public class QueryActionProcessor<QA extends QueryAction, TE extends TableEntity> extends AbstractBatchActionProcessor<QueryActionProcessor, QA, ArrayList<TE>, ArrayList<TE>> {


    private static final String TAG = "QueryActionProcessor";

    private QueryActionProcessor(int actionId) {
        super(actionId);
        // Created once and never cleared, so every execution appends to this list and returns the
        // same object.
        mBatchResult = new ArrayList<>();
    }

    public static QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity> createRegister(int actionId) {
        // The anonymous subclass narrows match to 3001 alone.
        QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity> newProcessor = new QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity>(actionId) {
            @Override
            public boolean match(int otherActionId) {
                return otherActionId == 3001;
            }
        };

        return newProcessor;
    }

    public static QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity> createNotification(int actionId) {
        // The anonymous subclass narrows match to 3002 alone.
        QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity> newProcessor = new QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity>(actionId) {

            @Override
            public boolean match(int otherActionId) {
                return otherActionId == 3002;
            }
        };
        return newProcessor;
    }


    @Override
    protected void combineResult(ArrayList<TE> tableEntities) {
        LogUtils.d(TAG, "combineResult tableEntities=" + tableEntities);
        // A null or empty result from an action is skipped.
        if (tableEntities == null || tableEntities.size() == 0) {
            return;
        }

        mBatchResult.addAll(tableEntities);
    }

    @Override
    public boolean match(int otherActionId) {
        // Used directly only by instances that are not built through the two factories.
        return otherActionId == 3001
                || otherActionId == 3002;
    }

    @Override
    public String toString() {
        return "QueryActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
