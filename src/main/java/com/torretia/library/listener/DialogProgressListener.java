/*
 * Reports download progress sizes and completion to a progress dialog.
 */
package com.torretia.library.listener;

/**
 * 下载进度：total 文件大小，done 已下载大小
 */
public interface DialogProgressListener {
    void onDownload(int total, int done);

    void onFinish();
}
