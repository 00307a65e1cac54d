/*
 * Covers backup and restore on the Recovery screen, reached through the main menu. DataEnvironment
 * makes the device data folder lead to the app's own data folder, and the backup file lives under
 * external storage at DietV2/eonDietEn.db. press runs one button through the storage-permission
 * flow: click, check the request, answer it, then idle. restore adds the confirming click. Entries
 * are compared with their _id, so the tests also show which ids rows get after a restore.
 */
package com.calretix.DietV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Backup and restore from the Recovery screen, reached by the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {App.RecordingWebView.class, App.DataEnvironment.class})
public class RecoveryTest {

	// Includes _id and sorts by it, so that the ids rows get after a restore can be compared.
	static final String ENTRIES = "select _id, yy, mm, dd, kg, cal, memo from DietEnMemo order by _id";

	// Goes through startMain, so the consent row agreePermissions=Y already exists when a backup
	// is taken.
	static Recovery open() {
		MainActivity main = App.startMain();
		App.menu(main, R.id.menu_settings_bak);
		return App.next(main, Recovery.class);
	}

	/** The button, the permission dialog's request, and the user's answer to it. */
	static void press(Recovery recovery, int button, boolean grant) {
		recovery.findViewById(button).performClick();
		PermissionsRequest asked = shadowOf(recovery).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
		// Removes the intent left by the permission request, so a later getNextStartedActivity
		// sees only what the screen itself starts, such as the settings intent.
		shadowOf(recovery).getNextStartedActivity();
		// Answers with request code 1, as asked, and one result for the single requested
		// permission.
		recovery.onRequestPermissionsResult(1, asked.requestedPermissions,
				new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		App.idle();
	}

	/** Restore, granted and confirmed. */
	static void restore(Recovery recovery) {
		press(recovery, R.id.button2, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
	}

	static File backup() {
		return new File(Environment.getExternalStorageDirectory(), "DietV2/eonDietEn.db");
	}

	@Test
	public void backupCopiesTheDatabaseOnceGranted() {
		// The row is written before the screen opens, so the backup copies it.
		App.entry(2026, 12, 3, 8, 5, "70.5", "1800", "memo");
		Recovery recovery = open();
		press(recovery, R.id.button1, true);
		assertEquals(recovery.getString(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());
		assertEquals("/sdcard/DietV2/eonDietEn.db", ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
		// Opening the copy read-only as SQLite and finding the row shows the file is a full
		// database, not just a non-empty file.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor c = copy.rawQuery("select kg, memo from DietEnMemo", null);
		assertTrue(c.moveToNext());
		assertEquals("70.5 memo", c.getString(0) + " " + c.getString(1));
		c.close();
		copy.close();
	}

	@Test
	public void refusedAsksAgainOrSendsToSettings() {
		Recovery recovery = open();
		// A denial while no rationale is due shows sNoAgree with cancel and settings buttons.
		// Settings opens this app's details page, and no backup file is written.
		press(recovery, R.id.button1, false);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sNoAgree), shadowOf(refused).getMessage().toString());
		assertEquals(recovery.getString(R.string.sCancel), refused.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(recovery.getString(R.string.sSetting), refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		Intent settings = shadowOf(recovery).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.calretix.DietV2", settings.getDataString());
		assertFalse(backup().exists());

		// Once a rationale is due, the positive button becomes retry. Pressing it makes a new
		// permission request, again with code 1.
		shadowOf(recovery.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		press(recovery, R.id.button2, false);
		refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.retry), refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		PermissionsRequest first = shadowOf(recovery).getLastRequestedPermission();
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertNotSame(first, shadowOf(recovery).getLastRequestedPermission());
		assertEquals(1, shadowOf(recovery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void restoreReplacesEntriesAndSettingsWithTheBackups() {
		// These two rows, ids 1 and 2, go into the backup. After that, all rows are deleted, a
		// third row is added, and unit=lb is stored.
		App.entry(2026, 12, 3, 8, 5, "70.5", "1800", "first");
		App.entry(2026, 12, 4, 8, 5, "70", "", "second");
		Recovery recovery = open();
		press(recovery, R.id.button1, true);
		SQLiteDatabase db = App.db();
		db.execSQL("delete from DietEnMemo");
		db.close();
		App.entry(2026, 12, 5, 8, 5, "69", "", "later");
		App.page(MainActivity.webView, "setValue", "unit", "lb");

		press(recovery, R.id.button2, true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sRecoveryQ), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(recovery.getString(R.string.sEndRecovery), ShadowToast.getTextOfLatestToast());
		// The restore brings back both backed-up rows as new ids 4 and 5 and drops the later row.
		// DietEnConfig returns to the backup's only row, so the lb unit is gone.
		assertEquals(List.of("4|2026|12|3|70.5|1800|first", "5|2026|12|4|70||second"), App.rows(ENTRIES));
		assertEquals(List.of("agreePermissions|Y"), App.rows("select key, data from DietEnConfig"));
	}

	@Test
	public void restoreWithoutUsableBackupDataDeletesNothing() {
		// The first restore runs with no backup file at all, which gives sNodata.
		App.entry(2026, 12, 3, 8, 5, "70.5", "", "kept");
		Recovery recovery = open();
		List<String> before = App.rows(ENTRIES);
		restore(recovery);
		assertEquals(recovery.getString(R.string.sNodata), ShadowToast.getTextOfLatestToast());

		backup().getParentFile().mkdirs();
		// A backup with the full schema but no rows also gives sNodata and leaves the entries
		// alone.
		SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(backup(), null);
		new MyDBHelper(recovery, MyDBHelper.dbNm, null, MyDBHelper.dbVer).onCreate(empty);
		empty.close();
		// Resets toasts so this assert cannot pass on the earlier sNodata toast.
		ShadowToast.reset();
		restore(recovery);
		assertEquals(recovery.getString(R.string.sNodata), ShadowToast.getTextOfLatestToast());
		assertEquals(before, App.rows(ENTRIES));

		// a backup whose memo table has fewer columns fails on insert and leaves the entries as they were
		backup().delete();
		SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(backup(), null);
		older.execSQL("create table DietEnMemo (_id integer primary key, yy integer, kg varchar(10))");
		older.execSQL("insert into DietEnMemo (yy, kg) values (2025, '80')");
		older.close();
		restore(recovery);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e :"));
		assertEquals(before, App.rows(ENTRIES));

		App.urls().clear();
		// button3 closes the screen and tells the main page setDDClick.
		recovery.findViewById(R.id.button3).performClick();
		assertTrue(recovery.isFinishing());
		assertEquals(List.of("javascript:setDDClick();"), App.urls());
	}
}
