/*
 * Robolectric tests that drive MainActivity through its bulb button, menus, accelerometer, back
 * key and ad callback. They check which SplashService start and stop intents reach the shadow
 * application, along with torch mode, vibration and opened pages. setUp resets MainActivity's
 * static flags so each test starts with full light, no vibration, no blink and the flash off.
 * started() and stopped() each consume one queued intent, so null means no request is left.
 */
package com.lanraro.bulb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.miroza.ServiceStateReciver;
import com.services.SplashService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String SPLASH = SplashService.class.getName();

	private ShadowApplication app;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		MainActivity.isFullLight = true;
		MainActivity.isVibrate = false;
		MainActivity.isBlink = false;
		MainActivity.isFlashOn = false;
		Context context = RuntimeEnvironment.getApplication();
		app = shadowOf(RuntimeEnvironment.getApplication());
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before setup() so the activity, which is resumed inside
		// setup(), already finds one.
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void tap() {
		activity.findViewById(R.id.imageButton).performClick();
	}

	private void pick(int menuItem, int option) {
		shadowOf(activity).clickMenuItem(menuItem);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String started() {
		Intent intent = app.getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private String stopped() {
		Intent intent = app.getNextStoppedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private int bulb() {
		// The bulb image is told apart by the resource id the button background was created from,
		// such as bulb_on or bulb_off.
		return shadowOf(activity.findViewById(R.id.imageButton).getBackground()).getCreatedFromResId();
	}

	private String nextPage(int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithToolbarBulbOffAndHiddenAd() {
		assertEquals(4, ((Toolbar) activity.findViewById(R.id.mainActionBar)).getMenu().size());
		assertEquals(R.drawable.bulb_off, bulb());
		View ad = activity.findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());
		// The listener is called directly because the AdView stub never reports an ad.
		activity.onReceiveAd(null);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void fullLightTapTurnsTorchOnAndNextTapOff() {
		CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
		// Camera "0" is registered so SplashService's first listed id exists and the shadow
		// records its torch mode.
		shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		tap();
		assertEquals(SPLASH, started());
		// A tap only queues a start intent, so the service is created by hand to run onCreate,
		// which lights the torch and swaps the image.
		ServiceController<SplashService> service = Robolectric.buildService(SplashService.class).create();
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		assertEquals(R.drawable.bulb_on, bulb());
		tap();
		assertEquals(SPLASH, stopped());
		// The second tap must not also request a start.
		assertNull(started());
		// Destroying the service runs onDestroy, which is where the torch goes off.
		service.destroy();
		assertFalse(shadowOf(cameras).getTorchMode("0"));
		assertEquals(R.drawable.bulb_off, bulb());
	}

	@Test
	public void blinkTogglesEvery100msUntilTappedOrFullLightPicked() {
		// Option 1 of the flash dialog is blink; option 0, picked below, is full light.
		pick(R.id.action_flash, 1);
		tap();
		// A blink tap starts nothing at once; the first start comes after 100 ms of idle time.
		assertNull(started());
		idleFor(100);
		assertEquals(SPLASH, started());
		idleFor(100);
		assertEquals(SPLASH, stopped());
		tap();
		assertEquals(SPLASH, stopped());
		// A further second with no start shows that the tap cancelled the blink timer.
		idleFor(1000);
		assertNull(started());

		tap();
		// Picking full light while blinking must cancel the timer too.
		pick(R.id.action_flash, 0);
		idleFor(1000);
		assertNull(started());
	}

	@Test
	public void vibrateOnMakesTapVibrate100ms() {
		pick(R.id.action_vibrate, 0);
		tap();
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void shakeStartsLightOncePerShake() {
		// One g straight down is a phone at rest: magnitude 1, below the 2.5 threshold.
		shake(0, 0, SensorManager.GRAVITY_EARTH);
		assertNull(started());
		// Five readings of about 3.4 g, 50 ms apart, all fall inside the one-second gap, so they
		// make a single shake.
		for (int i = 0; i < 5; i++) {
			shake(30, 10, SensorManager.GRAVITY_EARTH);
			idleFor(50);
		}
		assertEquals(SPLASH, started());
		assertNull(started());
		// Idling advances uptime by 2 s, past the gap, so one more strong reading is a new shake.
		idleFor(2000);
		shake(30, 10, SensorManager.GRAVITY_EARTH);
		assertEquals(SPLASH, started());
	}

	@Test
	public void shakeAfterPauseStartsNothing() {
		// The paused activity must have unregistered its listener, so this event reaches nobody.
		controller.pause();
		shake(30, 10, SensorManager.GRAVITY_EARTH);
		assertNull(started());
	}

	private void shake(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	@Test
	public void rateUsOpensStoreOrElseWebPage() {
		String web = "https://play.google.com/store/apps/details?id=com.lanraro.bulb";
		String market = "market://details?id=com.lanraro.bulb";
		// Unresolvable intents now fail to start, so at first only the web URL can open, and the
		// market URL wins once it resolves.
		app.checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		assertEquals(web, nextPage(R.id.action_rate_us));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
		assertEquals(market, nextPage(R.id.action_rate_us));
	}

	@Test
	public void visitUsOpensWebPage() {
		assertEquals("http://games.example/", nextPage(R.id.action_visit_us));
	}

	@Test
	public void backPressAndCloseStopLightAndBlinking() {
		pick(R.id.action_flash, 1);
		tap();
		// Back press stops the light. Tearing down the activity sends another stop, and then no
		// blink timer may restart it.
		activity.onBackPressed();
		assertEquals(SPLASH, stopped());
		controller.pause().stop().destroy();
		assertEquals(SPLASH, stopped());
		idleFor(1000);
		assertNull(started());
	}

	@Test
	public void broadcastToReceiverStopsLight() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent().setClass(context, ServiceStateReciver.class));
		// The broadcast is only queued; idling the main looper delivers it to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SPLASH, stopped());
	}
}
