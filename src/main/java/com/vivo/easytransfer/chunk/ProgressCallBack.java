/*
 * Listener for one backup or restore run: start, progress by count and by size, and finish.
 */
package com.vivo.easytransfer.chunk;

/**
 * 备份、还原的进度回调。onFinish的code为0表示成功，-1表示失败。
 */
public interface ProgressCallBack {
    void onStart(int type);

    void onProgressCount(long totalCount, long currentCount);

    void onProgressSize(long totalSize, long currentSize);

    void onFinish(int type);
}
