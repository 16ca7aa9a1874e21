/*
 * Pairs a card View with the NuwaTag describing its source. notifyExposure turns that pair into an
 * exposure event sent through LiveDataMananger to the tag's package, schema and cmd.
 */
package com.vivo.vipc.consumer.api;

import android.content.ContentValues;
import android.view.View;

import com.vivo.vipc.internal.consumer.nuwa.NuwaTag;
import com.vivo.vipc.internal.livedata.LiveDataMananger;

/**
 * 由LiveData创建的Nuwa卡片视图及其来源。
 */
public class NuwaView {
    private final View mView;
    private final NuwaTag mTag;

    public NuwaView(View view, NuwaTag tag) {
        mView = view;
        mTag = tag;
    }

    public View getView() {
        return mView;
    }

    public NuwaTag getNuwaTag() {
        return mTag;
    }

    /**
     * 卡片显示或离开屏幕时告诉生产者，返回生产者是否收到。
     */
    public boolean notifyExposure(boolean exposure) {
        // The view supplies the Context and the tag supplies the target; if either is missing,
        // nothing is sent and the method returns false.
        if (mView == null || mTag == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("exposure", exposure);
        // The tag's card content travels with the exposure flag, so the receiver can tell which
        // card was shown.
        values.put("nuwaJsonContent", mTag.nuwaJsonContent);
        return LiveDataMananger.getInstance().sendEvent(mView.getContext(), mTag.pkgName, mTag.schema, mTag.cmd,
                "___NUWA_VIEW_ON_EXPOSURE", values);
    }
}
