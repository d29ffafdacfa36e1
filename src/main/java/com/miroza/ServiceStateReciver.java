/*
 * Stops SplashService whenever it receives a broadcast, whatever the intent carries.
 */
package com.miroza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.services.SplashService;

public class ServiceStateReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stop service
		Intent mIntent = new Intent(context, SplashService.class);
		context.stopService(mIntent);
	}

}
