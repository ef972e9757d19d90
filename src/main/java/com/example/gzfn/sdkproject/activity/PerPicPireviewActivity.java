/*
 * Full-screen preview of a local photo, passed in by file path and display name and opened from
 * CameraActivity. initSetting keeps the screen on, switches brightness to manual, sets the window
 * to full brightness and remembers the old mode for onDestroy. The image is loaded on every open
 * with both of Glide's caches bypassed. The retake button asks the running CameraActivity, looked
 * up through AppManager, to retake, and then this screen closes.
 */
package com.example.gzfn.sdkproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.widget.PinchImageView;

public class PerPicPireviewActivity extends BaseActivity implements View.OnClickListener {

    private View textView_cancel;
    private View textView_reTake;
    private PinchImageView pinchImageView_preview;
    private TextView textView_title;

    private String filepath;
    private String name;
    /**
     * Holds the brightness mode that initSetting replaced; it stays -1 if the mode was missing or
     * the write failed.
     */
    private int previousBrightnessMode = -1;

    private void initData() {
        Intent intent = getIntent();
        filepath = intent.getStringExtra("filepath");
        name = intent.getStringExtra("name");
    }

    private void initListener() {
        textView_cancel.setOnClickListener(this);
        textView_reTake.setOnClickListener(this);
    }

    private void initSetting() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去掉标题栏(要在setContentView之前调用)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Defaults to -1 when the setting is missing, which keeps previousBrightnessMode at -1
            // and skips restoring later.
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            previousBrightnessMode = mode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Evaluates to 1.0f, the maximum window brightness, applied to this window only.
        lp.screenBrightness = Float.valueOf(255) * (1f / 255f);
        getWindow().setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.activity_perpic);

        textView_title = (TextView) findViewById(R.id.textView_Title);
        textView_cancel = findViewById(R.id.textView_cancel);
        textView_reTake = findViewById(R.id.textView_reTake);
        pinchImageView_preview = (PinchImageView) findViewById(R.id.pinchImageView_preview);

        // Memory and disk caching are both off, so each load reads the file as it currently is;
        // thumbnail(0.3f) shows a 30% size version first.
        Glide.with(this)
                .load(filepath)
                .transition(DrawableTransitionOptions.withCrossFade())//设置淡入淡出效果
                .thumbnail(0.3f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(pinchImageView_preview);

        textView_title.setText(name);
    }

    public static void into(CameraActivity activity, String filepath, String name) {
        Intent intent = new Intent(activity, PerPicPireviewActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("name", name);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }

    /**
     * 重新拍摄
     */
    private void reTakePic() {
        ((CameraActivity) AppManager.getBaseActivity(CameraActivity.class)).reTakePer();
        // Closes only after CameraActivity has been told to retake; the cast requires AppManager
        // to return a CameraActivity.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_cancel) {
            finish();
        } else if (id == R.id.textView_reTake) {
            reTakePic();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: window features must be set before setContentView in initView, and
        // initData must read the extras before initView uses filepath and name.
        initSetting();
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (previousBrightnessMode != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, previousBrightnessMode);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Cleared after restoring, so the stored mode cannot be written back a second time.
            previousBrightnessMode = -1;
        }
        super.onDestroy();
    }
}
