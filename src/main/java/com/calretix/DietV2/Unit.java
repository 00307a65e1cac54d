/*
 * Lets the user pick the weight unit stored under the "unit" key. On start it reads the saved
 * value and checks the matching radio button. The kg and lb radios fill the text box, and the
 * other radio clears it for a custom entry. Save stores the text and reloads MainActivity's page
 * if that activity exists.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

public class Unit extends Activity implements View.OnClickListener {

	ImageButton buttonSave, buttonCancel;

	RadioButton radiokg, radiolb, radioEtc;
	EditText EditTextUnit;
	MyDBHelper mDBHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null,
				MyDBHelper.dbVer);

		buttonSave = (ImageButton) findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(this);
		buttonCancel = (ImageButton) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(this);
		radiokg = (RadioButton) findViewById(R.id.radiokg);
		radiokg.setOnClickListener(this);
		radiolb = (RadioButton) findViewById(R.id.radiolb);
		radiolb.setOnClickListener(this);
		radioEtc = (RadioButton) findViewById(R.id.radioEtc);
		radioEtc.setOnClickListener(this);

		EditTextUnit = (EditText) findViewById(R.id.EditTextUnit);

		String s;

		// The database is opened only for this one read and is closed right after it.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		s = mDBHelper.getKeyData(db, "unit");
		db.close();

		// A missing or empty value counts as kg, so a fresh install shows kg checked.
		if ((s == null) || s.equals("") || s.equals("kg")) {
			radiokg.setChecked(true);
			EditTextUnit.setText("kg");

		} else if (s.equals("lb")) {
			radiolb.setChecked(true);
			EditTextUnit.setText("lb");
		} else {
			// Any other stored text is treated as a custom unit and shown for editing.
			radioEtc.setChecked(true);
			EditTextUnit.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSave:
			String s;
			// Single quotes become backticks before saving, so lb's stays as lb`s.
			s = EditTextUnit.getText().toString().replaceAll("'", "`");

			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			mDBHelper.putKeyData(db, "unit", s);
			db.close();

			// Reloads the main page only if MainActivity has stored its instance, so it shows the
			// new unit.
			if (MainActivity.mThis != null) {
				MainActivity.goUrl();
			}

			finish();

			break;
		case R.id.buttonCancel:
			finish();
			break;

		case R.id.radiokg:
			EditTextUnit.setText("kg");
			break;
		case R.id.radiolb:
			EditTextUnit.setText("lb");
			break;
		case R.id.radioEtc:
			EditTextUnit.setText("");
			break;
		}
	}

}
