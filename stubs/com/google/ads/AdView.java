// Stand-in for the legacy ad SDK, which no registry serves: a view that holds the ad. It reaches no
// ad network, so it serves no ad and its listener never hears of one.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View in this stub, whereas the SDK's AdView is a RelativeLayout.
 */
public class AdView extends View implements Ad {

	/**
	 * Ignores attrs; the SDK's AdView reads ad size and unit id from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// no ad network here: nothing is served
	}

	public void setAdListener(AdListener listener) {
		// no ad is ever served, so there is nothing to tell the listener
	}
}
