package com.calretix.DietV2;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog St shows while it draws and stores the chart for sharing.
 */
public class CDialog {
	static ProgressDialog loading;

	public static void showLoading(Context context) {
		loading = ProgressDialog.show(context, null, "Loading...", true);
	}

	public static void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
}
