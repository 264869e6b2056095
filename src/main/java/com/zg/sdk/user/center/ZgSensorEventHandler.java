/*
 * Turns accelerometer readings into a shake signal. Each event that arrives at least 50 ms after
 * the last accepted one is compared with the previous reading, and a speed figure is derived from
 * the change across the three axes. When that figure reaches the threshold, the callback set
 * through setOnShakeListener fires. The last accepted time and the last x, y and z values are
 * instance state, so one instance serves one stream of sensor events.
 */
package com.zg.sdk.user.center;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.utils.initable.FusionLog;

/**
 * 传感器监听处理类
 */
public class ZgSensorEventHandler implements SensorEventListener {
    private static final String TAG = "ZgSensorEventHandler";

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    // 当手机速度大于某个阀值时，摇一摇功能就触发了
    private static final int SPEED_SHRESHOLD = 5000;//这个值越大需要越大的力气来摇晃手机
    private static final long MIN_TIME_INTERVAL = 50;//两次检测的最小时间间隔（毫秒）
    /**
     * This starts at 0, so the first event gets a huge interval and a speed near zero, which never
     * triggers a shake even though its deltas are taken against zero readings.
     */
    private long lastUpdateTime;
    private float xLast;
    private float yLast;
    private float zLast;

    private IFusionSuccessCallback<Void> onShakeListener;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any exception, such as an event carrying fewer than three values, is printed and the
        // event is dropped.
        try {
            // 现在检测时间
            logD("on sensor changed event : " + event);
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            if (timeInterval < MIN_TIME_INTERVAL) { // 发现很频繁
                return;
            }

            // This is updated only for accepted events, so the 50 ms gap is measured from the last
            // processed event, not the last one received.
            lastUpdateTime = currentUpdateTime;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - xLast;
            float deltaY = y - yLast;
            float deltaZ = z - zLast;

            String sensorValues = "\n x :" + x + " y :" + y + " z :" + z +
                    "\n xl :" + xLast + " yl :" + yLast + " z :" + zLast;
            xLast = x;
            yLast = y;
            zLast = z;

            // 速度 = 所有轴方向的位移 / 产生位移的时间间隔
            double speed = (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval) * 10000;
            String sensorResult = sensorValues + "\n speed : " + speed;
            logD("on sensor valid : " + sensorResult);
            if (speed >= SPEED_SHRESHOLD) {
                // 触发摇一摇回调
                onShake();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no listener set, a detected shake is ignored.
     */
    private void onShake() {
        if (onShakeListener != null){
            onShakeListener.onSuccess(null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnShakeListener(IFusionSuccessCallback<Void> onShakeListener) {
        this.onShakeListener = onShakeListener;
    }
}
