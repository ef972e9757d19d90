/*
 * Shows a titled remote image in a pinch-zoom view. CameraActivity opens it through into, passing
 * the title and URL as intent extras. On creation it darkens the status bar, forces manual
 * brightness mode and full window brightness before inflating the layout, then loads the image
 * with Glide and wires up the back button. The brightness mode it replaced is kept in
 * savedBrightnessMode and written back in onDestroy. Both the back button and the hardware back
 * key close the screen through BaseActivity.finish, so the exit animation always plays.
 */
package com.example.gzfn.sdkproject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.widget.PinchImageView;

public class LegendActivity extends BaseActivity implements View.OnClickListener {
    private View imageView_back;
    private TextView textView_title;
    private PinchImageView pinchImageView_legend;
    /**
     * -1 means the system mode was not changed here, so onDestroy has nothing to restore.
     */
    private int savedBrightnessMode = -1;

    private void changWindowStateBarColor() {

        try {
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#333333"));
            }
            try {
                int previousMode = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                android.provider.Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Assigned only after putInt succeeds, so a refused write, such as one made
                // without the write-settings permission, leaves -1 and skips restoring.
                savedBrightnessMode = previousMode;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 255 * (1 / 255) gives 1.0f, the top of the 0..1 window brightness range; it affects
            // only this window.
            lp.screenBrightness = Float.valueOf(255) * (1f / 255f);
            getWindow().setAttributes(lp);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        textView_title.setText(title);
        Glide.with(this)
                .load(url)
                .into(pinchImageView_legend);
    }

    private void initListener() {
        imageView_back.setOnClickListener(this);
    }

    private void initView() {
        // Runs before the layout is inflated, so the window is already configured when the content
        // appears.
        changWindowStateBarColor();
        setContentView(R.layout.activity_legend);

        imageView_back = findViewById(R.id.imageView_Back);
        textView_title = (TextView) findViewById(R.id.textView_Title);
        pinchImageView_legend = (PinchImageView) findViewById(R.id.pinchImageView_Legend);
    }

    public static void into(CameraActivity activity, String title, String url) {
        Intent intent = new Intent(activity, LegendActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);

        // Entering slides in here; leaving scales through the animation that BaseActivity.finish
        // applies.
        activity.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView_Back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (savedBrightnessMode != -1) {
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, savedBrightnessMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routed through finish so the BaseActivity exit animation plays; returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
}
