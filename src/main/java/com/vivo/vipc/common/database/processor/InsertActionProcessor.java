/*
 * Batch processor for insert actions. It accepts only action types 1001 and 1002 and gathers the
 * Uri of each successful insert into a list that is created empty.
 */
package com.vivo.vipc.common.database.processor;

import android.net.Uri;

import com.vivo.vipc.common.database.action.insert.InsertAction;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * description: 将注册表和notification表的insert action统一处理，结果为各条插入得到的Uri
 */
public class InsertActionProcessor extends AbstractBatchActionProcessor<InsertActionProcessor, InsertAction, Uri, ArrayList<Uri>> {
    private static final String TAG = "InsertActionProcessor";

    private InsertActionProcessor(int actionId) {
        super(actionId);
        // Created up front so a batch with no successful inserts yields an empty list, not null.
        mBatchResult = new ArrayList<>();
    }

    public static InsertActionProcessor create(int actionId) {
        return new InsertActionProcessor(actionId);
    }

    @Override
    protected void combineResult(Uri uri) {
        LogUtils.d(TAG, "combineResult uri=" + uri);
        // A failed insert gives null and adds nothing.
        if (uri != null) {
            // Order follows the order of combineResult calls; for example, results a, null, b give
            // [a, b], so list positions need not match action positions.
            mBatchResult.add(uri);
        }
    }

    @Override
    public boolean match(int otherActionId) {
        // Only the codes 1001 and 1002 match.
        return otherActionId == 1001
                || otherActionId == 1002;
    }

    @Override
    public String toString() {
        return "InsertActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
