/*
 * Consent screen. OK stores "agreePermissions" = "Y" through MyDBHelper, the flag that
 * CPermission.checkAgree reads. Without a "ParamID" extra, OK then opens MainActivity. With
 * ParamID "C", the reject button and text are hidden and OK is relabelled. Reject closes the
 * screen without storing anything.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alert0 extends Activity implements View.OnClickListener {
	static Alert0 mThis; 

	final int PERMISSION = 1;
	MyDBHelper mDBHelper;
	Button ButtonOK,ButtonReject;
	String ParamID;
	TextView alertText; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert0);
		mThis = this;	 
		
		ParamID = this.getIntent().getStringExtra("ParamID");	
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);	
		
		ButtonOK = (Button)findViewById(R.id.ButtonOK);
		ButtonOK.setOnClickListener(this);
		
		ButtonReject = (Button)findViewById(R.id.ButtonReject);
		ButtonReject.setOnClickListener(this);
		
		alertText = (TextView)findViewById(R.id.alertText); 
		
		// The null check comes first, so a missing extra keeps both buttons and the text.
		if(ParamID!=null && ParamID.equals("C")){
			ButtonReject.setVisibility(View.GONE);
			alertText.setVisibility(View.GONE);
			ButtonOK.setText(getResources().getString(R.string.alert009));					
		}
		
		
	}	
	@Override
	public void onClick(View v) { 
		switch ( v.getId())
		{   
			case R.id.ButtonOK :  
				//user agreed: remember it
				SQLiteDatabase db = mDBHelper.getWritableDatabase();	
				mDBHelper.putKeyData( db, "agreePermissions", "Y"); 				
				db.close();  	    					
	 			// With any ParamID the screen only closes, returning to whatever started it.
	 			if(ParamID==null) {					
					goContent();
				}
				finish();
			break; 
				
			case R.id.ButtonReject : 
				//user declined
				finish();
			break;  
		}
	}		
	public void goContent(){
		Intent intent = new Intent(this, MainActivity.class);		
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
		// stacking a second one.
		intent.addFlags(
		 Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent); 
	}
}
