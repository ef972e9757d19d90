/*
 * Wraps the system DownloadManager. download() queues a request for a package-archive file in the
 * app's external Downloads directory and returns the id the system assigns. That id is what
 * clearCurrentTask() takes to remove the task.
 */
package com.torretia.app.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class DownloadManagerUtil {
    private Context mContext;

    public DownloadManagerUtil(Context context) {
        this.mContext = context;
    }

    public void clearCurrentTask(long downloadId) {
        DownloadManager dm = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // An IllegalArgumentException from remove is only printed, so clearing a task cannot throw
        // it to the caller.
        try {
            dm.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();;
        }
    }


    /**
     * The name argument serves as both the saved file name and the notification title; the title
     * argument becomes the description.
     */
    public long download(String url, String name, String title) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request  = new DownloadManager.Request(uri);
        // 允许在WiFi和移动网络下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // 下载中及下载完成后在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 设置下载路径
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name);

        // 设置下载管理中显示的文件
        request.setVisibleInDownloadsUi(true);

        // 设置通知栏标题
        request.setTitle(name);
        request.setDescription(title);

        // The MIME type is fixed to an Android package archive, whatever the URL points at.
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        // The toast is shown before enqueue is called.
        Toast.makeText(mContext, "下载中,您可以在通知栏查看进度!", Toast.LENGTH_LONG).show();
        return downloadManager.enqueue(request);
    }
}
