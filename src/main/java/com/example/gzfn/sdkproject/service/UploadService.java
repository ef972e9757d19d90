/*
 * Runs one batch upload at a time. startUpload stores the task's file list in uploadIngQueue,
 * resets the two counters and hands every file to AsyncUpload. AsyncUpload's per-file success and
 * failure callbacks post messages 1 and 2 to uploadMessageHandler, which counts finished files.
 * Once the count reaches the list size, the handler reports success or failure to every registered
 * UploadListener, clears the listeners and removes the task so a new upload can start. Callers
 * reach the running service through the static instance set in onCreate, so onCreate must have run
 * before any other call works.
 */
package com.example.gzfn.sdkproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.example.gzfn.sdkproject.entity.UploadEntity;
import com.example.gzfn.sdkproject.http.AsyncUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadService extends Service {

    /**
     * Returns null until onCreate has run. Binding returns no binder, so this static is how
     * callers reach the service.
     */
    public static UploadService getInstance() {
        return instance;
    }

    private static UploadService instance;



    /**
     * startUpload resets both counters and only uploadMessageHandler advances them. Failed files
     * also count as completed, so uploadCompleteFileCount reaches the list size whether files
     * succeed or fail.
     */
    private Integer uploadFailFileCount = 0;
    private Integer uploadCompleteFileCount = 0;

    private AsyncUpload asyncUpload;


    private List<UploadListener> listeners;
    //当前需要上传文件的任务
    private Map<String, List<UploadEntity>> uploadIngQueue;


    /**
     * The handler is created on the main thread along with the service. Counting and listener
     * callbacks therefore run there one message at a time, whatever thread AsyncUpload reports
     * from.
     */
    Handler uploadMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //当前文件上传完成
                    case 1 :
                        // Example: three files with one failure arrive as messages 1, 2, 1. After
                        // the third message completed is 3 and failed is 1, so uploadFileFail runs
                        // instead of startAddFiles.
                        uploadCompleteFileCount++;
                        // startUpload refuses while the queue is non-empty, so the queue holds at
                        // most one task. The loop therefore checks only the first entry and then
                        // breaks.
                        for (Map.Entry<String, List<UploadEntity>> currentTaskMap : uploadIngQueue.entrySet()) {
                            if (uploadCompleteFileCount == currentTaskMap.getValue().size() && uploadFailFileCount == 0) {
                                startAddFiles();
                            } else if (uploadCompleteFileCount == currentTaskMap.getValue().size() && uploadFailFileCount > 0) {
                                uploadFileFail();
                            }
                            break;
                        }
                        break;
                    //当前文件上传失败
                    case 2 :
                        // A failed file is counted twice, as failed and as completed. The total
                        // still reaches the list size, and the failure is reported once at the
                        // end.
                        uploadFailFileCount++;
                        uploadCompleteFileCount++;
                        for (Map.Entry<String, List<UploadEntity>> currentTaskMap : uploadIngQueue.entrySet()) {
                            if (uploadCompleteFileCount == currentTaskMap.getValue().size() && uploadFailFileCount > 0) {
                                uploadFileFail();
                            }
                            break;
                        }
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public interface UploadListener {
        /**
         * success is false only when at least one file failed, and then msg carries the failure
         * text. In both cases the listener receives the task's full list.
         */
        void uploadComplete(boolean success, List<UploadEntity> uploadList, String msg);

        void uploadStart();
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The upload listener is attached before the instance is published, so files started
        // through getInstance always report back to the handler.
        super.onCreate();
        listeners = new ArrayList<>();
        uploadIngQueue = new HashMap<>();
        asyncUpload = new AsyncUpload(this);
        asyncUpload.setFileUploadListener(fileUploadListener);
        instance = this;
    }

    //oss初始化是否完成
    public boolean ossIsInit() {
        // Returns false before onCreate; otherwise it asks AsyncUpload for its init flag.
        return asyncUpload == null ? false : asyncUpload.getIsInit();
    }

    /**
     * 文件上传事件
     */
    AsyncUpload.FileUploadListener fileUploadListener = new AsyncUpload.FileUploadListener() {

        // The posted messages carry no data. Only msg.what, set by which callback fired, tells the
        // handler whether a file succeeded or failed.
        @Override
        public void onFileUploadComplete(boolean success, String tid, String gid, UploadEntity uploadEntity) {
            //文件上传成功
            uploadMessageHandler.sendEmptyMessage(1);
        }

        @Override
        public void onFileStateUploadFail(boolean success, String tid, String gid, UploadEntity uploadEntity) {
            //文件上传失败
            uploadMessageHandler.sendEmptyMessage(2);
        }
    };


    //添加监听事件
    public void addListener(UploadListener transferListener) {
        if (listeners != null) {
            listeners.add(transferListener);
        }
    }

    //移除监听事件
    public void removeListener(UploadListener transferListener) {
        if (listeners != null) {
            listeners.remove(transferListener);
        }
    }

    //开始上传
    public boolean startUpload(String tid, String taskId, List<UploadEntity> uploadList) {
        // Returns false while an earlier task is unfinished, or before onCreate has created the
        // queue.
        if (uploadIngQueue == null || uploadIngQueue.size() > 0) {
            return false;
        } else {
            for (UploadListener transferListener : listeners) {
                transferListener.uploadStart();
            }

            // The counters are reset before any file is handed over, so callbacks count only this
            // batch.
            uploadFailFileCount = uploadCompleteFileCount = 0;

            uploadIngQueue.put(taskId, uploadList);

            for (UploadEntity uploadEntity : uploadList) {
                asyncUpload.addUploadFile(uploadEntity, tid);
            }
            return true;
        }
    }


    //已经传完了所有的文件 开始添加到
    private void startAddFiles() {
        // Takes the first entry, which is the only queued task.
        Map.Entry<String, List<UploadEntity>> currentTaskMap = uploadIngQueue.entrySet().iterator().next();
        for (UploadListener transferListener : listeners) {
            transferListener.uploadComplete(true, currentTaskMap.getValue(), "");
        }

        // Listeners are dropped after every finished task, so callers must call addListener again
        // before their next upload.
        listeners.clear();
        uploadIngQueue.remove(currentTaskMap.getKey());

    }



    private void uploadFileFail() {
        Map.Entry<String, List<UploadEntity>> currentTaskMap = uploadIngQueue.entrySet().iterator().next();
        for (UploadListener transferListener : listeners) {
            transferListener.uploadComplete(false, currentTaskMap.getValue(), "上传失败");
        }

        listeners.clear();
        uploadIngQueue.remove(currentTaskMap.getKey());
    }

    public void initUploadConfig() {
        if (asyncUpload == null) {
            asyncUpload = new AsyncUpload(this);
        }

        asyncUpload.initConfig(this);
    }

    public List<UploadEntity> getUploadList(String taskId) {
        if (uploadIngQueue == null || uploadIngQueue.size() <= 0) {
            return null;
        }

        // Returns null when taskId is not the key of the running task.
        return uploadIngQueue.get(taskId);
    }

    //取消任务
    public boolean cancelTask() {
        try {

            // Cancels the in-flight OSS request of each file in the single queued task; entries
            // without a handle are skipped.
            for (Map.Entry<String, List<UploadEntity>> currentTaskMap : uploadIngQueue.entrySet()) {
                List<UploadEntity> uploadEntityList = currentTaskMap.getValue();
                for (UploadEntity uploadEntity : uploadEntityList) {
                    OSSAsyncTask ossAsyncTask = uploadEntity.getHttpHandler();
                    if (ossAsyncTask != null) {
                        ossAsyncTask.cancel();
                    }
                }
                break;
            }

            // Emptying the queue lets startUpload accept a new task. Listeners get no
            // uploadComplete call for a cancelled task.
            uploadIngQueue.clear();

            asyncUpload.cancelTask();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false if any step throws, for example when called before onCreate has created
        // the queue.
        return false;
    }
}
