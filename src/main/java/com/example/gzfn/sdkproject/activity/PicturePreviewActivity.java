/*
 * Full-screen confirmation screen for a photo, opened with a file path and a title. It sets up the
 * window before the layout, forces manual brightness with the window at full brightness, and
 * restores the previous brightness mode in onDestroy if it changed it. Confirming asks the running
 * CameraActivity, found through AppManager, to continue with nextShot; cancelling asks it to
 * cancelSave. Both paths then close this screen. Both buttons share one NoDoubleClickListener that
 * dispatches by view id.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.listener.NoDoubleClickListener;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.widget.PinchImageView;

public class PicturePreviewActivity extends BaseActivity {
    private PinchImageView pinchImageView_Preview;
    private ImageView textView_ok;
    private ImageView textView_cancel;
    private TextView textView_Title;

    private String filepath;
    private String title;
    /**
     * -1 means there is no brightness mode to restore.
     */
    private int previousBrightnessMode = -1;

    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.textView_ok) {
                nextShot();
            } else if (id == R.id.textView_cancel) {
                onCancelSave();
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        filepath = intent.getStringExtra("filepath");
        title = intent.getStringExtra("name");
    }

    private void initListener() {
        textView_ok.setOnClickListener(clickListener);
        textView_cancel.setOnClickListener(clickListener);
    }

    private void initSetting() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去掉标题栏(要在setContentView之前调用)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // A missing setting yields -1, which turns off restoring.
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            previousBrightnessMode = mode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Evaluates to 1.0f, full window brightness for this window.
        lp.screenBrightness = Float.valueOf(255) * (1f / 255f);
        getWindow().setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.activity_picpreview);
        pinchImageView_Preview = (PinchImageView) findViewById(R.id.pinchImageView_Preview);
        textView_ok = (ImageView) findViewById(R.id.textView_ok);
        textView_cancel = (ImageView) findViewById(R.id.textView_cancel);
        textView_Title = (TextView) findViewById(R.id.textView_Title);

        // Both caches are skipped, so the view shows the file as it is on disk now; 0.3 asks for a
        // 30% size thumbnail first.
        Glide.with(this)
                .load(filepath)
                .transition(DrawableTransitionOptions.withCrossFade())//设置淡入淡出效果
                .thumbnail(0.3f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(pinchImageView_Preview);
        textView_Title.setText(title);
    }

    /**
     * Unlike the other entry points shown, this one accepts any Activity as the caller.
     */
    public static void intoPreviewPicture(Activity activity, String filepath, String name) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("name", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);

    }

    /**
     * 下一张点击事件
     */
    private void nextShot() {
        // If the CameraActivity lookup or nextShot throws, the user sees a save-error toast; the
        // screen closes in either case.
        try {
            CameraActivity activity = (CameraActivity) AppManager.getBaseActivity(CameraActivity.class);
            activity.nextShot();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "照片保存异常，请重试！", Toast.LENGTH_SHORT).show();
        }


        finish();
    }

    /**
     * 保存图片时取消保存图片
     */
    private void onCancelSave() {
        // Tells CameraActivity to drop the pending save before this screen closes.
        CameraActivity activity = (CameraActivity) AppManager.getBaseActivity(CameraActivity.class);
        activity.cancelSave();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
            // Cleared after restoring, so the stored mode cannot be written back again.
            previousBrightnessMode = -1;
        }
        super.onDestroy();
    }
}
