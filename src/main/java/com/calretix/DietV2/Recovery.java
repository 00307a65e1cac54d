/*
 * Screen with three buttons: back up the database file to a folder named PageNm on external
 * storage, restore from that copy, or close. On Android M and later, both file actions first go
 * through CPermission. The chosen action is stored in CPermission.actType so
 * onRequestPermissionsResult can resume it. Restore asks for confirmation, then replaces the rows
 * of both tables inside one transaction.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Recovery extends Activity implements View.OnClickListener {
	Button btn1;
	Button btn2;
	Button btn3;
    MyDBHelper mDBHelper;
    Recovery mThis;
    TextView textViewPath;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery);	
		mThis = this;
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        btn1=(Button)findViewById(R.id.button1);
        btn1.setOnClickListener(this);
        btn2=(Button)findViewById(R.id.button2);
        btn2.setOnClickListener(this);
        btn3=(Button)findViewById(R.id.button3);
        btn3.setOnClickListener(this);
        
        textViewPath = (TextView) findViewById(R.id.textViewPath);
		
		// Opening the writable database makes the helper create the tables if needed, so the file
		// exists when a backup looks for it.
		mDBHelper.getWritableDatabase().close();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
        {
        case R.id.button1: 
            // Set before the permission check so the result callback knows to back up (1) or
            // restore (2).
            CPermission.actType = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CPermission.checkMPermission(mThis);
            } else {
                dbBackup();
            }
            break;
        case R.id.button2:
            CPermission.actType = 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CPermission.checkMPermission(mThis);
            } else {
                // Restore always passes through the confirmation dialog, while backup starts at
                // once.
                Recovery.this.createDialog(2).show();
            }

            break;
        case R.id.button3:
        	end2();
            break;
        }	
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The permission request (PERMISSION). If any one permission is denied, a dialog
            // is shown and neither action runs.
            case CPermission.PERMISSION: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            CPermission.createDialog(CPermission.PERMISSION, mThis).show();
                            return;
                        }
                    }
                    // With every permission granted, actType 1 runs the backup and any other value
                    // shows the restore dialog.
                    if (CPermission.actType == 1) {
                        dbBackup();
                    } else {
                        Recovery.this.createDialog(2).show();
                    }
                } else {
                    // An empty result array is handled like a denial.
                    CPermission.createDialog(CPermission.PERMISSION, mThis).show();
                }
                return;
            }
        }
    }
    
    public void dbBackup(){
    	try{
			String mPath = "/"+mDBHelper.PageNm+"/";
	    	File exportDir = new File(Environment.getExternalStorageDirectory(), mPath);
	    	// mkdir makes only the last folder. If that folder cannot be written or the database
	    	// file is absent, the method ends with no toast.
	    	exportDir.mkdir();
	    	if(exportDir.canWrite()){
		        File data = Environment.getDataDirectory();
	        	// This path assumes the package name is "com.calretix." plus PageNm.
	        	String currentDBPath = "data/com.calretix."+mDBHelper.PageNm+"/databases/";
                String currentDBName = mDBHelper.dbNm;
                
                String backupDBPath = "/"+mDBHelper.PageNm+"/";
                String backupDBName = mDBHelper.dbNm;
	        	
		        File currentDB = new File(data, currentDBPath);
                File dbFile = new File(currentDB, currentDBName);

                File backupDB = new File(exportDir, backupDBName);
                if (dbFile.exists()){
                    Toast.makeText(this, getResources().getString(R.string.sStartedBackup), Toast.LENGTH_LONG).show();
                	FileChannel src = new FileInputStream(dbFile).getChannel();
                    // FileOutputStream truncates any earlier backup, so each run replaces it;
                    // transferFrom copies src.size() bytes from position 0.
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    textViewPath.setText(getResources().getString(R.string.sBasicPath)+"/"+
                            mDBHelper.PageNm+"/"+
                            mDBHelper.dbNm);
                    Toast.makeText(this, getResources().getString(R.string.sEndBackup), Toast.LENGTH_LONG).show();
                }
	    	}
    	}
    	catch (Exception e)
    	{
    		// Any failure, including a missing storage folder, shows the exception text in a long
    		// toast.
    		Toast.makeText(this, "e :"+ e.toString(), Toast.LENGTH_LONG).show();
    	}
    }
    
    public void recoveryDB(){

		Cursor c1;
		Cursor c2;
    	String insertSql;
    	String sql;
    	ArrayList<String> args;
		
    	Toast.makeText(this, getResources().getString(R.string.sStartedRecovery), Toast.LENGTH_LONG).show();
    	File exportDir = new File(Environment.getExternalStorageDirectory(), "/"+mDBHelper.PageNm+"/");

    	// Reads the same path that dbBackup writes.
    	File file = new File(exportDir, mDBHelper.dbNm);
    	SQLiteDatabase bDb;
    	SQLiteDatabase db;
    	
    	if (file.exists()) {
			bDb = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	    	db = mDBHelper.getWritableDatabase();
	    	
			sql = "select * from "+mDBHelper.tbNm1;
			c1 = bDb.rawQuery(sql, null );
			// An empty entry table in the backup aborts before anything is deleted, so the config
			// table is not restored either.
			if(c1.getCount() <1 ) {
		    	Toast.makeText(this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
				c1.close();
				bDb.close();
				db.close();	        
				return;
			}
    	
			// One transaction: a failed insert rolls the deletes back, so the current data stays.
			db.beginTransaction();
			try {
            db.execSQL("delete from "+mDBHelper.tbNm1);
			while ( c1.moveToNext())
			{
				insertSql = " insert into  " + mDBHelper.tbNm1 + " values ( ";
				args = new ArrayList<String>();
				// Rows are inserted by position with no column list, so the backup table must have
				// the current columns in the same order (13 for entries).
				for(int i=0; i<c1.getColumnCount(); i++)
				{
					// Column 0 is _id, sent as null so AUTOINCREMENT assigns new ids. A NULL, or
					// the text "null" that MyDBHelper's String.valueOf stores, becomes an empty
					// string.
					if(i==0)
					insertSql += " null ";
					else
						if( c1.getString(i) == null || "null".equals(c1.getString(i)))
					insertSql +=",''";
					else
					{
						// values are bound, not pasted into the SQL text
						insertSql +=",?";
						args.add(c1.getString(i));
					}
				}		
                // For example, a 13-column entry row gives null plus 12 slots, each either ? or
                // ''. args holds only the bound values, in order.
                db.execSQL(insertSql+" ) ", args.toArray());
			}
			c1.close();
			
			
			
			//config
			sql = "select * from "+mDBHelper.tbNm2;
			c2 = bDb.rawQuery(sql, null );
            // The config table gets the same delete and copy, with its three columns becoming
            // null, key and data.
            db.execSQL("delete from "+mDBHelper.tbNm2);
			while ( c2.moveToNext())
			{
				insertSql = " insert into  " + mDBHelper.tbNm2 + "  values ( ";
				args = new ArrayList<String>();
				for(int i=0; i<c2.getColumnCount(); i++)
				{
					if(i==0)
					insertSql += " null ";
					else
						if( c2.getString(i) == null || "null".equals(c2.getString(i)))
					insertSql +=",''";
					else
					{
						insertSql +=",?";
						args.add(c2.getString(i));
					}
				}		
                db.execSQL(insertSql+" ) ", args.toArray());
			}
			c2.close();
			// Marked successful only after both tables are copied; otherwise endTransaction rolls
			// back both deletes.
			db.setTransactionSuccessful();
			} catch (SQLException e) {
				Toast.makeText(this, "e :"+ e.toString(), Toast.LENGTH_LONG).show();
				// The finally block still ends the transaction and closes both databases, but this
				// return skips the success toast.
				return;
			} finally {
				db.endTransaction();
				bDb.close();
				db.close();
			}
			Toast.makeText(this, getResources().getString(R.string.sEndRecovery), Toast.LENGTH_LONG).show();
		}
		else {
	    	Toast.makeText(this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
			return;
		}
    }
    
	public void end() 
	{
		if(MainActivity.mThis != null)
		{
			MainActivity.setDDClick();
		}
		finish();
	}
	/**
	 * Calls MainActivity.setDDClick only when MainActivity.mThis is set; the screen closes either
	 * way.
	 */
	public void end2() 
	{
		if(MainActivity.mThis != null)
		{
			MainActivity.setDDClick();
		}
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    /**
     * Only id 2 is built, as the restore confirmation whose OK button runs recoveryDB on the UI
     * thread. Any other id yields an empty dialog.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 2:
                builder.setTitle("Notice");
                builder.setMessage(getResources().getString(R.string.sRecoveryQ));
                builder.setPositiveButton(getResources().getString(R.string.sOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                recoveryDB();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.sCancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                break;
        }
        return builder.create();
    }
    
	static final int DATE_DIALOG_ID_1 = 0;
	static final int DATE_DIALOG_ID_2 = 1;
}
