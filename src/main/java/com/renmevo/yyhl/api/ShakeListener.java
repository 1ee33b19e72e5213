/*
 * Turns accelerometer samples into shake callbacks. start() registers for events on the main
 * thread and resets the state, onSensorChanged compares samples spaced at least
 * UPDATE_INTERVAL_TIME ms apart, and stop() unregisters. The shaked flag stays true until the next
 * start().
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 摇一摇监听：加速度传感器两次取样（相隔至少 UPDATE_INTERVAL_TIME 毫秒）间的变化超过阈值即视为摇晃，
 * 在主线程回调 onShake()。没有加速度传感器时 start() 什么也不做。
 */
public class ShakeListener implements SensorEventListener {

	/** 两次取样的最小间隔（毫秒） */
	private static final int UPDATE_INTERVAL_TIME = 70;
	/** 加速度变化阈值（m/s²） */
	private static final float SHAKE_THRESHOLD = 15f;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;

	/**
	 * These fields hold the last accepted sample; a lastUpdateTime of zero marks that none has
	 * been taken since start().
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private boolean shaked;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** 开始监听（事件在主线程送达） */
	public void start() {
		// The reset makes the next event only a baseline, so a movement made before start() can
		// never trigger a shake.
		lastUpdateTime = 0;
		shaked = false;
		if (sensor != null) {
			// A device without an accelerometer registers nothing, and no callbacks ever arrive.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME,
					new Handler(Looper.getMainLooper()));
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/** 自上次 start() 以来是否已摇晃过 */
	public boolean isShaked() {
		return shaked;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Uptime milliseconds are monotonic, so a change of the wall clock cannot skew the
		// interval.
		long now = SystemClock.uptimeMillis();
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first event after start() only records the baseline and is never compared.
		if (lastUpdateTime == 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		// Events closer than 70 ms to the last accepted sample are dropped without moving the
		// baseline, so the change is measured across at least 70 ms.
		if (now - lastUpdateTime < UPDATE_INTERVAL_TIME) {
			return;
		}
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		// The baseline advances on every accepted sample, so each check compares two neighbouring
		// samples, never against the start.
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The Euclidean change must exceed 15 m/s². A jump from (0,0,9.8) to (12,0,0) gives
		// sqrt(144 + 96.04) ≈ 15.5, which counts as a shake. Each later qualifying sample calls
		// onShake again.
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
			shaked = true;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
