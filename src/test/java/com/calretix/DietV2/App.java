package com.calretix.DietV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupMenu;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests share: the app started as a user starts it, and the parts of a device that
 * Robolectric leaves out (a WebView that keeps every URL it is given and has a size, and the
 * device's data folder).
 */
class App {

	/** Keeps each URL, so that every javascript: call the app makes can be read. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static final List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}

		@Implementation
		protected int getContentHeight() {
			return 300;
		}

		@Implementation
		protected float getScale() {
			return 1f;
		}
	}

	/** The device's /data, with data/com.calretix.DietV2 leading to the app's own data folder. */
	@Implements(Environment.class)
	public static class DataEnvironment extends ShadowEnvironment {
		@Implementation
		protected static File getDataDirectory() {
			File data = new File(Environment.getExternalStorageDirectory().getParentFile(), "device-data");
			File app = new File(data, "data/com.calretix.DietV2");
			if (!app.exists()) {
				app.getParentFile().mkdirs();
				try {
					java.nio.file.Files.createSymbolicLink(app.toPath(),
							RuntimeEnvironment.getApplication().getDataDir().toPath());
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			}
			return data;
		}
	}

	static List<String> urls() {
		return RecordingWebView.urls;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** St's own refresh comes 1.5 s after it is created: let it land now, not in a later test. */
	static void stRefresh(long created) throws InterruptedException {
		Thread.sleep(Math.max(0, created + 1700 - System.currentTimeMillis()));
		idle();
	}

	/** The consent given on Alert0, then MainActivity as Alert0 starts it, its page loaded. */
	static MainActivity startMain() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.findViewById(R.id.ButtonOK).performClick();
		Intent next = shadowOf(alert).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		pageFinished(MainActivity.webView);
		idle();
		urls().clear();
		return main;
	}

	/** button1 on the main screen, then the item of its popup menu. */
	static void menu(MainActivity main, int itemId) {
		main.findViewById(R.id.button1).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** What the WebView does once its page has loaded. */
	static void pageFinished(WebView webView) {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
	}

	/** The page's call of window.android.NAME(args), then the main thread's turn. */
	static Object page(WebView webView, String name, Object... args) {
		Object bridge = shadowOf(webView).getJavascriptInterface("android");
		try {
			for (Method m : bridge.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					Object result = m.invoke(bridge, args);
					idle();
					return result;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("no bridge method " + name);
	}

	/** The activity that the given one started last, created as Android creates it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SQLiteDatabase db() {
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer)
				.getWritableDatabase();
	}

	/** Each row of the query as its columns joined by |. */
	static List<String> rows(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	static void entry(int y, int m, int d, int h, int mi, String kg, String cal, String memo) {
		SQLiteDatabase db = db();
		ContentValues v = new ContentValues();
		v.put("yy", y);
		v.put("mm", m);
		v.put("dd", d);
		v.put("hh", h);
		v.put("mi", mi);
		v.put("kg", kg);
		v.put("cal", cal);
		v.put("memo", memo);
		db.insert("DietEnMemo", null, v);
		db.close();
	}
}
