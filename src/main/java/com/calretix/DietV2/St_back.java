/*
 * Shows a diet chart in a WebView and feeds it records from the DietEnMemo table. After a page
 * load, the locale picks which page-building class writes the chart page through document.write,
 * and then initJs runs. That page calls chsel through the "android" bridge, which stores the chart
 * type and posts to handler1. On the UI thread, handler1 reads up to 14 records and pushes each
 * value and date into the page before calling setGraph. onCreate stores the activity, WebView and
 * database helper in static fields, so the static methods need it to have run first.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class St_back extends Activity implements View.OnClickListener  {    
	int mId;

	Cursor cursor ;
	Cursor cursor2 ;
	static MyDBHelper mDBHelper;
	public static St_back mThis ;
	public static TextView tv1 ;
	public static  WebView webView;
	int nPos=0;
	int sY = -1 ;
	int sM = -1 ;
	int sD = -1 ;
	
	
	int sYY = -1 ;
	int sMM = -1 ;	
	int sDD = -1 ;
	
	int spid = -1 ;
	
	String gg ;
	
	public static String mKey ;
	public static String mValue ;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st);
        
        // Static so the static URL methods and the WebView client can reach this activity and its
        // view.
        mThis = this;
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        
        webView = (WebView)findViewById(R.id.webView1);
  
        webView.setWebViewClient(new HelloWebViewClient());
		
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		
		webView.setWillNotCacheDrawing(true);
		
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true); 

  		
		// The bridge name "android" matches window.android in the page script.
		webView.addJavascriptInterface(new JavaScriptExtention(), "android");
		
		goUrl();
		
	}

	public static void goUrl()
	{
		 webView.loadUrl("file:///android_asset/b.html");
		
	}
	

	public void end()
	{

		finish();
	}
	
	final class JavaScriptExtention {
		// Selects the chart type and reloads its data
		@JavascriptInterface
		public void chsel(String gg) {
			
			// Bridge methods are called off the UI thread, so the chart type is stored and the
			// WebView work is handed to handler1 on the main thread.
			St_back.this.gg = gg ;
			
			Message msg = handler1.obtainMessage();
			handler1.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void thisClose()
		{
				// finish is routed through handler2 so it runs on the main thread.
				Message msg = handler2.obtainMessage();
				handler2.sendMessage(msg);			

		}
						
		@JavascriptInterface
		public void goParams(String p1) {
		}
	}
	public static void setDClick(int yy, int mm, int dd) {
		// Runs showCalendar and then setSelectDay in the loaded page, with the numbers written
		// straight into the script text.
		webView.loadUrl("javascript:showCalendar( parseInt(" + yy + " ), parseInt(" + mm + " ));" );
		webView.loadUrl("javascript:setSelectDay( parseInt( " + yy + ") , parseInt(" + mm + ") ,  parseInt(" + dd + ")  );" );
	}

	public static void setDDClick() {
		webView.loadUrl("javascript:setDDClick();");
	}


	final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// gg is used as a column name, so only the known columns are accepted
			if (!"kg".equals(gg) && !"cal".equals(gg)) {
				return;
			}
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Rows with a null or empty value in the chosen column are skipped, and the sort on
			// yy, mm, dd, hh and mi returns the newest 14.
			Cursor cursor = db.rawQuery("SELECT  yy ,mm,dd,hh,mi,  kg, cal FROM DietEnMemo WHERE (" +  gg + " is not null and " + gg + " <> '' ) order by yy desc, mm  desc , dd  desc, hh  desc , mi desc limit 14 ", null);
			
			String tDay ;
			
			// Fresh arrays stop values from a longer earlier chart showing up in a shorter one.
			webView.loadUrl("javascript:scores=new Array();");
			webView.loadUrl("javascript:tDays=new Array();");		
			
			// rows come newest first, so they are filled in from the end of the arrays
			int max = cursor.getCount()  ;
			 while (cursor.moveToNext()) {
				 // For example, with 3 rows the newest goes to index 2 and the oldest to 0, so the
				 // chart reads oldest to newest from left to right.
				 max = max - 1;
	             int tmpYY = 0;
				 int tmpMM = 0;
			     int tmpDD = 0;
			     int tmpHH = 0;
			     int tmpMI = 0;
			    	
			     // This loop runs exactly once per row.
			     for( int rr=0 ; rr<1 ;rr++ )
			     {
			    	 
				     tmpYY = cursor.getInt(0) ;
				     tmpMM = cursor.getInt(1) ;
				     
				     tmpDD = cursor.getInt(2) ;
				     tmpHH = cursor.getInt(3) ;
				     tmpMI = cursor.getInt(4) ;
				     
				     tDay = tmpMM + "/" + tmpDD ;
				     
				     String kg  = cursor.getString(5) ;
				     String cal  = cursor.getString(6) ;
				     if(  gg.equals("kg") ) 
					 {
						 // The stored value is written into the script as a bare literal, not a
						 // quoted string.
						 webView.loadUrl("javascript:setScore(" + max + ","+ kg + ");");
				     }
				     else if(  gg.equals("cal") ) 
					 {
						 webView.loadUrl("javascript:setScore(" + max + ","+ cal + ");");
				     }
					 
					 // Labels are month/day, for example 3/7, passed as a quoted string.
					 webView.loadUrl("javascript:setDate(" + max + ",'" + tmpMM + "/" + tmpDD + "');");
					
					 

			     }
			     
		
			}
			 // Queued after every setScore and setDate call, so the drawing sees the full arrays.
			 webView.loadUrl("javascript:setGraph('"+gg+"');");
			cursor.close();
			db.close();
		}

	};
	
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps link navigation inside this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {

			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(),"Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
			}
		}
	
		
		 
		 @Override
		 public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// A KR country picks StH_back's page, and any other country picks StH's.
				Locale l = mThis.getResources().getConfiguration().locale;
				
								
				
				
				if(l.getCountry().equals("KR")){
					String strWrite="document.write(\""+ StH_back.getH()+ "\")";
					 webView.loadUrl("javascript:"+strWrite);
				}else{
					String strWrite="document.write(\""+ StH.getH() + "\")";
					 webView.loadUrl("javascript:"+strWrite);
				}
				// Runs after the page is written so the chart starts with the kg data.
				webView.loadUrl("javascript:initJs();");
		            	
		 }
	}; 
	
	
    @Override
	public void onClick(View v) {
    	if (v.getId() == R.id.button0)	{
    			Intent showmemo = new Intent(this, AddItem.class);
    			showmemo.putExtra("ParamID", mId);
    			startActivity(showmemo);
    	}

    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }
    
    final Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			St_back.mThis.finish();
		}

	};

}
