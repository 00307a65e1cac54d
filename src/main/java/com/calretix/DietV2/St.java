/*
 * Shows weight or calorie entries from the DietEnMemo table as a horizontal bar chart inside a
 * WebView, limited to a date range that starts fifteen days back and ends today. Once the asset
 * page has loaded, the WebView client writes the markup from StH into it and calls initJs, which
 * selects kg through the android bridge. Bridge calls arrive off the UI thread and are forwarded
 * through Handlers to getStaticsData, the date pickers or finish. getStaticsData queries the
 * range, scales each value and pushes rows into the page through javascript: URLs, while the share
 * button captures the whole page as a bitmap and sends it through a chooser.
 */
package com.calretix.DietV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class St extends Activity implements OnClickListener {
	
	/**
	 * Static and replaced on every onCreate, so it always points at a helper built with the newest
	 * activity as its context.
	 */
	static MyDBHelper mDBHelper;
	/**
	 * Ids that createDialog maps to the start-date and end-date pickers.
	 */
	static final int DATE_DIALOG_ID_1 = 0;
	static final int DATE_DIALOG_ID_2 = 1;
	DateFormat dateFormat;
	DateFormat dateFormatShort;
	/**
	 * Months in these fields are 1-based (January is 1); they are converted back to 0-based
	 * whenever a Calendar or DatePickerDialog is filled.
	 */
	private int mYear2, mMonth2, mDay2;
	private int mYear1, mMonth1, mDay1;
	Calendar c1, c2;
	/**
	 * Static reference to the latest instance, used by the handlers, by the share path and by
	 * StH.getH to read string resources.
	 */
	public static St mThis;
	public static WebView webView = null;
	public static TextView tv1 = null;
	ImageButton imageButtonBack, imageButtonShare;
	/**
	 * Column of DietEnMemo that is charted; the page's select sets it to kg or cal through chsel.
	 */
	String chartType = "kg";
	int mId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Lets draw() in handlerShare render the whole document rather than only the visible part;
		// it must run before any WebView is created, so it comes before setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			WebView.enableSlowWholeDocumentDraw();
		} 
		
		this.setContentView(R.layout.st);
		mThis = this;
		AdAdmob.loadBanner(St.this);
		
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(this);
		
		imageButtonShare = (ImageButton) findViewById(R.id.imageButtonShare);
		imageButtonShare.setOnClickListener(this);
		
		c1 = Calendar.getInstance();
		c2 = Calendar.getInstance();
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT);
		Calendar c = Calendar.getInstance();
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH) + 1;
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
		
		// c1 now holds the start of the default range, fifteen days before today, while mYear2,
		// mMonth2 and mDay2 hold today.
		c1.add(Calendar.DATE, -15);
		mYear1 = c1.get(Calendar.YEAR);
		mMonth1 = c1.get(Calendar.MONTH) + 1;
		mDay1 = c1.get(Calendar.DAY_OF_MONTH);
		
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new HelloWebViewClient());

        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWillNotCacheDrawing(true);
		// JavaScript is needed both for the android bridge and for every javascript: URL this
		// class loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		

		
		// Only the @JavascriptInterface methods are callable from the page as window.android.*.
		// They run on a WebView thread, so each one posts a message to a Handler instead of
		// touching views itself.
		final class JavaScriptExtention {
			public @JavascriptInterface void chsel(String val) {
				chartType = val;
				Message msg = handlerGetStaticsData.obtainMessage(); 
				handlerGetStaticsData.sendMessage(msg);
            }
			public @JavascriptInterface void goParams(String val) {
            }
			public @JavascriptInterface void thisClose() {
				Message msg = handlerFinish.obtainMessage(); 
				handlerFinish.sendMessage(msg);
            }
			public @JavascriptInterface void popDate1() {
				Message msg = popDate1.obtainMessage(); 
				popDate1.sendMessage(msg);
            }
			public @JavascriptInterface void popDate2() {
				Message msg = popDate2.obtainMessage(); 
				popDate2.sendMessage(msg);
            }
		}
		webView.addJavascriptInterface(new JavaScriptExtention(), "android");

		// Only starts the asset load; the chart is filled later from onPageFinished and from the
		// timer below.
		goUrl();

		// One-shot timer that asks for data 1.5 seconds after start as well; the task cancels the
		// timer so its thread ends after this single run.
		final Timer time = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = handlerGetStaticsData.obtainMessage();
				handlerGetStaticsData.sendMessage(msg);
				time.cancel();
			}
		};
		time.schedule(task, 1500);
	}
	
	public static void goUrl() {
		webView.loadUrl("file:///android_asset/b.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			finish();
			break;
		case R.id.imageButtonShare:
	         // From API 23 on, CPermission performs the check and the outcome arrives in
	         // onRequestPermissionsResult, which calls goShare once everything is granted.
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		           CPermission.checkMPermission(mThis);   
	         }else{
		          goShare();
	         }
			break;	
		default:
			break;
		}
	
	}

	/**
	 * These handlers are created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	final Handler handlerFinish = new Handler() {
		public void handleMessage(Message msg) {
			mThis.finish();
		}
	};
	
	final Handler popDate1 = new Handler() {
		public void handleMessage(Message msg) {
			createDialog(DATE_DIALOG_ID_1).show();
		}
	};	
	

	final Handler popDate2 = new Handler() {
		public void handleMessage(Message msg) {
			createDialog(DATE_DIALOG_ID_2).show();
		}
	};	
	
	
	/**
	 * DatePicker gives a 0-based month: picking June gives 5, stored as 6, and c1 is then set with
	 * 5 again.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYear1 = year;
			mMonth1 = month + 1;
			mDay1 = day;
			c1.set(mYear1, mMonth1 - 1, mDay1);
			// Updates the start button label, then reloads the chart. A start date later than the
			// end date matches no rows and leaves the chart empty.
			webView.loadUrl("javascript:setDate1( '" + dateFormat.format(c1.getTime()) + "');");
			getStaticsData();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYear2 = year;
			mMonth2 = month + 1;
			mDay2 = day;
			c2.set(mYear2, mMonth2 - 1, mDay2);
			webView.loadUrl("javascript:setDate2( '" + dateFormat.format(c2.getTime()) + "');");
			getStaticsData();	
		}
	};

	final Handler handlerGetStaticsData = new Handler() {
		public void handleMessage(Message msg) {
			getStaticsData();
		}
	};
	
	/**
	 * Rebuilds the chart for chartType and the current date range: a first query finds the value
	 * span, then a second query sends each entry to the page as a scaled bar, and the date buttons
	 * are relabelled last.
	 */
	public void getStaticsData() {
		// Clears divChart first, so repeated calls, such as the one from initJs and the one from
		// the timer, replace the rows instead of appending to them.
		webView.loadUrl("javascript:setdivChart();");

		// the chart type is used as a column name in the queries, so only plain names are accepted
		if (chartType == null || !chartType.matches("\\w+")) {
			return;
		}
		
		// Values are shown with the device locale's number format.
		NumberFormat nf = NumberFormat.getNumberInstance();
		String color;
		String unit = "kg";
		// These defaults are overwritten because the aggregate query always returns exactly one
		// row.
		double min = 1;
		double max = 100;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();	
		// Multiplying by 1 makes SQLite compare the stored values as numbers when it takes max and
		// min.
		String sql1 = "SELECT max(" + chartType + " * 1) , min(" + chartType + " * 1) FROM DietEnMemo WHERE 1=1 ";
		sql1 += "and  (" + chartType + " is not null and " + chartType + " <> '' ) ";
		// Dates are compared as keys year*10000 + month*100 + day, so month 3 day 9 adds 309 and
		// the keys sort in calendar order; both ends of the range are inclusive.
		sql1 += "and (yy * 10000 + mm * 100 + dd ) >="	+ (mYear1 * 10000 + mMonth1 * 100 + mDay1) + " and (yy * 10000 + mm * 100 + dd ) <=" + ((mYear2 * 10000 + mMonth2 * 100 + mDay2)) + " ";

		Cursor cursor1 = db.rawQuery(sql1, null);
		while (cursor1.moveToNext()) {
			max = cursor1.getDouble(0);
			min = cursor1.getDouble(1);	
			// max now holds the span. A zero span, from a single value or identical values,
			// becomes 30 so the division below never divides by zero.
			max = max - min;
			if( max == 0 ) max = 30;
		}	
		cursor1.close();

		// Rows come oldest first. The '' column only fills index 6, which is not shown.
		String sql = "SELECT  yy ,mm,dd,hh,mi,  " + chartType + ", '' , _id FROM DietEnMemo WHERE 1=1 ";
		sql += "and  (" + chartType + " is not null and " + chartType + " <> '' ) ";
		sql += "and (yy * 10000 + mm * 100 + dd ) >="	+ (mYear1 * 10000 + mMonth1 * 100 + mDay1) + " and (yy * 10000 + mm * 100 + dd ) <=" + ((mYear2 * 10000 + mMonth2 * 100 + mDay2)) + " ";
		sql += " order by yy asc, mm " + " asc , dd " + " asc, hh " + " asc , mi" + " asc ";
		sql += " ";

		Cursor cursor = db.rawQuery(sql, null);
		Log.d("sql1 =====>", sql);
		double score = 0;
		double per1 = 0;
		// kg rows are green and use the stored "unit" key, falling back to kg. cal rows are orange
		// with unit cal, and any other column is red with unit kg.
		if (chartType.equals("kg")) {
			color = "#33cc00";
			unit = mDBHelper.getKeyData(db, "unit");
			if (unit == null || unit.equals("")) unit = "kg";
		} else {
			color = "#FF0000";
		}
		if (chartType.equals("cal")) {
			color = "#E17E06";
			unit = "cal";
		}
		while (cursor.moveToNext()) {
			int year = cursor.getInt(0);
			int month = cursor.getInt(1);
			int day = cursor.getInt(2);
			
			int hour = cursor.getInt(3);
			int min1 = cursor.getInt(4);
			score = cursor.getDouble(5);
			// Maps each value to a bar width between 50 and 80 percent: with min 60 and span 10, a
			// score of 65 gives 5*30/10+50 = 65.
			per1 = (((score - min) * 30 / ( max )) + 50) ;
			
			Calendar c = Calendar.getInstance();
			c.set(year, month - 1, day);
			String rDate = dateFormatShort.format(c.getTime());
			// Minutes are not zero-padded, so 8:05 appears as 8:5.
			String rTime = hour + ":" + min1;
			String v2 = "";
			// Each row is one javascript: call whose arguments are placed inside single quotes.
			webView.loadUrl("javascript:addList(  '" + rDate + "'  ,'" + rTime + "'  , '" + color + "' , '" + nf.format(score) + "', '" + v2 + "' , '" + per1 + "'  , '', '" + unit + "' );");
		}
		cursor.close();
		db.close();

		// Relabels both date buttons after every load, which also fills them on the first load
		// when the page shows blank labels.
		c1.set(mYear1, mMonth1 - 1, mDay1);
		c2.set(mYear2, mMonth2 - 1, mDay2);
		webView.loadUrl("javascript:setDate1('" + dateFormat.format(c1.getTime())+ "');");
		webView.loadUrl("javascript:setDate2('" + dateFormat.format(c2.getTime())+ "');");
	}


    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
        case CPermission.PERMISSION: {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
               		    Dialog alertDialog = CPermission.createDialog(CPermission.PERMISSION,mThis);
		    		    alertDialog.show();
                        return;
                    }
                }
                goShare();
            } else {
          		Dialog alertDialog = CPermission.createDialog(CPermission.PERMISSION,mThis);
		    	alertDialog.show();
            }
            return;
        }
       }
    }

    /**
     * Shows the loading indicator, then after 100 ms posts to handlerShare so the capture happens
     * on the UI thread; handlerShare hides the indicator again.
     */
    public void goShare(){
    	CDialog.showLoading(mThis);
		final Timer mTimer = new Timer();
		TimerTask refreshTask = new TimerTask() {
			public void run() {
				try {
					handlerShare.sendMessage(handlerShare.obtainMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTimer.cancel();
			}
		};
		mTimer.schedule(refreshTask, 100);        	
    }
    

	final Handler handlerShare = new Handler() {
		public void handleMessage(Message msg) {
			// Content height is in CSS pixels, so it is scaled to screen pixels: 2000 at scale 1.5
			// gives a 3000-pixel-tall bitmap.
			float factor = webView.getScale();
			int targetHeight = (int) (webView.getContentHeight() * factor);
			Bitmap bm = Bitmap.createBitmap(webView.getWidth(), targetHeight, Bitmap.Config.ARGB_8888);
			Canvas bigcanvas = new Canvas(bm);
			webView.draw(bigcanvas);
						
			// Stores the bitmap in the shared image collection and returns the content URI string
			// that the share intent sends.
			String path = MediaStore.Images.Media.insertImage(getContentResolver(),
			bm, "title" , null);
		
			Uri uri = Uri.parse(path);
	
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, null));
			CDialog.hideLoading();
			        	    
		}
	};


	/**
	 * Builds the picker for the given id, opened at the stored range bound with the month turned
	 * back to 0-based; any other id gets an empty AlertDialog.
	 */
	protected Dialog createDialog(final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (id == DATE_DIALOG_ID_1) {
			return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1 - 1, mDay1);
		} else if (id == DATE_DIALOG_ID_2) {
			return new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2 - 1, mDay2);
		}
		return alert.create();
	}

	class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(),
						"Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// document.write after the page has loaded replaces it with StH's markup. The markup
			// sits inside a double-quoted JavaScript string, and initJs then selects kg, which
			// starts the first data load.
			webView.loadUrl("javascript:document.write(\"" + StH.getH() + "\")");
			webView.loadUrl("javascript:initJs();");
		}
	}

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	/**
	 * The ad banner follows the activity lifecycle through AdAdmob in onPause, onResume and
	 * onDestroy.
	 */
	@Override
	public void onPause() {
		AdAdmob.adPause(St.this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(St.this);
	}
	
	@Override
	public void onDestroy() {
    	AdAdmob.adDestroy(St.this);
		super.onDestroy();
	}}
