/*
 * Static helpers around the storage-write permission and the stored consent flag. checkAgree sends
 * the user to Alert0 and closes the caller until "agreePermissions" is "Y". checkMPermission
 * issues the runtime request. createDialog(PERMISSION) builds the follow-up after a refusal. It
 * offers a retry while the system still allows asking, and otherwise a jump to the app's settings
 * page through goPermissionSetting.
 */
package com.calretix.DietV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

public  class CPermission {	 
	
	static final int PERMISSION = 1; 
	static final int DATE_DIALOG_ID_APPS = 99;
	
	static int actType = PERMISSION;
	
	
		
	/**
	 * The context must be an Activity or the cast throws. The request code is PERMISSION, which
	 * result handlers compare against.
	 */
	public static void checkMPermission(final Context context )
	{
		//dangerousPermissions
		((Activity)context).requestPermissions(
				new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
				PERMISSION);		

	}
	
	/**
	 * Every Context passed in must be an Activity; ids other than PERMISSION give an empty dialog.
	 */
	protected static Dialog createDialog(int id,final Context context ) { 				 
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if(id==PERMISSION  ){

			dialog.setMessage(context.getResources().getString(R.string.sNoAgree));
			// When true, the user refused before but can still be asked, so retry re-requests;
			// when false, the system may no longer prompt, so only the settings page can grant it.
			if ( ((Activity)context).shouldShowRequestPermissionRationale( Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {  
				dialog.setPositiveButton(context.getResources().getString(R.string.retry), 
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dlg, int sumthin) {
						////permission
						checkMPermission(context);								
					} 
				});		 	        	

			} else{ 		 	        	
				dialog.setPositiveButton(context.getResources().getString(R.string.sSetting), 
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dlg, int sumthin) {
						//go permission menu
						goPermissionSetting(context);								
					} 
				});		 	        	
			}


			// Cancel only dismisses; no request is repeated.
			dialog.setNeutralButton(context.getResources().getString(R.string.sCancel), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dlg, int sumthin) {
					return;	
					
				} 
			});
		}		
		return dialog.create();
	}	
	public static void goPermissionSetting(Context context) {
	        // The settings page opened is for this fixed package name, not one read from the
	        // context.
	        String packageName = "com.calretix.DietV2";
	        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
	                .setData(Uri.parse("package:" + packageName));
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
	        // and the recents list once the user leaves it.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        context.startActivity(intent);
	}
	
	public static void checkAgree(Context context,MyDBHelper mDBHelper){
		SQLiteDatabase db = mDBHelper.getWritableDatabase();	 
		String resultText = mDBHelper.getKeyData(db, "agreePermissions");
		db.close();
		//If first access
		////check permission agreement
		if(resultText==null||!resultText.equals("Y")) {
			Intent intent = new Intent(context, Alert0.class);
			intent.addFlags(
			 Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);			
			context.startActivity(intent);
			
			((Activity)context).finish();
			return;
		}		
	}
	
}
