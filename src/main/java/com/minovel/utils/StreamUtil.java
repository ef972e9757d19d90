/*
 * File helpers for the recognition flow. One copies a bundled license asset into app storage once;
 * the others write bitmaps as JPEGs with timestamped names, optionally rotated first. Both save
 * methods share save, which returns the absolute path or an empty string, and close, which
 * swallows errors.
 */
package com.minovel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 授权文件安装及识别图片保存
 */
public class StreamUtil {

	/**
	 * 把assets中的授权文件(ConstantConfig.licenseId)复制到应用files目录，供VIN引擎读取；已存在时不再复制
	 */
	public static void initLicenseFile(Context context) {
		File licenseFile = new File(context.getFilesDir(), ConstantConfig.licenseId);
		// An existing file, whatever its content, stops the copy.
		if (licenseFile.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(ConstantConfig.licenseId);
			out = new FileOutputStream(licenseFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Log.e("StreamUtil", "license file not installed: " + e);
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 保存图片到dir目录，文件名为name_时间.jpg
	 *
	 * @return 保存后的绝对路径，失败返回""
	 */
	public String saveBitmapFile(Bitmap bitmap, String dir, String name) {
		return save(bitmap, dir, name);
	}

	/**
	 * 竖屏识别时使用：顺时针旋转90度后保存
	 *
	 * @return 保存后的绝对路径，失败返回""
	 */
	public String saveBitmapFile2(Bitmap bitmap, String dir, String name) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// Rotates by 90 degrees with filtering and leaves the caller's bitmap as it is.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		String path = save(rotated, dir, name);
		// Recycles only a new copy, never the bitmap passed in.
		if (rotated != bitmap) {
			rotated.recycle();
		}
		return path;
	}

	private String save(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// The mkdirs result is not checked; a missing folder surfaces as an exception below
			// and an empty return.
			folder.mkdirs();
		}
		File file = new File(folder, name + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// The path is returned after flushing, and the finally block still closes the stream.
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
