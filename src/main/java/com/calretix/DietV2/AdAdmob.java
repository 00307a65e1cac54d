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

	/**
	 * Shows the screen's banner; the layouts keep it hidden until then.
	 */
	public static void initAdmob(Activity activity) {
		((AdView) activity.findViewById(R.id.adMobView)).setVisibility(View.VISIBLE);
	}

	// Look up the AdView as a resource and load a request.
	public static void loadBanner(Activity activity) {
		AdView adMobView = (AdView) activity.findViewById(R.id.adMobView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobView.loadAd(adRequest);
	}

	/**
	 * The add screen's ad. AddItem.mThis must already have its content view set.
	 */
	public static void initNative() {
		loadBanner(AddItem.mThis);
	}

	public static void adPause(Activity activity) {
		((AdView) activity.findViewById(R.id.adMobView)).pause();
	}

	public static void adResume(Activity activity) {
		((AdView) activity.findViewById(R.id.adMobView)).resume();
	}

	public static void adDestroy(Activity activity) {
		((AdView) activity.findViewById(R.id.adMobView)).destroy();
	}
}
