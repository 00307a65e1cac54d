/*
 * Opens the app's SQLite database and creates its two tables. One is a key/data config table
 * (tbNm2); the other is an entry table (tbNm1) with date and time parts, weight, calories and a
 * memo. Recovery also uses these static names to build backup paths and SQL. putKeyData and
 * getKeyData act as a small settings store over the config table.
 */
package com.calretix.DietV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper 
{
	public static int dbVer = 1;
	public static String dbNm = "eonDietEn.db";
	public static String PageNm = "DietV2";
	public static String tbNm1 = "DietEnMemo";
	public static String tbNm2 = "DietEnConfig";
	public static String tbNm3 = "";
	
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) 
	{
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("CREATE TABLE "+tbNm2+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key TEXT, data TEXT  );");
		db.execSQL("CREATE TABLE "+tbNm1+"  (_id INTEGER PRIMARY KEY AUTOINCREMENT, yy INTEGER(4) ,mm INTEGER(2),dd INTEGER(2),hh INTEGER(2),mi INTEGER(2),ss INTEGER(2),kg  varchar(10),cal varchar(10),pic varchar(500),f1 varchar(300),f2 varchar(300), memo text);");
	}

	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Any version change drops both tables before recreating them, so all stored entries and
		// settings are lost.
		db.execSQL("DROP TABLE IF EXISTS "+tbNm2+";");
		db.execSQL("DROP TABLE IF EXISTS "+tbNm1+";");
		onCreate(db);
	}

	public void insertData(SQLiteDatabase db, String key, String data) 
	{
		// Always adds a row, even when the key already exists. String.valueOf turns a null into
		// the text "null".
		db.execSQL("insert into "+tbNm2+" (key ,data) values  ( ? , ? );", new Object[]{String.valueOf(key), String.valueOf(data)} );
	}
	public void putKeyData(SQLiteDatabase db, String key, String data) 
	{
		// key is not unique in the schema. The update changes every row with the key, and the
		// insert runs only when none exists.
		Cursor c = db.rawQuery("SELECT data FROM "+tbNm2+" WHERE key=?", new String[]{String.valueOf(key)});
		if( c.getCount() == 0) 
		{
			db.execSQL("insert into "+tbNm2+" (key ,data) values  ( ? , ? );", new Object[]{String.valueOf(key), String.valueOf(data)} );
		} 
		else 
		{
			db.execSQL("update "+tbNm2+" set data = ?  where key = ?  ", new Object[]{String.valueOf(data), String.valueOf(key)});
		}
		c.close();
	}
	public String getKeyData(SQLiteDatabase db, String key) 
	{
		String ret;
		Cursor c = db.rawQuery("SELECT data FROM "+tbNm2+" WHERE key=?", new String[]{String.valueOf(key)});
		if( c.getCount() == 0) 
		{
			c.close();
			return null;
		}
		// With duplicate keys, this returns whichever row the cursor yields first.
		c.moveToNext();
		ret = c.getString(0);
		c.close();
		return ret;
	}
}
