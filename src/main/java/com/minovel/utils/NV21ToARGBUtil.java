/*
 * Expands an NV21 frame to opaque ARGB pixels, giving each 2×2 block of Y values the V,U pair it
 * shares.
 */
package com.minovel.utils;

/**
 * NV21(YUV420SP)预览帧转ARGB像素
 */
public class NV21ToARGBUtil {

	/**
	 * @param data   NV21数据：width*height个Y，之后是交错的V、U（各为1/4）
	 * @param width  宽
	 * @param height 高
	 * @return width*height个ARGB_8888像素
	 */
	public int[] convertYUV420_NV21toARGB8888(byte[] data, int width, int height) {
		int size = width * height;
		int[] pixels = new int[size];
		for (int j = 0; j < height; j++) {
			// Each chroma row serves two pixel rows and holds width bytes, so row j starts at size
			// + (j/2)·width.
			int uvRow = size + (j >> 1) * width;
			for (int i = 0; i < width; i++) {
				int y = data[j * width + i] & 0xff;
				// Clearing the low bit finds the start of the pair: columns 4 and 5 both read
				// bytes 4 and 5 of the chroma row.
				int uvIndex = uvRow + (i & ~1);
				int v = (data[uvIndex] & 0xff) - 128;
				int u = (data[uvIndex + 1] & 0xff) - 128;
				int r = clamp(y + (int) (1.402f * v));
				int g = clamp(y - (int) (0.344f * u + 0.714f * v));
				int b = clamp(y + (int) (1.772f * u));
				pixels[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return pixels;
	}

	private int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
