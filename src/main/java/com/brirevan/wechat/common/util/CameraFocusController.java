package com.brirevan.wechat.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 拍照页的自动对焦：手机移动后静止下来时请求一次对焦；对焦进行中（锁定）时不再请求
 */
public class CameraFocusController implements SensorEventListener {

    /** 加速度变化超过该值视为移动 */
    private static final float MOVE_THRESHOLD = 1.4f;

    private static volatile CameraFocusController instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private FocusListener focusListener;
    private boolean focusLocked;
    private boolean moving;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;

    public interface FocusListener {
        void onFocus();
    }

    private CameraFocusController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static CameraFocusController getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraFocusController.class) {
                if (instance == null) {
                    instance = new CameraFocusController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    public void onStart() {
        hasLast = false;
        moving = false;
        focusLocked = false;
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public synchronized void lockFocus() {
        focusLocked = true;
    }

    public synchronized void unlockFocus() {
        focusLocked = false;
    }

    public synchronized boolean isFocusLocked() {
        return focusLocked;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moving = true;
            } else if (moving) {
                moving = false;
                if (!isFocusLocked() && focusListener != null) {
                    focusListener.onFocus();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
