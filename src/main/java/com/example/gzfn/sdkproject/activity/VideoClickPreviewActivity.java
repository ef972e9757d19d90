/*
 * Plays one video from the url extra in a JZVideoPlayerStandard and closes on the close button;
 * into is the launcher that sets the extra. JZVideoPlayer static state is adjusted in onCreate and
 * onResume, and every player is released in onPause.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.example.gzfn.sdkproject.R;

public class VideoClickPreviewActivity extends Activity implements View.OnClickListener{

    private JZVideoPlayerStandard jZVideoPlayerStandard_preview;
    private View imageView_close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static flag is set before the views are built, so the player treats the screen as
        // having no action bar.
        JZVideoPlayer.ACTION_BAR_EXIST = false;
        initSetting();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.activity_video_click_preview);
        jZVideoPlayerStandard_preview = (JZVideoPlayerStandard)findViewById(R.id.jZVideoPlayerStandard_preview);
        imageView_close = findViewById(R.id.imageView_close);
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        // The empty string is the player title. A missing url extra passes null to setUp.
        jZVideoPlayerStandard_preview.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL,"");
    }

    private void initSetting() {
        try {
            // 不锁屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListener() {
        imageView_close.setOnClickListener(this);
    }


    public static void into(Activity context, String url){
        Intent intent = new Intent(context,VideoClickPreviewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }


    @Override
    public void onBackPressed() {
        // The player may consume back itself, for example to leave full screen. Only otherwise
        // does the activity close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZVideoPlayer, so playback stops whenever the activity leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.hideSupportActionBar(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.imageView_close:
                finish();
                break;
        }
    }
}
