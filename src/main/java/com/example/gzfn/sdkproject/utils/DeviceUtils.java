/*
 * Stores and reads a device identifier. saveDeviceNum writes a fresh random UUID, Base64-encoded,
 * into the CAMERACONFIG preferences, and getDeviceNum reads that value back and decodes it.
 */
package com.example.gzfn.sdkproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.UUID;

public class DeviceUtils {

    //获取设备编码
    public static String getDeviceNum(Context context) {
        StringBuilder deviceNum = new StringBuilder();
        try {
            deviceNum.append(context.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE).getString("DEVICE_NUM", ""));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Decoding uses the same CRLF flag as the encoding in saveDeviceNum. If reading fails, the
        // builder stays empty when it is decoded.
        return new String(Base64.decode(deviceNum.toString(), Base64.CRLF));
    }

    //存储设备编码
    public static void saveDeviceNum(Context context) {
        try {
            // Each call generates a new UUID and overwrites the stored one.
            UUID uuid = UUID.randomUUID();
            SharedPreferences sharedPreferences = context.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("DEVICE_NUM", new String(Base64.encode(uuid.toString().trim().getBytes(), Base64.CRLF))).commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
