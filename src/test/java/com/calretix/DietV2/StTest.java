/*
 * Checks the statistics screen St, reached from the page's getGraph. open loads St's page and then
 * waits, with App.stRefresh, until 1.7 s after St was created, so the refresh St makes on its own
 * lands inside the test. Entries are dated relative to today through daysAgo, so the default range
 * is the same on every run. bars reads the addList calls from the recorded URLs, so assertions can
 * name each bar's value, color, width and unit.
 */
package com.calretix.DietV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The statistics screen, opened from the calendar page, and sharing its chart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.RecordingWebView.class})
public class StTest {
	/** St opened by the page's getGraph, its page loaded and its own refresh, 1.5 s later, drawn. */
	static St open() throws InterruptedException {
		MainActivity main = App.startMain();
		App.page(MainActivity.webView, "getGraph");
		St st = App.next(main, St.class);
		// The time is taken right after St is created, because stRefresh measures its wait from
		// this moment.
		long opened = System.currentTimeMillis();
		App.pageFinished(St.webView);
		App.stRefresh(opened);
		return st;
	}

	// Returns year, 1-based month and day. Calendar.add crosses month and year ends, e.g. 3 days
	// before January 2 gives December 30 of the previous year.
	static int[] daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
	}

	static void entry(int days, String kg, String cal) {
		int[] d = daysAgo(days);
		// Every entry gets the fixed time 09:05 and an empty memo.
		App.entry(d[0], d[1], d[2], 9, 5, kg, cal, "");
	}

	/** The addList calls, each as "value color width unit". */
	static List<String> bars() {
		List<String> bars = new ArrayList<>();
		for (String url : App.urls()) {
			if (url.startsWith("javascript:addList(")) {
				List<String> a = new ArrayList<>();
				// Collects each single-quoted argument in order. Positions 3, 2, 5 and 7 are read
				// as value, color, width and unit.
				java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("'([^']*)'").matcher(url);
				while (quoted.find()) {
					a.add(quoted.group(1));
				}
				bars.add(a.get(3) + " " + a.get(2) + " " + a.get(5) + " " + a.get(7));
			}
		}
		return bars;
	}

	@Test
	public void pageIsWrittenAndChartShowsEntriesInRangeOldestFirst() throws InterruptedException {
		// The 20-day-old entry lies outside the default range. Only the other three are drawn.
		entry(20, "90", "2500");
		entry(3, "70", "");
		entry(10, "60", "1500");
		entry(0, "65", "2000");
		St st = open();
		App.urls().clear();
		App.pageFinished(St.webView);
		assertEquals("javascript:document.write(\"" + StH.getH() + "\")", App.urls().get(0));
		assertEquals("javascript:initJs();", App.urls().get(1));

		App.urls().clear();
		App.page(St.webView, "chsel", "kg");
		assertEquals("javascript:setdivChart();", App.urls().get(0));
		// Bars run oldest first: 60, 70, 65. Widths map the lowest value to 50 and the highest to
		// 80, so 65, midway between 60 and 70, gets 65.0.
		assertEquals(List.of("60 #33cc00 50.0 kg", "70 #33cc00 80.0 kg", "65 #33cc00 65.0 kg"), bars());
		String today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Calendar.getInstance().getTime());
		assertEquals("javascript:setDate2('" + today + "');", App.urls().get(App.urls().size() - 1));

		App.urls().clear();
		App.page(St.webView, "chsel", "cal");
		// The 3-day-old entry has no calories and is skipped. Values are shown with grouping, and
		// 1,500 and 2,000 take widths 50 and 80.
		assertEquals(List.of("1,500 #E17E06 50.0 cal", "2,000 #E17E06 80.0 cal"), bars());
		App.page(St.webView, "thisClose");
		assertTrue(st.isFinishing());
	}

	@Test
	public void refreshBeforeThePageChoosesDrawsWeightsInTheStoredUnit() throws InterruptedException {
		entry(1, "150", "");
		SQLiteDatabase db = App.db();
		// Stores lb before St opens, so the automatic refresh that open waits for draws in lb even
		// though the page never called chsel.
		new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer).putKeyData(db, "unit", "lb");
		db.close();
		St st = open();
		// A single bar takes the lowest width, 50.
		assertEquals(List.of("150 #33cc00 50.0 lb"), bars());
		st.findViewById(R.id.imageButtonBack).performClick();
		assertTrue(st.isFinishing());
	}

	@Test
	public void pickedDatesChangeTheRange() throws InterruptedException {
		entry(20, "90", "");
		entry(3, "70", "");
		open();
		App.urls().clear();
		App.page(St.webView, "popDate1");
		DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Moving the start date 25 days back brings in the 90 entry. Now 70 is the lowest value,
		// with width 50, and 90 the highest, with width 80.
		int[] d = daysAgo(25);
		from.updateDate(d[0], d[1] - 1, d[2]);
		from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(List.of("90 #33cc00 80.0 kg", "70 #33cc00 50.0 kg"), bars());

		App.urls().clear();
		App.page(St.webView, "popDate2");
		DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Ending the range 5 days ago drops the 70 entry. The lone 90 bar gets width 50, and the
		// end date label shows the picked day.
		d = daysAgo(5);
		to.updateDate(d[0], d[1] - 1, d[2]);
		to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(List.of("90 #33cc00 50.0 kg"), bars());
		Calendar c = Calendar.getInstance();
		c.set(d[0], d[1] - 1, d[2]);
		assertTrue(App.urls().contains("javascript:setDate2( '" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(c.getTime()) + "');"));
	}

	@Test
	public void shareStoresTheChartAndOffersIt() throws InterruptedException {
		St st = open();
		// Gives the WebView a right edge of 320, so together with the shadow's height of 300 and
		// scale 1 it has a size to capture.
		ReflectionHelpers.setField(St.webView, "mRight", 320);
		st.findViewById(R.id.imageButtonShare).performClick();
		PermissionsRequest asked = shadowOf(st).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		shadowOf(st).getNextStartedActivity();
		st.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// The loading dialog shows while the chart is stored. After the wait and idle, it is gone
		// and a chooser is started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(500);
		App.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent chooser = shadowOf(st).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image is offered through a content: URI, not a file path.
		assertEquals("content", image.getScheme());

		// A denied answer shows sNoAgree instead of sharing.
		st.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(st.getString(R.string.sNoAgree), shadowOf(refused).getMessage().toString());
	}
}
