/*
 * Full-screen, always-awake scanning page built in code: a VinCameraView fills a black frame, with
 * a hint at the bottom, a back control at the top left and a flash toggle at the top right. The
 * camera view receives this activity, the screen size in pixels and the portrait flag before the
 * layout is set. The engine's init code is checked after the layout is set.
 */
package com.minovel.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovel.utils.ToastUtil;
import com.minovel.view.VinCameraView;

/**
 * VIN码扫描：相机预览交给VinCameraView，识别成功后由它带着vinResult、vinThumbPath、vinAreaPath结束本页；
 * 返回键不带结果结束。
 */
public class EtopScanVinActivity extends Activity {

	private VinCameraView vinCameraView;
	/**
	 * Mirrors the flash state locally; each tap flips it and passes the new value to the camera
	 * view.
	 */
	private boolean isFlashOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title removal and full-screen flags must be set before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while the user aims.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		vinCameraView = new VinCameraView(this);
		vinCameraView.setActivity(this);
		vinCameraView.setScreenWidth(metrics.widthPixels);
		vinCameraView.setFullHeight(metrics.heightPixels);
		// Portrait orientation selects vertical recognition; landscape and any other value do not.
		vinCameraView.setIsVerticalRecog(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		root.addView(vinCameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Converts 16dp by hand, e.g. 48px at density 3.
		int padding = (int) (16 * metrics.density);
		TextView hint = new TextView(this);
		hint.setTextColor(Color.WHITE);
		hint.setText("请将VIN码置于框内");
		hint.setPadding(padding, padding, padding, padding);
		root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

		TextView back = new TextView(this);
		back.setTextColor(Color.WHITE);
		back.setText("返回");
		back.setPadding(padding, padding, padding, padding);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the page without setting any result.
				finish();
			}
		});
		root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));

		TextView flash = new TextView(this);
		flash.setTextColor(Color.WHITE);
		flash.setText("闪光灯");
		flash.setPadding(padding, padding, padding, padding);
		flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFlashOn = !isFlashOn;
				vinCameraView.alterFlash(isFlashOn);
			}
		});
		root.addView(flash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));

		setContentView(root);

		// 引擎授权初始化失败时识别不会成功，提示用户
		if (vinCameraView.getInitKernalCode() != 0) {
			// Any nonzero code triggers this message, which shows the code itself.
			ToastUtil.show(this, "VIN识别引擎初始化失败，错误码：" + vinCameraView.getInitKernalCode());
		}
	}

	@Override
	protected void onDestroy() {
		// Hands toast cleanup to ToastUtil before the superclass teardown.
		ToastUtil.cancelToast();
		super.onDestroy();
	}
}
