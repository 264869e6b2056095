/*
 * Wires a ZgSensorEventHandler to the device accelerometer for a one-shot shake. registerShake
 * attaches a lazily created handler. On the first detected shake, the caller's listener runs, and
 * then the handler is unregistered and dropped. onDestroy also unregisters, so a registration
 * should be paired with it when the screen goes away.
 */
package com.zg.sdk.user.center;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zg.common.base.business.worker.IFusionSuccessCallback;

import java.util.Objects;

/**
 * 传感器、摇一摇帮助处理类
 */
public class ZgUcenterSensorHelper {
    private final SensorManager sensorManager;

    public ZgUcenterSensorHelper(Activity activity) {
        Objects.requireNonNull(activity);
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理器
    }

    public void registerShake(){
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取加速度传感器
        // Without an accelerometer, nothing is registered and the shake listener is never called.
        if (sensor == null) {
            // 此手机不支持加速度传感器，则无法做到摇一摇功能
            return;
        }

        // SENSOR_DELAY_GAME delivers events faster than the handler's 50 ms filter, which then
        // thins them out.
        sensorManager.registerListener(getSensorEventListener(),sensor, SensorManager.SENSOR_DELAY_GAME);// 注册监听事件
    }

    public void unRegisterShake(){
        if (sensorListener!=null && sensorManager !=null){
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }

    private ZgSensorEventHandler sensorListener;

    /**
     * The same handler is reused across registerShake calls until unRegisterShake clears it, after
     * which the next registration builds a fresh one.
     */
    private  ZgSensorEventHandler getSensorEventListener(){
        if (sensorListener == null){
            sensorListener = new ZgSensorEventHandler();
            sensorListener.setOnShakeListener(new IFusionSuccessCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    if (onShakeListener !=null){
                        onShakeListener.onSuccess(data);
                    }
                    // Unregistering happens after the listener runs, which makes each registration
                    // fire at most once.
                    unRegisterShake();
                }
            });
        }
        return sensorListener;
    }

    private IFusionSuccessCallback<Void> onShakeListener;

    public void setOnShakeListener(IFusionSuccessCallback<Void> listener) {
        this.onShakeListener = listener;
    }



    public void onDestroy() {
        unRegisterShake();
    }
}
