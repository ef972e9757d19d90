// Stand-in for the licensed native VIN recognition engine (com.minovel.vin.VINAPI, not available): no licence, so init refuses and nothing is recognised.
package com.minovel.vin;

import android.content.Context;

public class VINAPI {

	private static final VINAPI instance = new VINAPI();

	public static VINAPI getVinInstance() {
		return instance;
	}

	/** Licence/init check: always refuses (non-zero state code). */
	public int initVinKernal(Context context) {
		return -1;
	}

	public int VinSetRecogParam(int param) {
		return -1;
	}

	public int VinSetROI(int[] borders, int width, int height) {
		return -1;
	}

	/** No engine: never recognises a frame (0 would mean recognised). */
	public int VinRecognizeNV21Android(byte[] nv21, int width, int height, char[] result, int resultLength, int[] thumbPixels, int orientation) {
		return -1;
	}

	public String VinGetResult() {
		return "";
	}
}
