/*
 * Drives the main screen's calendar page from the outside. Each test starts MainActivity through
 * App.startMain, which leaves the static MainActivity.webView loaded and the recorded URL list
 * empty. It then seeds DietEnMemo with App.entry or calls a bridge method with App.page, which
 * idles the main looper after the call. Finally it compares the javascript: URLs the
 * RecordingWebView kept, or the Intent the activity started last. Because startMain clears the
 * list, every URL assertion sees only what the test itself caused.
 */
package com.calretix.DietV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.text.DateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar page and its bridge, and the menu, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.RecordingWebView.class})
public class CalendarTest {

	@Test
	public void finishedPageIsWrittenAsOneStringThenStarted() {
		App.startMain();
		// A second page load after startMain cleared the list, so exactly two URLs are recorded:
		// the write and then the start call.
		App.pageFinished(MainActivity.webView);
		List<String> urls = App.urls();
		assertEquals(2, urls.size());
		String write = urls.get(0);
		assertTrue(write.startsWith("javascript:document.write(\"") && write.endsWith("\")"));
		// Cuts off the javascript:document.write(" prefix and the two closing characters, the
		// quote and the parenthesis, leaving only the page text.
		String page = write.substring("javascript:document.write(\"".length(), write.length() - 2);
		assertTrue(page.contains("function setDetail(") && page.contains(CSS.getH()));
		// a bare double quote would end document.write's string and stop the page
		assertFalse(page.matches("(?s).*(?<!\\\\)\".*"));
		assertEquals("javascript:initJs();", urls.get(1));
	}

	@Test
	public void monthPushesEachEntryInOrder() {
		App.startMain();
		// The December 9 row is inserted before December 3, and a November row is added. The
		// expected list is in day order, 3 then 9, and holds only the asked month. An empty cal
		// value is pushed as ''.
		App.entry(2026, 12, 9, 7, 0, "71", "", "");
		App.entry(2026, 12, 3, 8, 5, "70.5", "1800", "");
		App.entry(2026, 11, 3, 8, 5, "69", "", "");
		// App.page finds the bridge method by name and argument count. The ints arrive boxed, as
		// the page would pass them.
		App.page(MainActivity.webView, "getDietEnMemoList", 2026, 12);
		assertEquals(List.of("javascript:setDivKg( '2026' , '12' ,  '3' ,  '70.5' , '1800');",
				"javascript:setDivKg( '2026' , '12' ,  '9' ,  '71' , '');"), App.urls());
	}

	@Test
	public void dayPushesEachEntryEscapedAndAnEmptyDayOpensAddItem() {
		MainActivity main = App.startMain();
		// The memo mixes a newline, an apostrophe, a tag and a percent sign. In the expected call
		// they become \n, \' and \x25, while the tag is left as it is.
		App.entry(2026, 12, 3, 8, 5, "70.5", "1800", "breakfast\neggs <b>it's</b> 100%");
		App.page(MainActivity.webView, "getDietEnMemo", 2026, 12, 3, 0);
		// GregorianCalendar months count from 0, so 11 is December. The expected date and time use
		// the default locale's MEDIUM and SHORT formats.
		java.util.Date at = new java.util.GregorianCalendar(2026, 11, 3, 8, 5).getTime();
		assertEquals(List.of("javascript:setDetail( '" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(at)
				+ "' , '" + DateFormat.getTimeInstance(DateFormat.SHORT).format(at) + "' ,  '70.5' ,  '1800' , "
				+ "'breakfast\\neggs <b>it\\'s</b> 100\\x25'  , '1' );"), App.urls());
		// A day that has an entry pushes its detail and starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Packs the selected day into one number, 20261203, so the three static fields are checked
		// in one assert.
		assertEquals(2026 * 10000 + 12 * 100 + 3, Common.sY * 10000 + Common.sM * 100 + Common.sD);
		// the page's memo cell shows the escaped newline as a break, and the text as text
		assertTrue(MainActivityH.getH().contains("<td colspan=2 style=white-space:pre-line ><small>'+escapeHtml(memo)+"));

		// On a day without entries, a last argument of 1 starts nothing. With 0, AddItem opens for
		// a new entry, with no pID.
		App.page(MainActivity.webView, "getDietEnMemo", 2026, 12, 4, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		App.page(MainActivity.webView, "getDietEnMemo", 2026, 12, 4, 0);
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddItem.class.getName(), add.getComponent().getClassName());
		assertFalse(add.hasExtra("pID"));
	}

	@Test
	public void modifyOpensTheEntryAndGetGraphTheStatistics() {
		MainActivity main = App.startMain();
		// The id the page passes to modify reaches AddItem as the pID extra.
		App.page(MainActivity.webView, "modify", 7);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(AddItem.class.getName(), edit.getComponent().getClassName());
		assertEquals(7, edit.getIntExtra("pID", -1));
		App.page(MainActivity.webView, "getGraph");
		assertEquals(St.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsAreReadAndWritten() {
		App.startMain();
		// A key that was never set reads as the empty string.
		assertEquals("", App.page(MainActivity.webView, "getValue", "theme"));
		App.page(MainActivity.webView, "setValue", "theme", "dark");
		App.page(MainActivity.webView, "setValue", "theme", "light");
		assertEquals("light", App.page(MainActivity.webView, "getValue", "theme"));
		// After two writes to the same key, only one row remains, and it holds the later value.
		assertEquals(List.of("light"), App.rows("select data from DietEnConfig where key='theme'"));
	}

	@Test
	public void menuAndAddButtonStartTheirScreens() {
		MainActivity main = App.startMain();
		// Menu items and screens are paired by index. getNextStartedActivity removes each intent,
		// so every pass sees only the one it just started.
		int[] items = {R.id.menu_settings_bak, R.id.menu_settings_st, R.id.menu_settings_unit};
		Class<?>[] screens = {Recovery.class, St.class, Unit.class};
		for (int i = 0; i < items.length; i++) {
			App.menu(main, items[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The add button opens AddItem for a new entry, like an empty day.
		main.findViewById(R.id.button0).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddItem.class.getName(), add.getComponent().getClassName());
		assertFalse(add.hasExtra("pID"));
	}
}
