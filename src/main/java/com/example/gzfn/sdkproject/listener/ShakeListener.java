/*
 * Reads the accelerometer and reports two things to one OnShakeListener: a shake, once the summed
 * axis values stop jumping for over 300 ms, and a tilt direction whenever x or y crosses a
 * threshold. start registers this listener with the sensor manager and stop unregisters it.
 * newInstance hands out one shared instance, so the callback and the motion state are shared by
 * all callers.
 */
package com.example.gzfn.sdkproject.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    private static final int UPTATE_INTERVAL_TIME = 8000;
    private static final int SPEED_SHRESHOLD = 20;
    private long lastUpdateTime;
    public static final int LandscapeLeft = 0;//用手机的左侧
    public static final int LandscapeRight = 180;//用手机的右侧
    public static final int Portrait = 90;//用手机的正面
    private SensorManager sensorManager;
    private Sensor sensor;
    private float lastX, lastY, lastZ;
    private static ShakeListener instance;
    // 上次检测到晃动的时间
    private long lastTime;
    // 晃动的幅度
    private float lastPlace;
    // 是否检测到晃动
    private boolean isMove;
    private OnShakeListener onShakeListener;

    public static ShakeListener newInstance(){
        if (instance==null){
            instance = new ShakeListener();
        }
        return instance;
    }


    @Override
    public void onSensorChanged(SensorEvent se) {
        if (onShakeListener==null){
            return;
        }
        float x = se.values[SensorManager.DATA_X];
        float y = se.values[SensorManager.DATA_Y];
        float z = se.values[SensorManager.DATA_Z];
        // 晃动的幅度
        float place = x + y + z;
        // 只要手机晃动 isMove就是true。if语句里就开始计时了
        if (Math.abs(place-lastPlace)> 2.5) {
            // A change of more than 2.5 in x+y+z counts as movement. Each jump moves lastTime
            // forward, so the 300 ms wait restarts while shaking continues.
            lastPlace = place;
            isMove = true;
            lastTime = System.currentTimeMillis();
        }
        // 晃动后超过300毫秒再通知
        if ( isMove &&  (System.currentTimeMillis() - lastTime) > 300 ) {
            onShakeListener.onShakeChange();
            isMove = false;
            lastTime = System.currentTimeMillis();
        }
        // 9.8 × √2 / 2 ≈ 6.93, the share of gravity on an axis tilted 45°, which makes the tilt
        // threshold G+0.98 about 7.91.
        float G = (float) Math.sqrt(2) * 9.8F / 2;
		/*
		z轴上的加速度过大时不判断方向
		*/
        if(Math.abs(z)>G){
            return;
        }
        // Checked in this order on every event: x ≤ -7.91 reports 180, else y ≥ 7.91 reports 90,
        // else x ≥ 7.91 reports 0. A tilt that is held keeps repeating its callback.
        if(x <= -(G+0.98F)){
            onShakeListener.onShake(LandscapeRight);
        }else if(y >= (G+0.98F)){
            onShakeListener.onShake(Portrait);
        }else if(x >= (G+0.98F)){
            onShakeListener.onShake(LandscapeLeft);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake(int direction);
        void onShakeChange();
    }
    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }
    /**
     * The manager and the accelerometer are looked up once and kept, but each call registers the
     * listener again.
     */
    public void start(Context context) {
        // 获得传感器管理器
        if (sensorManager == null) {
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null && sensor == null) {
            // 获得加速度传感器
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册传感器
        if (sensor != null) {
            try {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    public void stop() {
        // 结束传感器监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

}
