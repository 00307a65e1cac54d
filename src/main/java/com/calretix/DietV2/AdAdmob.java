package com.calretix.DietV2;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banner of one screen, as MainActivityAd does it for MainActivity: each screen's layout holds
 * an AdView with the id adMobView, which these methods look up on the activity they are given.
 */
public class AdAdmob {

	static AdView adView(Activity activity) {
		return (AdView) activity.findViewById(R.id.adMobView);
	}

	/**
	 * Shows the screen's banner; the layouts keep it hidden until then.
	 */
	public static void initAdmob(Activity activity) {
		adView(activity).setVisibility(View.VISIBLE);
	}

	// Look up the AdView as a resource and load a request.
	public static void loadBanner(Activity activity) {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView(activity).loadAd(adRequest);
	}

	/**
	 * The add screen's ad. AddItem.mThis must already have its content view set.
	 */
	public static void initNative() {
		loadBanner(AddItem.mThis);
	}

	public static void adPause(Activity activity) {
		adView(activity).pause();
	}

	public static void adResume(Activity activity) {
		adView(activity).resume();
	}

	public static void adDestroy(Activity activity) {
		adView(activity).destroy();
	}
}
