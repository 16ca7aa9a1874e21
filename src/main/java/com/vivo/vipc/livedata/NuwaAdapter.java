/*
 * Turns live-data change events into a card view inside a container supplied by the caller.
 * LiveDataConsumer sets the command with setCmd and then registers the adapter. When onChanged
 * reports success, a card is created and bound through ConsumerManager, and after that the
 * overridable doSuccess hook runs. When it reports failure, only doError runs.
 */
package com.vivo.vipc.livedata;

import android.content.Context;
import android.view.ViewGroup;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 对应用开放的接口类
 */
public class NuwaAdapter implements LiveData.ChangedListener {
    private static final String TAG = "NuwaAdapter";
    //对应的数据请求码
    private Integer mAcceptCmd = null;
    //内容提供方（也即服务方）开放的卡片载体容器
    private ViewGroup mAppletContainer;
    //卡片视图，可空
    protected NuwaView mCardView;
    private Context context;

    public NuwaAdapter(Context context, ViewGroup mAppletContainer) {
        this.context = context;
        this.mAppletContainer = mAppletContainer;
    }

    /**
     * Returns false until setCmd has been called. After that, the stored Integer is unboxed and
     * compared with the given command.
     */
    public boolean accept(int acceptCmd) {
        if (mAcceptCmd == null) {
            return false;
        }
        return mAcceptCmd == acceptCmd;
    }

    /**
     * 支持子类扩展，比如当卡片没有合法数据时显示默认效果等
     */
    protected NuwaView createCardView(LiveData liveData, ViewGroup mAppletContainer) {
        // Passes a null context, so this depends on a ConsumerManager instance already existing.
        // If there is none, no card is created and mCardView becomes null.
        ConsumerManager manager = ConsumerManager.getInstance(null);
        if (manager == null) {
            LogUtils.i(TAG, "consumerManager null");
            return null;
        }
        return manager.createAndBindCard(context, mAppletContainer, liveData);
    }

    public void despose() {
        mCardView = null;
    }

    protected void doError(LiveData data, ViewGroup mAppletContainer) {
    }

    protected void doSuccess(LiveData data, ViewGroup mAppletContainer) {
    }

    public NuwaView getNuwaView() {
        return mCardView;
    }

    @Override
    public final void onChanged(int cmd, LiveData data) {
        LogUtils.d(TAG, "onChanged(), cmd = " + cmd + ", data = " + data);
        if (data.isSuccess()) {
            mCardView = createCardView(data, mAppletContainer);
            doSuccess(data, mAppletContainer);
        } else {
            doError(data, mAppletContainer);
        }
    }

    public void setCmd(int cmd) {
        mAcceptCmd = cmd;
    }

}
