/*
 * Main screen of a bulb app: a button tap or a phone shake either toggles a steady light or starts
 * and stops a blink loop, both by starting and stopping SplashService. The shared static flags
 * isFullLight, isVibrate, isBlink and isFlashOn pick the path, and the options menu changes the
 * first two through single-choice dialogs. One Handler runs the blink Runnable, and every path
 * that leaves blinking removes it. The activity also stops the service on back press and on
 * destroy, and shows an ad banner once an ad loads.
 */
package com.lanraro.bulb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.services.ShakeListener;
import com.services.SplashService;

public class MainActivity extends AppCompatActivity implements
		AdListener {

	/**
	 * Created with the activity, so blink ticks run on the thread that created it; several methods
	 * cancel pending ticks through removeCallbacks.
	 */
	private final Handler handler = new Handler();

	private ShakeListener mShaker;
	private Vibrator vibe;
	private AlertDialog flashDialog;
	private AlertDialog vibrateDialog;

	// ad view
	private AdView adView;
	// Tool bar
	private Toolbar toolbar;

	// full light = true OR blink light = false
	public static boolean isFullLight = true;
	// vibrate on = true OR vibrate off = false
	public static boolean isVibrate = false;
	// is Blink on = true OR Blink off = false
	public static boolean isBlink = false;
	// flash light on = true OR flash light off = false
	public static boolean isFlashOn = false;

	/**
	 * Static so the static toggleButtonImage can reach it; it is assigned in onCreate, and
	 * toggleButtonImage depends on that.
	 */
	public static ImageButton mFlashButton;

	/**
	 * Acts as a blink toggle: 0 means no blink loop is scheduled and 1 means one is.
	 */
	private int totalFlashCount = 0;
	/**
	 * Delay in milliseconds between blink toggles, so one on-off cycle takes 200 ms.
	 */
	private int blinkingDuration = 100;

	// Set click listener for bulb button
	public View.OnClickListener mFlashButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton:
				if (isVibrate) {
					// Vibrate for 100 milliseconds
					vibe.vibrate(100);
				}
				// The mode flag chooses the action: steady light toggles through
				// handleBulbOperation, otherwise the blink loop is started or stopped.
				if (isFullLight) {
					// Start full light operation
					handleBulbOperation();
				} else {
					// Start blink light
					showBlinkLight();
				}
				break;
			default:

				break;
			}

		}
	};

	// Set shake listener event to toggle the light
	public ShakeListener.OnShakeListener shakeListener = new ShakeListener.OnShakeListener() {

		@Override
		public void onShake() {
			if (isVibrate) {
				// Vibrate for 100 milliseconds
				vibe.vibrate(100);
			}
			// A shake goes down the same path as a button tap.
			if (isFullLight) {
				// Start full light operation
				handleBulbOperation();
			} else {
				// Start blink light
				showBlinkLight();
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_rate_us) {
			String packageName = getPackageName();
			// Tries the store app's market scheme first; if no activity handles it, the catch
			// opens the store's web page for the same package.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ packageName)));
			}
		} else if (id == R.id.action_visit_us) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://games.example/")));
		} else if (id == R.id.action_flash) {
			showFlashOptions();
		} else if (id == R.id.action_vibrate) {
			showVibrateOptions();
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Reached only for the four handled ids, marking the selection as consumed.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stop service
		Intent mIntent = new Intent(MainActivity.this, SplashService.class);
		// Stops the service here as well, so it does not keep running after back finishes the
		// activity.
		stopService(mIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// Listen for shakes
		mShaker.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stop listening for shakes
		mShaker.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop blinking so the light is not switched on again
		handler.removeCallbacks(startBlinking);

		// Stop service
		Intent mIntent = new Intent(MainActivity.this, SplashService.class);
		stopService(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Toolbar, vibrator and ad setup share one try, so an exception skips the remaining steps
		// in the block while onCreate carries on.
		try {
			initToolbar();
			vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			adView = findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			adView.setAdListener(MainActivity.this);
		} catch (Exception e) {
		}

		// Initialize the flash button
		mFlashButton = findViewById(R.id.imageButton);
		mFlashButton.setOnClickListener(mFlashButtonClickListener);

		// Initialize the shake listener
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(shakeListener);

	}

	/**
	 * initialize Toolbar.
	 */
	private void initToolbar() {
		toolbar = findViewById(R.id.mainActionBar);
		setSupportActionBar(toolbar);
	}

	/**
	 * Cancels any blink first, resetting isBlink and the counter, so a pending tick cannot start
	 * or stop the service after this toggle; isFlashOn is read here but set outside this class.
	 */
	public void handleBulbOperation() {
		isBlink = false;
		totalFlashCount = 0;
		// Stop Blink Light
		handler.removeCallbacks(startBlinking);
		Intent mIntent = new Intent(MainActivity.this, SplashService.class);

		if (isFlashOn) {
			// Turn off flash if its already turn on
			stopService(mIntent);
		} else {
			// Turn on flash
			startService(mIntent);
		}
	}

	// Blink light operation
	private Runnable startBlinking = new Runnable() {
		// Alternates start and stop on each tick, with isBlink recording which was done last, then
		// reposts itself, so it loops until removeCallbacks. With 100 ms: start at 100 ms, stop at
		// 200 ms, start at 300 ms.
		@Override
		public void run() {
			Intent mIntent = new Intent(MainActivity.this, SplashService.class);
			if (isBlink) {
				stopService(mIntent);
				isBlink = false;
			} else {
				startService(mIntent);
				isBlink = true;
			}

			handler.postDelayed(this, blinkingDuration);
		}
	};

	// Show blink light
	public void showBlinkLight() {
		// The first call schedules the loop with isBlink false so the first tick starts the
		// service; the next call stops the service, cancels the ticks and resets the counter.
		if (totalFlashCount == 0) {
			isBlink = false;
			handler.postDelayed(startBlinking, blinkingDuration);
			totalFlashCount = 1;
		} else {
			Intent mIntent = new Intent(MainActivity.this, SplashService.class);

			// Stop Blink Light
			stopService(mIntent);
			isBlink = false;
			totalFlashCount = 0;
			handler.removeCallbacks(startBlinking);
		}
	}

	/**
	 * toggle button image
	 */
	public static void toggleButtonImage() {
		// Picks the drawable from isFlashOn alone.
		if (isFlashOn) {
			mFlashButton.setBackgroundResource(R.drawable.bulb_on);
		} else {
			mFlashButton.setBackgroundResource(R.drawable.bulb_off);
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// ignore

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// ignore
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// ignore

	}

	@Override
	public void onPresentScreen(Ad ad) {
		// ignore

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The banner is shown only once an ad has actually arrived.
		adView.setVisibility(View.VISIBLE);
	}

	private void showFlashOptions() {

		String[] strFlashOptions = getResources().getStringArray(
				R.array.flash_array);

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		builder.setTitle(getResources().getString(R.string.title_select_flash_option));

		// Index 0 is checked for steady light and 1 for blink. Choosing 0 also cancels a running
		// blink loop; choosing 1 only changes the mode, and blinking begins on the next tap or
		// shake.
		builder.setSingleChoiceItems(strFlashOptions, isFullLight ? 0 : 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							isFullLight = true;
							isBlink = false;
							totalFlashCount = 0;
							// Stop Blink Light
							handler.removeCallbacks(startBlinking);
							break;
						case 1:
							isFullLight = false;
							break;

						}

						// flashDialog is assigned before show, so it is set by the time an item
						// can be clicked.
						flashDialog.dismiss();
					}
				});
		flashDialog = builder.create();
		flashDialog.show();

	}

	private void showVibrateOptions() {

		String[] strVibrateOptions = getResources().getStringArray(
				R.array.vibrate_array);

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		builder.setTitle(getResources().getString(R.string.title_select_vibrate_option));

		// Index 0 turns tap and shake vibration on and 1 turns it off.
		builder.setSingleChoiceItems(strVibrateOptions, isVibrate ? 0 : 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							isVibrate = true;
							break;
						case 1:
							isVibrate = false;
							break;

						}

						vibrateDialog.dismiss();
					}
				});
		vibrateDialog = builder.create();
		vibrateDialog.show();

	}

}
