/*
 * Hosts a local HTML page in a WebView and backs it with an SQLite store, which the page reaches
 * through a JavaScript bridge named "android". onCreate first checks a stored "agreePermissions"
 * flag and, unless it is "Y", hands off to Alert0 and finishes. Otherwise it configures the
 * WebView and loads the asset page. Bridge calls arrive off the UI thread, so they only stash
 * arguments in fields and post to a Handler. The handler then queries the DietEnMemo table and
 * pushes rows back into the page as javascript: URLs, or starts another activity.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener {

	static final int DATE_DIALOG_ID_APPS = 99;

	/**
	 * Points at the most recently created instance so the static helpers and the handlers' intents
	 * can reach it; it is assigned before the permission check, so it is set even when onCreate
	 * finishes early.
	 */
	public static MainActivity mThis;
	static MyDBHelper mDBHelper;

	public static TextView tv1;
	/**
	 * Static so goUrl, setDClick and setDDClick can drive the page without an instance; it stays
	 * unset until onCreate passes the permission check.
	 */
	public static WebView webView;
	
	int nPos=0;	

	ImageView btn0 , btn1;

    Calendar cl;
    DateFormat dateFormat, timeFormat;
    Cursor cursor, cursor2;
    int mId;
    
    /**
     * Year and month written by getDietEnMemoList and read later by handlerMemoList; -1 until the
     * page first calls it.
     */
    int sYY =-1;
    int sMM =-1;
    int sDD =-1;
    
    int spid =-1;
    
    /**
     * 1 means the page asked for today's entries; any other value lets handlerMemo open AddItem
     * when the chosen day has no rows.
     */
    int btnToday =1;
    
    public static String mKey;
    public static String mValue;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content);
		mThis=this;


		AdAdmob.initAdmob(this);
		AdAdmob.loadBanner(this);
		
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer );
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
	   	String resultText = mDBHelper.getKeyData(database, "agreePermissions");
	   	database.close();
	   	// A missing key and any value other than exactly "Y" both send the user to Alert0;
	   	// returning here skips all WebView setup.
	   	if ( (resultText == null) ||  (resultText.equals("Y") == false ) ) {
	   		Intent intent = new Intent(this, Alert0.class);
	   		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	   				| Intent.FLAG_ACTIVITY_SINGLE_TOP
	   				| Intent.FLAG_ACTIVITY_NEW_TASK);
	   		startActivity(intent);
	   		finish();
	   		return;
	   	}
			
		// One Calendar shared by every handlerMemo row, overwritten with each row's date before
		// formatting.
		cl = Calendar.getInstance();
	    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	    timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		btn0    = (ImageView) findViewById(R.id.button0);
		btn0.setOnClickListener(this);
		btn1 = (ImageView) findViewById(R.id.button1);
		btn1.setOnClickListener(this);

		 webView = ( WebView ) findViewById( R.id.webView1 );
		 webView.setWebViewClient( new HelloWebViewClient() );
		 WebChromeClient webcr = new WebChromeClient();
		 webView.setWebChromeClient( webcr );
		 webView.setWillNotCacheDrawing(true);
		 webView.getSettings().setJavaScriptEnabled( true );
		 webView.getSettings().setUseWideViewPort(true);
		 webView.getSettings().setBuiltInZoomControls(true);
		 webView.getSettings().setLoadsImagesAutomatically(true);
		 webView.getSettings().setDomStorageEnabled(true);
		 webView.getSettings().setAllowFileAccess(true);
		 webView.addJavascriptInterface(new JavaScriptExtention(), "android");

		 goUrl();
		
	}

	 class HelloWebViewClient extends WebViewClient {
		 @Override
		 public boolean shouldOverrideUrlLoading( WebView view, String url ){
			 // Asset pages stay inside the WebView; every other URL goes to an external
			 // ACTION_VIEW handler, and the call is silently dropped when no app can take it.
			 // Returning true in both branches stops the WebView from loading non-asset URLs
			 // itself.
			 if ( url != null && url.startsWith("file:///android_asset/") ) {
				 view.loadUrl(url);
				 return true;
			 }
			 try {
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 startActivity(intent);
			 } catch (ActivityNotFoundException e) {
			 }
			 return true;
		 }
		 


		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			 if ( failingUrl.equals("에러 url") ) {
				 Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
			 }
		 }

		 @Override
		 public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);

			 // Runs after every finished page, including asset pages reached through links, so
			 // each load gets the string from MainActivityH.getH() written in and then initJs()
			 // called.
			 webView.loadUrl( "javascript:document.write(\""+ MainActivityH.getH() +"\")" );
			 webView.loadUrl( "javascript:initJs();" );
		 }

	 }

		 // Bridge exposed to the page's JavaScript as "android"
		 final class JavaScriptExtention {
			  @JavascriptInterface
			  public String getValue(String key) {
			    // Opens and closes the database on each call, so no connection is held between
			    // bridge calls; a missing key becomes "" so the page always receives a string.
			    SQLiteDatabase database = mDBHelper.getWritableDatabase();
				String resultText = mDBHelper.getKeyData(database, key );
				database.close();
				if ( resultText == null ) {
					resultText="";
				}

				return resultText;
			  }
			  @JavascriptInterface
			  public void setValue(String key,String val) {
			    SQLiteDatabase database = mDBHelper.getWritableDatabase();
				mDBHelper.putKeyData(database, key, val );
				database.close();
			  }

			  @JavascriptInterface
			  public void goParams(String key) {
				
			  }

			  @JavascriptInterface
			  public void getDietEnMemo(int sY , int sM , int sD , int _btnToday ) {
					// Arguments go into shared fields before the message is sent, because
					// handlerMemo reads them later on the UI thread rather than from the message.
					Common.sY = sY;
					Common.sM = sM;
					Common.sD = sD;
					btnToday = _btnToday;
					Message msa = handlerMemo.obtainMessage();
	        		handlerMemo.sendMessage(msa);
			  }
			  @JavascriptInterface
			  public void getDietEnMemoList(int sYY , int sMM ) {
				  
				  	MainActivity.this.sYY = sYY;
				  	MainActivity.this.sMM = sMM;
					Message msa = handlerMemoList.obtainMessage();
	        		handlerMemoList.sendMessage(msa);
			  }

			  @JavascriptInterface
			  public void modify(int pid ) {
				  // The id is kept in spid for handlerModify, which passes it to AddItem as the
				  // "pID" extra.
				  spid = pid ;
				  
					Message msa = handlerModify.obtainMessage();
	        		handlerModify.sendMessage(msa);

			  }


			  @JavascriptInterface
			  public void getGraph() {
					Message msa = handlerGraph.obtainMessage();
	        		handlerGraph.sendMessage(msa);
			  }

		  } 
		 
		 
		 /**
		  * Created during construction on the main thread, so its messages run on the UI thread,
		  * where webView.loadUrl is allowed.
		  */
		 final Handler handlerMemo = new Handler() {
		        public void handleMessage(Message msg) {
		        	int iCnt=0;
		        	SQLiteDatabase database = mDBHelper.getWritableDatabase();

				   	// Matches all rows of the day stored in Common.sY/sM/sD, with numbers compared
				   	// as quoted text.
				   	String query = ( "SELECT yy ,mm,dd,hh,mi,  kg , cal ,  memo  , _id"
				   			+ " FROM DietEnMemo "
				   			+ " WHERE yy='" + Common.sY + "'"
				   			+ "  and mm = '" + Common.sM + "'"
				   			+ " and dd =" + "'" + Common.sD + "'  "  );

				   	Cursor cursor = database.rawQuery(query, null);
			        	while (cursor.moveToNext()) {
			        		iCnt++;
	
							int y = cursor.getInt(0);
							int m = cursor.getInt(1);
							int d = cursor.getInt(2);
							int h = cursor.getInt(3);
							int mi = cursor.getInt(4);
			        			                			
		        			String sCon1 = cursor.getString(5);
		        			String sCon2 = cursor.getString(6);
		        			String sMemo = cursor.getString(7);
		        			int pid = cursor.getInt(8);
		        			// escape for the single-quoted JavaScript string literal; newlines become \n
		        			// escapes, and the page's memo cell shows them as line breaks
		        			sMemo = jsEscape(sMemo);
		        			sCon1 = jsEscape(sCon1);
		        			sCon2 = jsEscape(sCon2);
		        			
		        			// Stored months are 1-based while Calendar months start at 0, so a row
		        			// with mm=3 becomes index 2 (March) before formatting.
		        			cl.set ( y, m-1 , d, h ,mi );
		                    String strSystemDate = dateFormat.format(cl.getTime());
		                    String strSystemTime = timeFormat.format(cl.getTime());
							// One setDetail call per matching row, passing the formatted date,
							// time, kg, cal, memo and the row id that the page can later send to
							// modify.
							webView.loadUrl( "javascript:setDetail( '" + strSystemDate +"' , '" + strSystemTime +"' ,  '" + sCon1 +"' ,  '" + sCon2
									+"' , '" + sMemo +"'  , '" + pid +"' );" );
		        		
			        }
			        	cursor.close();
			        	database.close();
			        	
			        	// For example, a day with no rows picked with btnToday=0 opens AddItem so
			        	// an entry can be created; with btnToday=1 the empty day is simply shown.
			        	if ( iCnt == 0  ) {
			        		if ( btnToday != 1 ) {
								Intent intent = new Intent(mThis, AddItem.class );
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
		        				startActivity( intent);
			        		}

			        	}

		        }
		    };

			 final Handler handlerMemoList = new Handler() {
			        public void handleMessage(Message msg) {
			        	SQLiteDatabase database = mDBHelper.getWritableDatabase();
					   	// Rows come back sorted by day, then hour and minute, so several entries
					   	// on one day reach setDivKg in time order.
					   	String query = ( "SELECT  yy ,mm,dd,hh,mi,  kg , cal ,  memo , _id "
					   			+ " FROM DietEnMemo "
					   			+ " WHERE yy='" + sYY + "'"
					   			+ "  and mm = '" + sMM + "'"
					   			+ " order by yy, mm , dd, hh ,mi "
					   			+ " "  );

					   	Cursor cursor = database.rawQuery(query, null);
				        	while (cursor.moveToNext()) {

								int y = cursor.getInt(0);
								int m = cursor.getInt(1);
								int d = cursor.getInt(2);
				        			                			
			        			String sCon1 = cursor.getString(5);
			        			String sCon2 = cursor.getString(6);
			        			sCon1 = jsEscape(sCon1);
			        			sCon2 = jsEscape(sCon2);
			        			
								// Only year, month, day, kg and cal are sent; hour, minute, memo
								// and id are selected but not used here.
								webView.loadUrl( "javascript:setDivKg( '" + y +"' , '" + m +"' ,  '" + d +"' ,  '" + sCon1 +"' , '" + sCon2 +"');" );
			        		
				        }
				        	cursor.close();
				        	database.close();
			        
			        }
			    };
			
			 final Handler handlerModify = new Handler() {
				 public void handleMessage(Message msg) {
					 // Uses the id stored by the bridge's modify call, so a second modify before
					 // this runs would replace it.
					 Intent intent = new Intent(mThis, AddItem.class );
					 intent.putExtra("pID", spid );
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							 | Intent.FLAG_ACTIVITY_SINGLE_TOP
							 | Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity( intent);


				 }
			 };
			 
			 final Handler handlerGraph = new Handler() {
				 public void handleMessage(Message msg) {
						Intent intent = new Intent(mThis, St.class );
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			        			| Intent.FLAG_ACTIVITY_SINGLE_TOP
			        			| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity( intent);
				 }
			 };
			 
			public void goStat() {
					Intent intent = new Intent(mThis, St.class );
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity( intent);
			}
	
 	
	public void end() {	finish();	}

	/**
	 * Backslashes are doubled first so the backslashes added by the later replacements are not
	 * doubled again. Because the result goes into a javascript: URL, % becomes \x25 so it is not
	 * read as a URL escape. The JS line separators U+2028 and U+2029 are escaped because they
	 * would end the literal. Null is passed through unchanged.
	 */
	private static String jsEscape(String s) {
		if ( s == null ) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("%", "\\x25")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	public static void goUrl() {
		webView.loadUrl( "file:///android_asset/a.html" );
	}
	
	public static void setDClick( int y , int m, int dd) {
		// Requests the month view first and then marks the day within it; numbers are inserted
		// directly, so no quoting is needed.
		webView.loadUrl( "javascript:showCalendar( parseInt(" + y +" ), parseInt("+ m+" ));" );
		webView.loadUrl( "javascript:setSelectDay( parseInt( " + y +") , parseInt("+ m+") ,  parseInt("+ dd+")  );" );	

	}
	
	public static void setDDClick() {
		webView.loadUrl( "javascript:setDDClick();" );
	}

	
	  public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		clickMenu(item);
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Shared by the popup menu and the options menu; ids not listed here do nothing.
	 */
	public void clickMenu(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_settings_about: {
				Intent intent =   new  Intent(this , Alert0.class);
				// The "C" extra sends Alert0 into its about mode, unlike the launch from onCreate,
				// which carries no extra.
				intent.putExtra("ParamID", "C"  );
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
				
			}
			case R.id.menu_settings_bak: {
				Intent intent = new Intent(mThis, Recovery.class );
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity( intent);
				break;			
			}
			
			case R.id.menu_settings_st: {
				Intent intent = new Intent(mThis, St.class );
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        			| Intent.FLAG_ACTIVITY_SINGLE_TOP
        			| Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity( intent);
        		break;			
			}
			
			case R.id.menu_settings_unit: {
				Intent intent = new Intent(mThis, Unit.class );
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	        			| Intent.FLAG_ACTIVITY_SINGLE_TOP
	        			| Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startActivity( intent);
	        		break;			
			}
		
		}
	}
	
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button0:
			Intent intent = new Intent(this, AddItem.class);
			// Sends the current mId under ParamID, while handlerModify uses the key "pID" for an
			// existing row.
			intent.putExtra("ParamID", mId);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        			| Intent.FLAG_ACTIVITY_SINGLE_TOP
        			| Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
			
			break;

		case R.id.button1:
			// PopupMenu needs API 11 or later; older devices fall back to the activity options
			// menu, which also ends in clickMenu through onOptionsItemSelected.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {

				PopupMenu popup = new PopupMenu(this, view);
				MenuInflater inflater = getMenuInflater();
				inflater.inflate( R.menu.activity_main, popup.getMenu() );
				popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick( MenuItem item) {
						clickMenu(item);
						return true;					
					}
				});
				popup.show();			
			} else {
				mThis.openOptionsMenu();
			}
			break;
		}

	}

	
	  // (소개) 다이얼로그를 표시하는 메소드 
	  protected Dialog createDialog( int id ) { Dialog dialog_result;
	    // For id 99 the positive button is labelled "Cancel" and cancels the dialog, while the
	    // negative "OK" button does nothing beyond the default dismissal; any other id yields a
	    // dialog with neither title nor buttons.
	    AlertDialog.Builder builder = new AlertDialog.Builder( this );
	    switch( id ) { case DATE_DIALOG_ID_APPS: 
	    	  builder.setTitle("Notice");
	    	  builder.setMessage("Google Play : Developer's Apps");
	        builder.setPositiveButton( "Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	         dialog.cancel();
	            }
	        });

	        builder.setNegativeButton( "OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        break;
	    }
	    dialog_result = builder.create();
	    return dialog_result; 
	  }

	  
		@Override
		public void onPause() {
			// Ads are paused before the activity pauses and resumed after it resumes, so they run
			// only while the activity is in the foreground.
			AdAdmob.adPause(this);
			super.onPause();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			AdAdmob.adResume(this);
		}



		@Override
		public void onDestroy() {
			// Ad resources are released before the activity's own teardown.
			AdAdmob.adDestroy(this);
			super.onDestroy();
		}
	

	 
}
