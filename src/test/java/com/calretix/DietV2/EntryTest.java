/*
 * Checks adding, editing and deleting an entry through AddItem, and choosing the unit through
 * Unit. Each test first runs App.startMain, so MainActivity.webView exists and the URL list is
 * empty. AddItem is reached either from the page's empty-day click via App.next or built directly;
 * a pID extra makes it load an existing row. The test fills the fields with type and presses
 * buttons. It then reads DietEnMemo or DietEnConfig back with App.rows and compares the
 * javascript: calls the main page received.
 */
package com.calretix.DietV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting an entry, and the unit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.RecordingWebView.class})
public class EntryTest {

	// Columns are joined by |, so empty cal and memo show as adjacent bars, e.g.
	// 2025|1|31|21|7|69||.
	static final String ENTRIES = "select yy, mm, dd, hh, mi, kg, cal, memo from DietEnMemo";

	// Sets all three fields every time; an empty string leaves a field blank.
	static void type(AddItem add, String kg, String cal, String memo) {
		((EditText) add.findViewById(R.id.kg)).setText(kg);
		((EditText) add.findViewById(R.id.cal)).setText(cal);
		((EditText) add.findViewById(R.id.memo)).setText(memo);
	}

	@Test
	public void saveOnAnEmptyDayInsertsThereAndShowsThatDay() {
		MainActivity main = App.startMain();
		// The empty-day click gives AddItem the day 2026-12-3, and App.next builds the screen from
		// that intent.
		App.page(MainActivity.webView, "getDietEnMemo", 2026, 12, 3, 0);
		AddItem add = App.next(main, AddItem.class);
		type(add, "70.5", "1800", "it's");
		add.findViewById(R.id.buttonSave).performClick();

		List<String> rows = App.rows(ENTRIES);
		assertEquals(1, rows.size());
		// Hour and minute are matched loosely because this entry takes them from the current time.
		// The memo's apostrophe is stored as a backquote.
		assertTrue(rows.get(0), rows.get(0).matches("2026\\|12\\|3\\|\\d+\\|\\d+\\|70.5\\|1800\\|it`s"));
		assertTrue(add.isFinishing());
		// Saving makes the page show the entry's month first and then select its day, in that
		// order.
		assertEquals(List.of("javascript:showCalendar( parseInt(2026 ), parseInt(12 ));",
				"javascript:setSelectDay( parseInt( 2026) , parseInt(12) ,  parseInt(3)  );"), App.urls());
	}

	@Test
	public void saveWithoutWeightIsRefused() {
		App.startMain();
		AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
		// A weight of only spaces counts as missing. The save shows a toast, writes no row, and
		// the screen stays open.
		type(add, "  ", "1800", "memo");
		add.findViewById(R.id.buttonSave).performClick();
		assertEquals("Enter your weight.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), App.rows(ENTRIES));
		assertFalse(add.isFinishing());
	}

	@Test
	public void pickedDateAndTimeAreSaved() {
		App.startMain();
		AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
		// textView11 opens the date picker. Picker months count from 0, so 0 is stored as month 1.
		add.findViewById(R.id.textView11).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2025, 0, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// textView22 opens the time picker; 21:07 is stored as hour 21 and minute 7.
		add.findViewById(R.id.textView22).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 7);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		type(add, "69", "", "");
		add.findViewById(R.id.buttonSave).performClick();
		assertEquals(List.of("2025|1|31|21|7|69||"), App.rows(ENTRIES));
	}

	@Test
	public void editLoadsUpdatesAndDeletesTheEntry() {
		App.startMain();
		App.entry(2026, 12, 3, 8, 5, "70.5", "1800", "old");
		// The table held no rows before the one entry, so that entry has id 1.
		android.content.Intent edit = new android.content.Intent().putExtra("pID", 1);
		AddItem add = Robolectric.buildActivity(AddItem.class, edit).setup().get();
		assertEquals("70.5", ((EditText) add.findViewById(R.id.kg)).getText().toString());
		assertEquals("old", ((EditText) add.findViewById(R.id.memo)).getText().toString());
		type(add, "70", "1700", "new");
		add.findViewById(R.id.buttonSave).performClick();
		// Updating replaces kg, cal and memo but keeps the date and time, and no second row
		// appears.
		assertEquals(List.of("2026|12|3|8|5|70|1700|new"), App.rows(ENTRIES));

		// A fresh AddItem with the same intent loads the updated row. The URL list is cleared so
		// that only the delete's page call remains.
		add = Robolectric.buildActivity(AddItem.class, edit).setup().get();
		App.urls().clear();
		add.findViewById(R.id.buttonDel).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting first asks with string s1; only the positive button removes the row.
		assertEquals(add.getString(R.string.s1), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(List.of(), App.rows(ENTRIES));
		assertEquals(List.of("javascript:setDDClick();"), App.urls());
		assertTrue(add.isFinishing());
	}

	@Test
	public void unitIsStoredAndShownOnThePageAndTheAddScreen() {
		// With no unit row in DietEnConfig, the kg button is the checked one.
		MainActivity main = App.startMain();
		App.entry(2026, 12, 3, 8, 5, "154", "", "");
		App.menu(main, R.id.menu_settings_unit);
		Unit unit = App.next(main, Unit.class);
		assertTrue(((RadioButton) unit.findViewById(R.id.radiokg)).isChecked());
		// Choosing lb and saving stores it and reloads the page asset, so that load is the only
		// URL.
		unit.findViewById(R.id.radiolb).performClick();
		unit.findViewById(R.id.buttonSave).performClick();
		assertEquals(List.of("lb"), App.rows("select data from DietEnConfig where key='unit'"));
		assertEquals(List.of("file:///android_asset/a.html"), App.urls());
		// After the reload, index 1 is the document.write of the page, which now appends the unit
		// as escapeHtml('lb').
		App.pageFinished(MainActivity.webView);
		assertTrue(App.urls().get(1).contains("escapeHtml(kg) + escapeHtml('lb')"));
		AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
		assertEquals("lb", ((TextView) add.findViewById(R.id.textViewUnit)).getText().toString());

		// A second Unit screen reads lb back. Choosing the free-text option starts with an empty
		// field, and its apostrophe is stored as a backquote.
		unit = Robolectric.buildActivity(Unit.class).setup().get();
		assertTrue(((RadioButton) unit.findViewById(R.id.radiolb)).isChecked());
		unit.findViewById(R.id.radioEtc).performClick();
		EditText typed = unit.findViewById(R.id.EditTextUnit);
		assertEquals("", typed.getText().toString());
		typed.setText("st'one");
		unit.findViewById(R.id.buttonSave).performClick();
		assertEquals(List.of("st`one"), App.rows("select data from DietEnConfig where key='unit'"));

		// A stored unit that is neither kg nor lb checks the free-text option and fills its field.
		// Picking kg and then cancelling closes the screen without writing.
		unit = Robolectric.buildActivity(Unit.class).setup().get();
		assertTrue(((RadioButton) unit.findViewById(R.id.radioEtc)).isChecked());
		assertEquals("st`one", ((EditText) unit.findViewById(R.id.EditTextUnit)).getText().toString());
		unit.findViewById(R.id.radiokg).performClick();
		unit.findViewById(R.id.buttonCancel).performClick();
		assertTrue(unit.isFinishing());
		assertEquals(List.of("st`one"), App.rows("select data from DietEnConfig where key='unit'"));
	}
}
