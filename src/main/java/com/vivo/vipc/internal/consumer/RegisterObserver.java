/*
 * Observes one producer's register-table URI. It posts a Message for the Handler only when a
 * change is tagged with source type "0" and this producer's package name. observe registers after
 * checking that the producer exists, unobserve unregisters, and dispose also clears the context,
 * handler and URI, so later observe and unobserve calls return early.
 */
package com.vivo.vipc.internal.consumer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

public final class RegisterObserver extends ContentObserver {
    private static final String TAG = "RegisterObserver";
    private Context mContext;
    private Handler mHandler;
    private Uri mUri; // 注册表uri
    private String mProducerPkgName; // Producer包名

    private RegisterObserver(Context context, Handler handler, String producerPkgName) {
        // With a null handler onChange runs on the dispatching thread, and work is passed on to
        // mHandler.
        super(null);
        this.mContext = context;
        this.mProducerPkgName = producerPkgName;
        this.mHandler = handler;
        // Fixed at construction; every later registration uses this URI.
        mUri = RegisterTable.buildTabUri(mProducerPkgName);
    }

    /**
     * 创建一个通过指定Handler分发事件的observer。
     */
    public static RegisterObserver from(Context context, Handler handler, String producerPkgName) {
        return new RegisterObserver(context, handler, producerPkgName);
    }

    /**
     * 注销本类监听，并释放所有资源
     */
    public void dispose() {
        LogUtils.d(TAG, "dispose");
        // Must run before mContext is nulled, because unobserve needs it.
        unobserve(); // 反注册
        if (mContext != null) {
            mContext = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mUri != null) {
            mUri = null;
        }
    }

    /**
     * 注册对register表uri的监听。
     * 一旦有数据更新，那么直接交给{@link #mHandler}去处理uri对应的数据
     */
    public void observe() {
        LogUtils.d(TAG, "observe");
        ContentResolver contentResolver;
        if (mContext == null) {
            LogUtils.d(TAG, "observe context is null");
            return;
        }

        if (mUri == null) {
            LogUtils.d(TAG, "observe uri is null");
            return;
        }

        if (!VipcDbConstants.checkProducerExist(mContext, mUri)) {
            LogUtils.d(TAG, "observe invalid producer");
            return;
        }
        contentResolver = mContext.getContentResolver();
        // Descendant changes under the register URI are also delivered.
        contentResolver.registerContentObserver(mUri, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        LogUtils.e(TAG, "Should never be reached.");
    }

    /**
     * 仅当变化来自当前Producer时，通知{@link #mHandler}重新拉取Producer信息
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri + ", mProducerPkgName=" + mProducerPkgName);

        String sourceType = uri.getQueryParameter("arg_source_type");
        String pkgName = uri.getQueryParameter("arg_pkg_name");

        // Both parameters must match. For example, arg_source_type=0 with arg_pkg_name equal to
        // this producer posts 5103, while a different package or a missing parameter is ignored.
        if(TextUtils.equals(sourceType, String.valueOf(0))
                && TextUtils.equals(pkgName, mProducerPkgName)){

            LogUtils.d(TAG, "onChange: need poll producer info");
            SomeArgs someArgs = SomeArgs.obtain();
            someArgs.arg1 = mProducerPkgName;
            mHandler.obtainMessage(5103, someArgs).sendToTarget();

        } else {
            LogUtils.d(TAG, "onChange: ignore");
        }
    }

    /**
     * 注销本类的uri监听
     */
    public void unobserve() {
        LogUtils.d(TAG, "unobserve");
        if (mContext == null) {
            LogUtils.d(TAG, "unobserve context is null");
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(this);
    }
}
