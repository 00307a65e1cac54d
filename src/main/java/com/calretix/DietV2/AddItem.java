/*
 * Screen for adding, editing or deleting one diet record (date, time, weight, calories, memo) in
 * the DietEnMemo table. The "pID" extra picks the mode. With -1 it starts a new record dated today
 * or by the Common date. Any other value loads that row and shows the delete button. Date and time
 * live in mYear1 to mMinute and are changed by the picker dialogs from createDialog. Save inserts
 * or updates from them, then end() reports the date to MainActivity; the delete confirmation
 * removes the row and calls end2().
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

public class AddItem extends Activity  implements AdapterView.OnItemClickListener ,android.view.View.OnClickListener {
	/**
	 * Ids passed to createDialog; the value 2, used directly, selects the delete confirmation.
	 */
	static final int DATE_DIALOG_ID_1 = 0; 
	static final int TIME_DIALOG_ID = 1;
	MyDBHelper 				mDBHelper;
	public static AddItem mThis; 
	EditText 	kg,cal,memo  ;

	Button tv11 , tv22  ;

	/**
	 * The month here is 1-based (January is 1), unlike Calendar's 0-based months, so every
	 * hand-off to Calendar or DatePickerDialog subtracts 1.
	 */
	private int mYear1; 
	private int mMonth1;
	private int mDay1;
	private int mHour;
	private int mMinute;		
	int pID;	
	String tm, dt ;
	DateFormat dateFormat,timeFormat;
	/**
	 * Used by the picker listeners; onCreate formats its labels with a separate local Calendar of
	 * the same name.
	 */
	Calendar c;
	Button  btn4;	ImageButton  buttonClose,buttonDel,buttonSave ;

	TextView textViewUnit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);		 
		mThis = this;
		////////////admob start/////////
		AdAdmob.initNative();		
		///////////admob end/////////////

		c = Calendar.getInstance();
		//////////date//////////////
		dateFormat  = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat  = DateFormat.getTimeInstance(DateFormat.SHORT);

		mDBHelper = new MyDBHelper(AddItem.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String unit = mDBHelper.getKeyData(db,"unit"); 
		// A missing or empty stored unit falls back to "kg" for the label beside the weight field.
		if(unit==null||unit.equals("")) unit = "kg";
		db.close();

		textViewUnit = (TextView)findViewById(R.id.textViewUnit);
		textViewUnit.setText(unit);
		tv11 = (Button)findViewById(R.id.textView11);
		tv11.setOnClickListener(this);
		tv22 = (Button)findViewById(R.id.textView22);
		tv22.setOnClickListener(this);		
		buttonClose = (ImageButton)findViewById(R.id.buttonClose); 
		buttonClose.setOnClickListener(this);
		buttonDel = (ImageButton)findViewById(R.id.buttonDel); 
		buttonDel.setOnClickListener(this);
		buttonSave = (ImageButton)findViewById(R.id.buttonSave); 
		buttonSave.setOnClickListener(this);
		kg = (EditText)findViewById(R.id.kg);
		cal = (EditText)findViewById(R.id.cal);		
		memo = (EditText)findViewById(R.id.memo);

		//공통날짜 & 시간 부분

		//get the current date and time 
		Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR); 
		// Example: in March Calendar.MONTH is 2, so mMonth1 becomes 3.
		mMonth1 = c.get(Calendar.MONTH) +1; 
		mDay1 = c.get(Calendar.DAY_OF_MONTH); 
		mHour = c.get(Calendar.HOUR_OF_DAY); 
		mMinute = c.get(Calendar.MINUTE); 

		pID  = this.getIntent().getIntExtra("pID",-1);
		// Each part of the date set in Common replaces today's part on its own; -1 leaves that
		// part untouched.
		if(!(Common.sY  == -1 )) mYear1 =  Common.sY;
		if(!(Common.sM  == -1 )) mMonth1 = Common.sM;
		if(!(Common.sD  == -1 )) mDay1  = Common.sD;

		if(pID==-1) { //new data or add
			buttonDel.setVisibility(View.GONE);
		}else{//update

			// Loaded values overwrite both today's time and the Common date; if no row matches,
			// the fields stay empty and those defaults remain.
			String strSQ = "SELECT yy ,mm,dd,hh,mi,  kg , cal ,  memo FROM DietEnMemo WHERE _id='"+pID+"'";

			Cursor cursor ;

			//DB를 연결
			db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery(strSQ, null);
			if(cursor.moveToNext()){	 

				mYear1   	= cursor.getInt(0); 
				mMonth1   = cursor.getInt(1) ;
				mDay1  			= cursor.getInt(2);
				mHour   = cursor.getInt(3); 
				mMinute   = cursor.getInt(4); 


				kg.setText(cursor.getString(5));
				cal.setText(cursor.getString(6));				
				memo.setText(cursor.getString(7));


			}
			cursor.close();
			db.close();



		}
		// Converts back to Calendar's 0-based month before formatting the two button labels.
		c.set(mYear1, mMonth1-1, mDay1, mHour, mMinute);
		tv11.setText(dateFormat.format( c.getTime() )); 
		tv22.setText(timeFormat.format( c.getTime() ));


	}
	@Override
	public void onClick(View v) {	    
		// Read on every click but only checked on save.
		String s1 = kg.getText().toString();

		switch(v.getId()) { 
		case R.id.textView11: 

			createDialog(DATE_DIALOG_ID_1).show(); 
			break;  

		case R.id.textView22: 

			createDialog(TIME_DIALOG_ID).show(); 
			break;
		case R.id.buttonDel:  
			Dialog d = createDialog(2); 
			d.show();
			break; 
		case R.id.buttonSave:  
			//insert 
			if (s1.trim().equals("")) {
				Toast.makeText(AddItem.this, "Enter your weight.", Toast.LENGTH_LONG).show();

			}else{

				SQLiteDatabase db ;
				if(pID==-1){

					//db insert 
					db = mDBHelper.getWritableDatabase();
					db.execSQL( "insert into  DietEnMemo " +
							" (yy ,mm,dd,hh,mi,  kg , cal ,  memo) " +
							" values " +
							" (  '" + mYear1 + "', '" +  mMonth1 + "', '" +  mDay1 + "', '" +  mHour + "', '" +  mMinute + "', '" + 
							kg.getText().toString().replaceAll("'", "`") + "', '" +
							cal.getText().toString().replaceAll("'", "`") + "', '" +
							memo.getText().toString().replaceAll("'", "`") + "')  ;" ); 
					db.close();  

				}else{
					//db update
					db = mDBHelper.getWritableDatabase();

					db.execSQL("update  DietEnMemo " +
							" set  yy = '" + mYear1 + "', "+
							"mm = '" + mMonth1 + "', "+ 
							"dd = '" + mDay1 + "', "+
							"hh = '" + mHour + "', "+
							"mi = '" + mMinute + "', "+
							"kg = '" + kg.getText().toString().replaceAll("'", "`") + "', "+ 
							"cal = '" + cal.getText().toString().replaceAll("'", "`") + "', "+ 
							"memo = '" + memo.getText().toString().replaceAll("'", "`") + "'"+
							" where _id =" + pID + ";" ); 
					db.close();   


				}
				// Only reached after a write, so MainActivity is told the date that was saved.
				end();

			}

			break;
		case R.id.buttonClose:  
			finish();
			break; 
		default :
		}
	}	

	public void end(){	
		//You must chk activity live 
		if(MainActivity.mThis != null) MainActivity.setDClick(mYear1, mMonth1,mDay1);
		finish();
	}

	public void end2(){		 
		if(MainActivity.mThis != null) MainActivity.setDDClick();
		finish();
	}	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}			
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() { 
		// The picker gives a 0-based month, stored here as 1-based.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
			mYear1 = year;  
			mMonth1 = monthOfYear+1 ;  
			mDay1 = dayOfMonth;  	      
			// The three-argument set keeps the calendar's current hour and minute; only the date
			// label is refreshed.
			c.set(mYear1, mMonth1-1, mDay1  ); 
			tv11.setText(dateFormat.format( c.getTime() ));     
		} 
	}; 
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() { 
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
			mHour = hourOfDay; 
			mMinute = minute;
			c.set(mYear1, mMonth1-1, mDay1, mHour ,mMinute ); 
			tv22.setText(timeFormat.format( c.getTime() ));
		} 
	}; 

	protected Dialog createDialog(int id) { 				 
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		if(id==DATE_DIALOG_ID_1){
			return new DatePickerDialog(this, 
					mDateSetListener1, 
					mYear1, mMonth1-1, mDay1); 
		} 
		else if(id==TIME_DIALOG_ID){
			// false asks for a 12-hour clock.
			return new TimePickerDialog(this, 
					mTimeSetListener,
					mHour, mMinute, false); 		 
		}
		else if(id==2  ){
			dialog.setTitle("Notice"); 
			dialog.setMessage(this.getResources().getString(R.string.s1));
			dialog.setPositiveButton(this.getResources().getString(R.string.sOK), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int sumthin) {
					SQLiteDatabase db = mDBHelper.getWritableDatabase();	 
					// Deletes by pID; the button that leads here is hidden when pID is -1.
					db.execSQL("delete from DietEnMemo   where _id =" + pID + ";" ); 
					db.close();

					end2();

				}
			});
			dialog.setNegativeButton(this.getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel(); 
				}
			});
		}

		// Any id other than 0 or 1 yields an AlertDialog; ids besides 2 get no title, message or
		// buttons.
		return dialog.create();
	}
	/** Called when leaving the activity */
	@Override
	public void onPause() {
		// Ads are paused before the activity pauses and resumed only after it has resumed.
		AdAdmob.adPause(this);
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(this);
	}

	@Override
	public void onDestroy() {
		AdAdmob.adDestroy(this);
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Adds no items; returning true only lets the empty menu be shown.
		return true;
	}
}
