/*
 * Full-screen looping preview of a local video file, with accept and discard buttons; into
 * supplies its path and title as extras. onCreate sets window flags and brightness, reads the
 * extras, builds the views, then wires listeners and turns on autoplay. onCompletion restarts the
 * player so the video loops. Accepting tells the open CameraActivity to save the video and
 * discarding deletes the file; both close the screen. The system brightness mode changed in
 * initSetting is restored in onDestroy.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.widget.CommonVideoView;

public class VideoPreviewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
        CommonVideoView commonVideoView;
        private String filepath,name;
        private TextView textView_Title;
        private View textView_ok,textView_cancel;
        /**
         * Saved system brightness mode. It stays -1 until one is read and switched to manual, and
         * onDestroy restores it only when it is not -1.
         */
        private int brightnessMode = -1;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initSetting must come before initView because requestWindowFeature works only before
            // setContentView. initData must also come before initView, which loads filepath and
            // shows name.
            initSetting();
            initData();
            initView();
            initListener();
            startPlay();
        }


    private void initListener() {
        commonVideoView.getVideoView().setOnCompletionListener(this);

        textView_ok.setOnClickListener(this);
        textView_cancel.setOnClickListener(this);
    }

    private void initSetting() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //无标题全屏
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置亮度值为最亮条件一
            try {
                // The old mode is stored only after putInt succeeds. If either call throws, for
                // instance without permission to write system settings, brightnessMode stays -1
                // and nothing is restored later.
                int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightnessMode = mode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 设置亮度值为最亮条件二
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // 255 * (1/255) is 1.0f, the window's full brightness value. It affects only this
            // window, not the system setting.
            params.screenBrightness = Float.valueOf(255) * (1f / 255f);
            getWindow().setAttributes(params);
    }

    private void initData() {
            Intent intent = getIntent();
            filepath = intent.getStringExtra("filepath");
            name = intent.getStringExtra("name");
    }

    private void initView() {
        setContentView(R.layout.activity_video_preview);
        commonVideoView = (CommonVideoView)findViewById(R.id.commonVideoView_preview);
        commonVideoView.load(filepath);

        textView_Title = (TextView)findViewById(R.id.textView_Title);
        textView_Title.setText(name);

        textView_ok = findViewById(R.id.textView_ok);
        textView_cancel = findViewById(R.id.textView_cancel);
    }


        public static void into(Activity from,String filepath,String name){
            Intent intent = new Intent(from,VideoPreviewActivity.class);
            intent.putExtra("filepath",filepath);
            intent.putExtra("name",name);
            from.startActivity(intent);
            from.overridePendingTransition(R.anim.enter_translate,R.anim.exit_scale);
        }

        private void startPlay(){
            commonVideoView.setAutoPlay(true);
        }


        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Restarting on completion makes the preview loop until the user leaves.
            mediaPlayer.start();
        }

    @Override
    public void onClick(View v) {
            int vid = v.getId();
            switch (vid){
                case R.id.textView_ok:
                    videoOk();
                    break;
                case R.id.textView_cancel:
                    // Discard deletes the file at filepath before closing; Ok keeps it.
                    FileUtils.deleteFile(filepath);
                    finish();
                    break;
            }
    }

    private void videoOk() {
        // Gets the CameraActivity instance from AppManager and calls saveVideo on it before this
        // screen finishes.
        CameraActivity cameraActivity = (CameraActivity) AppManager.getBaseActivity(CameraActivity.class);
        cameraActivity.saveVideo();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (brightnessMode != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
