/*
 * Picks and shows one banner ad network inside three LinearLayout containers of
 * MainActivity.mThis, and forwards destroy, pause and resume to the ad views. initAd must run
 * first, because it looks up the containers that every other method uses. AdMob is always loaded.
 * In the KR country, Adam (or AdPost when adpostTest is set) is also started and takes over the
 * banner area. If Adam fails, AdPost or AdMob is started in its place.
 */
package com.calretix.DietV2;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nbpcorp.mobilead.sdk.MobileAdView;

import java.util.Locale;

import net.daum.adam.publisher.impl.AdError;

public class MainActivityAd {
	static LinearLayout admobLayout;
	static LinearLayout adamLayout;
	static LinearLayout adpostLayout;
	
	/** LOGTAG */
	public static final String LOGTAG = "BannerTypeXML1";
	/** AdPost AdView */
	static MobileAdView adPostView = null;
	/** AdMob AdView */
	static AdView adMobView = null;
	/** Adam AdView */
	static net.daum.adam.publisher.AdView adamView = null;
	
	/**
	 * adpostTest makes KR users get AdPost directly instead of Adam; adpostYn picks AdPost rather
	 * than AdMob as the fallback when Adam fails.
	 */
	static boolean adpostTest = false;
	static boolean adpostYn = true;
	
	// 광고를 붙일 부분
	public static void initAd() {
		// Must run after the activity's layout is set, or findViewById returns null and the
		// setVisibility calls below throw.
		admobLayout = (LinearLayout) MainActivity.mThis.findViewById(R.id.admobLayout);
		adamLayout = (LinearLayout) MainActivity.mThis.findViewById(R.id.adamLayout);
  	  	adpostLayout = (LinearLayout) MainActivity.mThis.findViewById(R.id.adpostLayout);
  	  	
  	  	admobLayout.setVisibility(View.GONE);
  	  	adamLayout.setVisibility(View.GONE);
  	  	adpostLayout.setVisibility(View.GONE);
  	  	
  	  	Locale systemLocale = MainActivity.mThis.getResources().getConfiguration().locale;
  	  	systemLocale.getDisplayCountry();
  	  	String strCountry = systemLocale.getCountry();
  	  	
  	  	// 에드몹 사용
   	  	initAdmob();

  	  	// For example, a device set to Korean in Korea has country "KR" and reaches this branch;
  	  	// any other country keeps only AdMob.
  	  	if(strCountry.equals("KR")) {
	  	  	if(adpostTest){
	  	  		initAdPost();
	  	  	} else {
	  	  		initAdam();
	  	  	}

  	  	}
	}
	
	/**
	 * The null checks let this run whatever initAd started; outside KR only adMobView exists.
	 */
	public static void AdDestroy(){
	 	 /*
	     * 구글 애드몹
	     */
		if (adMobView != null) {
			adMobView.destroy();
		}

		/*
		 * 네이버 애드 포스트
		 */
		if (adPostView != null) {
			adPostView.destroy();
		}

		/*
		 * 다음 애드엠
		 */
		if (adamView != null) {
			adamView.destroy();
        }
		adamView = null;
	}
	
	/**
	 * Only AdMob gets pause and resume; the other two views receive no lifecycle calls here.
	 */
	public static void AdmobPause() {
		if (adMobView != null) {
			adMobView.pause();
		}
	}
	
	public static void AdmobResume() {
		if (adMobView != null) {
			adMobView.resume();
		}
		
	}
	
    // 애드 포스트
    public static void initAdPost() {
        adamLayout.setVisibility(View.GONE);
        admobLayout.setVisibility(View.GONE);
        adpostLayout.setVisibility(View.VISIBLE);
        
		adPostView = (MobileAdView) MainActivity.mThis.findViewById(R.id.adPost);
		// MainActivity.mThis receives the AdPost listener events.
		adPostView.setListener(MainActivity.mThis);
		adPostView.start();
    }
    
    // 에드 몹
 	public static void initAdmob() {
 		// Each init method shows only its own container, so the last one to run decides which
 		// banner is visible.
 		adpostLayout.setVisibility(View.GONE);
 		adamLayout.setVisibility(View.GONE);
 		admobLayout.setVisibility(View.VISIBLE);
 		
		 // Look up the AdView as a resource and load a request.
		 adMobView = (AdView) MainActivity.mThis.findViewById(R.id.adMobView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adMobView.loadAd(adRequest);
 	}

 	// 에드 엠
	public static void initAdam(){
		adamView = (net.daum.adam.publisher.AdView)MainActivity.mThis.findViewById(R.id.adamView);

		// Click listener
		adamView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {
			public void OnAdClicked() {
				Log.i(LOGTAG, "광고를 클릭했습니다.");
			}
		});
		
		// FailedError code listener
		adamView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {
			// Fallback when Adam fails: its container is hidden and AdPost or AdMob is started in
			// its place.
			public void OnAdFailed(AdError error, java.lang.String message) {
				Log.w(LOGTAG, message);
				adamLayout.setVisibility(View.GONE);
				
				if(adpostYn) {
					initAdPost();
				} else {
					initAdmob();
				}
			}
		});
		
		// AdLoaded listener
		adamView.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {
			public void OnAdLoaded() {
				Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
				// A successful Adam load hides the AdMob banner that initAd had already shown.
				admobLayout.setVisibility(View.GONE);
				adpostLayout.setVisibility(View.GONE);
				adamLayout.setVisibility(View.VISIBLE);
			}
		});

		// AdWillLoad listener
		adamView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
			public void OnAdWillLoad(String url) {
				Log.i(LOGTAG,"광고를 불러옵니다. : " + url);
			}
		});
		
		//AdClosed listener
		adamView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {
			public void OnAdClosed() {
				Log.i(LOGTAG,"광고를 닫았습니다.");
				adamLayout.setVisibility(View.GONE);
			}
		}); 
		
		adamView.setAdCache(false);
		adamView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);
		// The view itself becomes visible, but adamLayout stays GONE until OnAdLoaded fires, so
		// nothing appears before a load succeeds.
		adamView.setVisibility(View.VISIBLE);
	}

}
