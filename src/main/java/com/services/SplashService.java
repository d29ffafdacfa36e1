/*
 * Lights the torch in onCreate and puts it out in onDestroy, so the flash lasts exactly as long as
 * the service, which refuses binding. Each change also writes MainActivity's static flag and
 * refreshes its button.
 */
package com.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;

import com.lanraro.bulb.MainActivity;

/**
 * Keeps the torch on for as long as it runs: started to light the bulb, stopped to put it out.
 */
public class SplashService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setFlash(true);
	}

	@Override
	public void onDestroy() {
		setFlash(false);
		super.onDestroy();
	}

	private void setFlash(boolean on) {
		try {
			CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			// Always uses the first listed camera. An empty list throws, and the catch swallows
			// it.
			cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], on);
		} catch (Exception e) {
			// no camera or no flash: the bulb still follows the service
		}
		MainActivity.isFlashOn = on;
		MainActivity.toggleButtonImage();
	}
}
