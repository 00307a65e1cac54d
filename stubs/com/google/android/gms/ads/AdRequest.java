// Stand-in for the AdMob SDK's AdRequest (the SDK is not served here): it holds nothing and
// contacts nothing. Only what AdAdmob calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
