/*
 * Fixed settings for the VIN camera: feature flags, the license file name and the image folder,
 * which is built once from the external storage root.
 */
package com.minovel.utils;

import android.os.Environment;

public class ConstantConfig {

	/** 是否截取识别区域，是为true,否为false */
	public static final boolean isSaveArea = true;

	/**是否识别摩托车，默认为false*/
	public static final boolean isCheckMotorbike = false;
	
	/** 是否保存照片缩略图，是为true,否为false */
	public static final boolean isSaveThume = true;

	/**
	 * 保存文件的路径
	 */
	public static final String saveImgPath = Environment.getExternalStorageDirectory().getPath() + "/alpha/VinCode/";
	
	/** 授权文件的文件名 */
	public static final String licenseId = "YOUR_LICENSE_ID.lic";

}
