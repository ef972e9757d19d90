/*
 * A FrameLayout overlay holding one text button for switching between full screen and normal view.
 * It starts gone. NEVideoView calls toggle on each touch release, and show and hide update
 * mShowing and the visibility before notifying their listener. A tap on the button reads the
 * current orientation, switches its own label and asks the configuration listener for the other
 * orientation; the rotation itself is left to that listener.
 */
package com.torretia.library.live.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The player's control bar: a full-screen toggle at the bottom right. show/hide report to the
 * shown/hidden listeners; the toggle asks for landscape (true) or portrait (false).
 */
public class NEMediaController extends FrameLayout {

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(boolean isOrientation);
    }

    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private OnConfigurationChangedListener mConfigurationListener;
    private final TextView mFullScreen;
    /**
     * Records what show or hide last set; toggle reads this flag, not the view's visibility.
     */
    private boolean mShowing;

    public NEMediaController(Context context) {
        super(context);
        mFullScreen = new TextView(context);
        mFullScreen.setTextColor(Color.WHITE);
        mFullScreen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Converts 10 dp to pixels, for example 30 px at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mFullScreen.setPadding(pad, pad, pad, pad);
        mFullScreen.setText("全屏");
        addView(mFullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from the orientation before any rotation. In portrait it
                // becomes 退出全屏 and true is sent; in landscape it goes back to 全屏 and false is
                // sent.
                boolean landscape = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                mFullScreen.setText(landscape ? "全屏" : "退出全屏");
                if (mConfigurationListener != null) mConfigurationListener.onConfigurationChanged(!landscape);
            }
        });
        setVisibility(GONE);
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        mConfigurationListener = listener;
    }

    void toggle() {
        if (mShowing) hide();
        else show();
    }

    void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        if (mShownListener != null) mShownListener.onShown();
    }

    void hide() {
        mShowing = false;
        setVisibility(GONE);
        if (mHiddenListener != null) mHiddenListener.onHidden();
    }

    /**
     * Drops all three listeners so none fires again, then detaches the view from its parent when
     * that parent is a ViewGroup.
     */
    public void destroy() {
        mShownListener = null;
        mHiddenListener = null;
        mConfigurationListener = null;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
