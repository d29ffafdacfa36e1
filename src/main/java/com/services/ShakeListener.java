/*
 * Turns accelerometer readings into shake callbacks. resume() registers this listener at game rate
 * and pause() removes it. Each reading of 2.5 g or more fires the listener set through
 * setOnShakeListener, but only when over a second has passed since the previous strong reading.
 */
package com.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Hears the accelerometer and calls onShake once for each shake of the phone.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	// a reading beyond this many times gravity is a shake
	private static final float SHAKE_FORCE = 2.5f;
	// strong readings closer than this to the last one belong to the same shake
	private static final long SHAKE_GAP_MS = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Starts one gap in the past, so the first strong reading counts as a new shake whenever
	 * uptime is above zero.
	 */
	private long lastShakeTime = -SHAKE_GAP_MS;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void resume() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// a phone without an accelerometer just never shakes
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// This is the magnitude in g, so a phone at rest reads about 1. For example, x=30, y=10,
		// z=9.81 gives sqrt(1096.2)/9.81 ≈ 3.4, which is a shake.
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (force < SHAKE_FORCE) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		boolean newShake = now - lastShakeTime > SHAKE_GAP_MS;
		// Updated on every strong reading, so steady shaking keeps pushing the gap forward and
		// fires only once.
		lastShakeTime = now;
		if (newShake && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
