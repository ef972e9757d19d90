/*
 * Wraps a VideoView that fills the frame. The path from load and the autoPlay flag decide together
 * when playback starts, whichever of the two is set last.
 */
package com.example.gzfn.sdkproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 视频预览控件：居中的VideoView，load后按setAutoPlay决定是否自动播放
 */
public class CommonVideoView extends FrameLayout {

    private VideoView videoView;
    private boolean autoPlay;
    private String path;

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 加载视频文件
     */
    public void load(String path) {
        // Kept so that a later setAutoPlay(true) knows a video is loaded.
        this.path = path;
        videoView.setVideoPath(path);
        if (autoPlay) {
            videoView.start();
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * 是否自动播放；已加载视频时设为true立即开始播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Does nothing until load has set a path, and skips start when the video is already
        // playing. Setting false never pauses playback.
        if (autoPlay && path != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }
}
