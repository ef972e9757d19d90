package com.torretia.library.live.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * The live player surface. It keeps the play settings and state and drives the buffering view and
 * media controller. Decoding belongs to the NetEase player, which is only a stand-in here, so no
 * frames are drawn: a missing address reports onLoadError, and otherwise the buffering view stays.
 */
public class NEVideoView extends SurfaceView {

    public interface NEVideoViewListener {
        void onLoadError();
    }

    private NEMediaController mMediaController;
    private View mBufferingIndicator;
    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NEVideoViewListener mListener;
    private String mPath;
    private String mMediaType;
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    private boolean mEnableBackgroundPlay;
    private boolean mPlaying;
    private boolean mPausedInBackground;

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferStrategy(int strategy) {
        mBufferStrategy = strategy;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setMediaType(String type) {
        mMediaType = type;
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setListener(NEVideoViewListener listener) {
        mListener = listener;
    }

    public void start() {
        if (TextUtils.isEmpty(mPath)) {
            mPlaying = false;
            if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(GONE);
            if (mListener != null) mListener.onLoadError();
            return;
        }
        mPlaying = true;
        if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(VISIBLE);
    }

    private void stop() {
        mPlaying = false;
        if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(GONE);
    }

    /**
     * Resumes what stopPlayWithBackground paused.
     */
    public void restorePlayWithForeground() {
        if (mPausedInBackground) {
            mPausedInBackground = false;
            start();
        }
    }

    /**
     * Pauses when the app goes to the background, unless background play is on.
     */
    public void stopPlayWithBackground() {
        if (mPlaying && !mEnableBackgroundPlay) {
            mPausedInBackground = true;
            stop();
        }
    }

    /**
     * Resumes after a call, and is also the reload after a load error.
     */
    public void restorePlayWithCall() {
        start();
    }

    public void stopPlayWithCall() {
        if (mPlaying) stop();
    }

    public void destroy() {
        stop();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mListener = null;
        mMediaController = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
            mMediaController.toggle();
        }
        return true;
    }
}
