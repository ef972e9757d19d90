/*
 * Tracks one file's upload: its state, failure count, progress and maximum, plus the views that
 * display it and the OSS task handle. setState and setProgress store the value and post a message
 * to a Handler, which later copies the value into the status text or progress bar if one is
 * attached. Only state, pictureFile, progress, max and failCount go into a Parcel; the views, task
 * handle and Handler are rebuilt empty on the other side.
 */
package com.example.gzfn.sdkproject.entity;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.example.gzfn.sdkproject.widget.DiyProgressBar;

public class UploadEntity implements Parcelable {
    /**
     * Used as an index into uploadState, so only 0 to 3 work; setState does not check, and any
     * other value makes getStateStr throw.
     */
    private int state = 0;// 0 等待 1 进行中 2失败 3完成
    private int failCount = 0;

    public static final int UPLOAD_STATE_WAIT = 0;
    public static final int UPLOAD_STATE_ING = 1;
    public static final int UPLOAD_STATE_FAIL = 2;
    public static final int UPLOAD_STATE_COMPLETE = 3;
    public static final String[] uploadState = {"等待上传", "正在上传", "上传失败", "上传完成"};
    public long progress;//通过阿里云上传监听的进度
    public long max;
    public PictureFile pictureFile;
    private DiyProgressBar progressBar;
    private TextView textView;
    private OSSAsyncTask httpHandler; //用于暂停 取消上传 可能为null

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public OSSAsyncTask getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(OSSAsyncTask httpHandler) {
        this.httpHandler = httpHandler;
    }

    public long getMax() {
        return max;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so an
     * entity built on a thread without a Looper fails; this runs for both constructors, including
     * the Parcel one.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The text view is read when the message is handled, so one attached after
                    // posting still gets the current state.
                    if (textView != null)
                        textView.setText(getStateStr());
                    break;
                case 1:
                    if (progressBar != null)
                        progressBar.setProgress((int) progress);
                    break;
                default:
                    break;
            }
        }
    };

    public UploadEntity() {

    }


    public PictureFile getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(PictureFile pictureFile) {
        this.pictureFile = pictureFile;
    }

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return uploadState[state];
    }

    public void setState(int state) {
        this.state = state;
        // Each call queues its own refresh; the text is filled in later on the Handler's thread.
        updateHandler.sendEmptyMessage(0);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        // The bar sees the value only when the queued message is handled, not during this call.
        updateHandler.sendEmptyMessage(1);
    }

    public void setprogressMax(long max) {
        this.max = max;
        // Unlike progress, the maximum is applied at once on the calling thread and only if a bar
        // is already attached.
        if (this.progressBar != null)
            this.progressBar.setMax((int) max);
    }

    public DiyProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(DiyProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor: int, Serializable, long,
        // long, int.
        dest.writeInt(this.state);
        dest.writeSerializable(this.pictureFile);
        dest.writeLong(this.progress);
        dest.writeLong(this.max);
        dest.writeInt(this.failCount);
    }

    /**
     * No views or task handle are restored, so a rebuilt entity shows nothing until the adapter
     * attaches new ones.
     */
    protected UploadEntity(Parcel in) {
        this.state = in.readInt();
        this.pictureFile = (PictureFile) in.readSerializable();
        this.progress = in.readLong();
        this.max = in.readLong();
        this.failCount = in.readInt();
    }

    public static final Parcelable.Creator<UploadEntity> CREATOR = new Parcelable.Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel source) {
            return new UploadEntity(source);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };


}
