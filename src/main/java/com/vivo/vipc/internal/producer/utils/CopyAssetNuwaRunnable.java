/*
 * Copies one named file from the app's "vipc" assets folder to the same name under /data/bbkcore,
 * then sets that file's mode bits. It is a Runnable, so a caller can run it inline or hand it to
 * the shared background executor through executeOnBackgroundThread. Instances are created only
 * through from.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;

import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

/**
 * assets/vipc下のnuwa設定ファイルを/data/bbkcoreへコピーする
 */
public class CopyAssetNuwaRunnable implements Runnable {

    private static final String TAG = "CopyAssetNuwaRunnable";

    private final Context mContext;

    private final String mSrcNuwaFileName;

    private CopyAssetNuwaRunnable(final Context context,
                                  final String srcNuwaFileName) {
        mContext = context;
        mSrcNuwaFileName = srcNuwaFileName;
    }

    public static CopyAssetNuwaRunnable from(final Context context,
                                             final String srcNuwaFileName) {
        return new CopyAssetNuwaRunnable(context, srcNuwaFileName);
    }

    /**
     * 子線成でコピーする
     */
    public void executeOnBackgroundThread() {
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "run: " + this);
        // copyAssets skips the copy when the destination already exists, but the permissions below
        // are set in either case, so an existing file has its mode reset on every run.
        VipcFileUtils.copyAssets(mContext, "vipc" + File.separator + mSrcNuwaFileName, "/data/bbkcore" + File.separator + mSrcNuwaFileName);
        // The mode is 0400|0200|0040|0020|0004 = 0664: the owner and group can read and write, and
        // others can only read.
        VipcFileUtils.setPermissions("/data/bbkcore" + File.separator + mSrcNuwaFileName,
                VipcFileUtils.S_IRUSR | VipcFileUtils.S_IWUSR | VipcFileUtils.S_IRGRP
                        | VipcFileUtils.S_IWGRP | VipcFileUtils.S_IROTH);
    }

    @Override
    public String toString() {
        return "CopyAssetNuwaRunnable{" +
                "mContext=" + mContext +
                ", mSrcNuwaFileName='" + mSrcNuwaFileName + '\'' +
                '}';
    }
}
