/*
 * Checks how the app starts and asks for consent, the about screen, and how each screen's ad
 * follows its activity's life. Without a stored agreePermissions row, MainActivity finishes before
 * loading its page and starts Alert0. Alert0's OK button writes the consent and starts
 * MainActivity, which then loads a.html. The ad test reads the AdView's request and paused fields
 * through ReflectionHelpers to see each lifecycle step.
 */
package com.calretix.DietV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Start and consent, and the ads, the app started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.RecordingWebView.class})
public class StartTest {

	@Test
	public void firstStartAsksConsentThenOpensTheCalendar() {
		// Uses the manifest's launch intent, as the launcher would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calretix.DietV2");
		MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(first.isFinishing());
		// A null last URL shows the page was never loaded before the screen finished.
		assertEquals(null, shadowOf((android.webkit.WebView) first.findViewById(R.id.webView1)).getLastLoadedUrl());

		Alert0 alert = App.next(first, Alert0.class);
		assertEquals(View.VISIBLE, alert.findViewById(R.id.ButtonReject).getVisibility());
		alert.findViewById(R.id.ButtonOK).performClick();
		// rows returns a list, whose toString for the one stored value is [Y].
		assertEquals("[Y]", App.rows("select data from DietEnConfig where key='agreePermissions'").toString());
		assertTrue(alert.isFinishing());

		MainActivity main = App.next(alert, MainActivity.class);
		assertFalse(main.isFinishing());
		assertEquals("file:///android_asset/a.html", shadowOf(MainActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void rejectClosesWithoutConsentAndAboutShowsOnlyOk() {
		Alert0 alert = Robolectric.buildActivity(Alert0.class).setup().get();
		alert.findViewById(R.id.ButtonReject).performClick();
		assertTrue(alert.isFinishing());
		assertNull(shadowOf(alert).getNextStartedActivity());
		// Reject stores no consent, so a later MainActivity still finishes at once.
		assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());

		MainActivity main = App.startMain();
		App.menu(main, R.id.menu_settings_about);
		Alert0 about = App.next(main, Alert0.class);
		// ParamID C marks the about use of Alert0. The reject button and the alert text are
		// hidden, OK shows alert009, and pressing it starts nothing.
		assertEquals("C", about.getIntent().getStringExtra("ParamID"));
		assertEquals(View.GONE, about.findViewById(R.id.ButtonReject).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.alertText).getVisibility());
		assertEquals(about.getString(R.string.alert009), ((Button) about.findViewById(R.id.ButtonOK)).getText().toString());
		about.findViewById(R.id.ButtonOK).performClick();
		assertTrue(about.isFinishing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void adsFollowEachScreensLife() throws InterruptedException {
		App.startMain();
		AdView mainAd = MainActivity.mThis.findViewById(R.id.adMobView);
		assertEquals(View.VISIBLE, mainAd.getVisibility());
		// A non-null request shows loadBanner ran on the main screen.
		assertNotNull(ReflectionHelpers.getField(mainAd, "request"));

		// The time St is created is kept, so its own 1.5 s refresh can be waited out at the end
		// and does not fire inside a later test.
		ActivityController<St> st = Robolectric.buildActivity(St.class).setup();
		long opened = System.currentTimeMillis();
		ActivityController<AddItem> add = Robolectric.buildActivity(AddItem.class).setup();
		for (ActivityController<?> screen : java.util.List.of(st, add)) {
			AdView ad = screen.get().findViewById(R.id.adMobView);
			assertNotNull(ReflectionHelpers.getField(ad, "request"));
			screen.pause();
			assertTrue((Boolean) ReflectionHelpers.getField(ad, "paused"));
			screen.resume();
			assertFalse((Boolean) ReflectionHelpers.getField(ad, "paused"));
			// After destroy, the request field is null again.
			screen.pause().stop().destroy();
			assertNull(ReflectionHelpers.getField(ad, "request"));
		}
		App.stRefresh(opened);
	}
}
