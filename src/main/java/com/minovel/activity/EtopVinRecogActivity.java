/*
 * Runs a one-shot recognition inside onCreate and never sets a layout of its own. It decodes and
 * downscales the file, starts the engine, converts the image to NV21 of even size, and recognises
 * the whole frame. It then optionally saves a thumbnail and the image before finishing. Each
 * failure toasts and finishes without calling setResult, recycling the bitmap once one exists.
 */
package com.minovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.minovel.utils.ConstantConfig;
import com.minovel.utils.StreamUtil;
import com.minovel.utils.ToastUtil;
import com.minovel.vin.VINAPI;

import java.io.File;

/**
 * 导入图片识别VIN码：图片路径由extra "imageFilePath"传入，把图片转成NV21后交给VIN引擎整图识别，
 * 成功时返回vinResult、vinThumbPath、vinAreaPath、recogCode；引擎初始化失败或未识别到时不带结果结束。
 */
public class EtopVinRecogActivity extends Activity {

	/** 识别前把图片缩小到不超过这个边长 */
	private static final int MAX_SIDE = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String imageFilePath = getIntent().getStringExtra("imageFilePath");
		// A null or empty extra skips decoding and takes the same failure path as an unreadable
		// file.
		Bitmap bitmap = TextUtils.isEmpty(imageFilePath) ? null : decode(imageFilePath);
		if (bitmap == null) {
			ToastUtil.show(this, "图片读取失败");
			finish();
			return;
		}

		VINAPI vinapi = VINAPI.getVinInstance();
		int stateCode = vinapi.initVinKernal(this);
		if (stateCode != 0) {
			// The bitmap is recycled on every exit after a successful decode.
			bitmap.recycle();
			ToastUtil.show(this, "VIN识别引擎初始化失败，错误码：" + stateCode);
			finish();
			return;
		}
		vinapi.VinSetRecogParam(0);

		// NV21的宽高须为偶数
		int width = bitmap.getWidth() & ~1;
		// Clearing the low bit drops an odd last column or row, e.g. 1279 becomes 1278.
		int height = bitmap.getHeight() & ~1;
		vinapi.VinSetROI(new int[]{0, 0, width, height}, width, height);
		byte[] nv21 = toNV21(bitmap, width, height);

		char[] vinCode = new char[30];
		// Sized for the 400×80 thumbnail built below: 400 × 80 = 32000 pixels.
		int[] thumbPixels = new int[32000];
		int recogCode = vinapi.VinRecognizeNV21Android(nv21, width, height, vinCode, 30, thumbPixels, 0);
		if (recogCode != 0) {
			bitmap.recycle();
			ToastUtil.show(this, "未识别到VIN码");
			finish();
			return;
		}

		String vinThumbPath = "";
		String vinAreaPath = "";
		File dir = new File(ConstantConfig.saveImgPath);
		// Nothing is saved unless the target folder already exists; otherwise both paths stay
		// empty.
		if (dir.exists() && dir.isDirectory()) {
			Bitmap thumb = Bitmap.createBitmap(thumbPixels, 400, 80, Bitmap.Config.RGB_565);
			vinThumbPath = new StreamUtil().saveBitmapFile(thumb, ConstantConfig.saveImgPath, "VIN");
			thumb.recycle();
			vinAreaPath = new StreamUtil().saveBitmapFile(bitmap, ConstantConfig.saveImgPath, "VIN_Y");
		}
		// Freed only after both saves have read it.
		bitmap.recycle();

		Intent intent = new Intent();
		intent.putExtra("vinResult", vinapi.VinGetResult());
		intent.putExtra("vinThumbPath", vinThumbPath);
		intent.putExtra("vinAreaPath", vinAreaPath);
		// Only reached when recogCode is 0, so this extra is always "0".
		intent.putExtra("recogCode", String.valueOf(recogCode));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		ToastUtil.cancelToast();
		super.onDestroy();
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit: 4000×3000 needs a sample of 4, giving 1000×750.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Returns null for an unreadable file, which onCreate reports.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * ARGB转NV21(YUV420SP，V在前)
	 */
	private byte[] toNV21(Bitmap bitmap, int width, int height) {
		int[] argb = new int[width * height];
		// Reads only the even-sized region, so any cropped edge is skipped.
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		// Allocates one Y byte per pixel plus one V,U pair per 2×2 block: 4×2 pixels need 8 + 4 =
		// 12 bytes.
		byte[] yuv = new byte[width * height * 3 / 2];
		int yIndex = 0;
		int uvIndex = width * height;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int pixel = argb[j * width + i];
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = pixel & 0xff;
				// Fixed-point coefficients scaled by 256 give a studio range: white (255,255,255)
				// yields 219 + 16 = 235.
				int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				yuv[yIndex++] = (byte) Math.max(0, Math.min(255, y));
				// Chroma comes from the top-left pixel of each 2×2 block.
				if (j % 2 == 0 && i % 2 == 0) {
					int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
					int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
					// V is written before U, which is the NV21 order.
					yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
					yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
				}
			}
		}
		return yuv;
	}
}
