/*
 * Builds the HTML page of a month calendar as one string. The page has a head with the CSS from
 * CSS.getH(), a script, and a body holding the month buttons and the empty calendarDiv and detail
 * divs. The weight unit comes from the config table under key "unit" and is escaped into the
 * script. In the page, showCalendar draws the grid and calls window.android.getDietEnMemoList, and
 * a day click goes through setSelectDay to window.android.getDietEnMemo. The page's own script
 * never calls setDivKg or setDetail; they fill cells and the detail list from outside.
 */
package com.calretix.DietV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivityH 
{
	/**
	 * Needs MainActivity.mThis set, because it is the Context for the database helper that reads
	 * the unit.
	 */
	public static String getH(){
		Calendar mCalendar = Calendar.getInstance();
		SimpleDateFormat mMonthFormat = new SimpleDateFormat("MMM");
		MyDBHelper mDBHelper;
		StringBuilder sb = new StringBuilder();
		
		mDBHelper = new MyDBHelper(MainActivity.mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		String unit = mDBHelper.getKeyData(mDBHelper.getWritableDatabase(), "unit");
		// A missing row (getKeyData returns null) and an empty value both fall back to "kg".
		if(unit==null || unit.equals("")) unit = "kg";
		// The unit is pasted inside single-quoted script strings below, so a quote or backslash in
		// it would otherwise end the string.
		unit = jsText(unit);
		
		//여분확장
		for(int i=0; i<1000; i++) {
			// 1000 passes of two space runs, all placed ahead of the HTML in the returned string.
			sb.append("                                            ");
			sb.append("                                            ");			
		}
		
		String t = "";
		t += "<html>";
		
		t += "\t\t<head>";	//고정영역 문자열			
		t += "\t\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		t += "\t\t<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		t += "\t\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		t += "\t\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		t += "\t\t<title>Calendar</title>";
		t += "\t\t<style>"+CSS.getH()+"</style>";
		t += "    \t</head>";		
		t += "\t\t";				//가변영역 문자열	
		
//	### 스크립트 함수 
		t += "\t\t<script language='JavaScript'> ";

		// Evaluated once when the script loads, so year, month and date stay today's values. setY
		// and setM track the month on screen, with the month 1-based.
		t += "today = new Date() ;";		// 오늘/달력을 생성할 달 설정
		t += "var year = today.getFullYear() ;";
		t += "var month = today.getMonth() +1 ;";
		t += "var date = today.getDate() ;";
		t += "var setY = year;";
		t += "var setM = month;";
		
		t += "function setDDClick() { ";
		t += "\tshowCalendar(setY, setM);";
		t += "}";
		t += "function replaceAll (str, pattern, newStr) { return str.split(pattern).join(newStr); }";
		t += "function escapeHtml(s) { return String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\\\"/g,'&quot;').replace(/'/g,'&#39;'); }";
		t += "function showCalendar(y, m) { ";		// 달력을 생성할 년/월 설정
		t += "\tsetY = y;";
		t += "\tsetM =m;";
		t += "    var text = '<table border=1 cellpadding=0 cellspacing=0 width=100% height=70% bordercolor=#F5F5F5>';  ";
		t += "    text += ''; ";
		// d1 is the column, 0 to 6, of day 1 of month m, counted from leap days and month offsets
		// modulo 7. Cell i shows day i+1-d1, so with d1 = 3, cells 0 to 2 are blank and cell 3 is
		// day 1.
		t += "    var d1 = (y+( y-y % 4)/4-(y-y % 100)/100+(y - y % 400)/ 400 + m * 2 + (m * 5 - m * 5 % 9)/ 9 -(m < 3 ? y % 4 || y % 100==0 && y % 400 ? 2:3:4))%7; ";
		
		t += "    for (i = 0; i < 42; i++) { ";
		t += "        if (i!=0 && i%7==0) text += '</tr>'; ";

		// Checked only at cell 35, the start of the sixth row. If that cell is already past the
		// last day, the loop stops with i at 35, giving five rows.
		t += "        if (i%7==0  && i > 28 ){  ";
		t += "        if (i < d1 || i >= d1 + (m * 9 - m * 9 % 8)/8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		t += "           break; ";
		t += "       }  ";
			
		t += "        if (i%7==0 ) text += '<tr>'; ";
		// Month length is (m*9 - m*9%8)/8 % 2 plus 30, or plus 28/29 for February. For m = 1 that
		// is (9-1)/8 = 1, giving 31; for m = 4 it is 32/8 = 4, and 4 % 2 = 0, giving 30.
		t += "        if (i < d1 || i >= d1 + ( m * 9 -m * 9 % 8 )/ 8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		t += "            text += '<td width=10%>&nbsp;</td>'; ";
		t += "        else ";
		t += "\t\t{";
		t += "\t\t\tvar col ='';";
		t += "\t\t\tif(i%7==0) col='red';";
		t += "\t\t\tif(i%7==6) col='blue';";

		// Cells get ids td_y_m_d and divKg_y_m_d, which setSelectDay and setDivKg use to find
		// them, so the formats must match.
		t += "            text += '<td  style=height:16.6%;vertical-align:top; valign=top width=10% id=td_'+y+'_'+m+'_'+(i+1-d1)+' onclick=setSelectDay('+y+','+m+','+(i+1-d1)+',0)  ><font color='+col+'>' + (i+1-d1) + '</font>' ;"; 
		t += "       \t    text += ' <br><div width=100% ALIGN=RIGHT ><font color=gray><small id=divKg_'+y+'_'+m+'_'+(i+1-d1)+' ></small></font></div></td>'; ";
		t += "\t\t}";
		t += "    } ";
		// The loop stops before i = 42 only when the sixth row is cut. The five rows then take 20%
		// each instead of 16.6%.
		t += "   if(i < 42) text = replaceAll(text, '16.6%','20%'); ";
		t += "    document.getElementById('calendarDiv').innerHTML = text + '</tr></table>'; ";

		// sY and sM are the selects built by initJs, reached by their ids as global names; this
		// keeps them in step with arrow navigation.
		t += "\tsY.value = setY;";
		t += "\tsM.value = setM;";

		t += "    detail.innerHTML ='' ; ";
		
		t += "    window.android.getDietEnMemoList(setY, setM); ";
		t += "} ";

		
		//생성된 달력에 체중값 String을 날짜 div에 입력
		t += "function setDivKg(ssY,ssM,ssD,kg, cal)";
		t += "{\t";
		t += "  var obj = document.all['divKg_'+ssY+'_'+ssM+'_'+ssD];";
		// Several entries on one day stack in the cell with <br>. Each redraw rebuilds the cells,
		// so old entries do not carry over.
		t += "  if(obj.innerHTML !='') obj.innerHTML +='<br>' ;  ";
		t += " obj.innerHTML += escapeHtml(kg) + escapeHtml('"+unit+"');";		

		t += "}";
		t += "var strY ='';";
		t += "var strM ='';";

		t += "function initJs()";
		t += "{";


		t += "\tstrY = '<table><tr><td><select id=sY onchange=chYM() >';";
		// Years run from setY-100 to setY+99 around the year shown when initJs runs.
		t += "\tfor( i = -100 ; i <100 ;i++)";
		t += "\t{";
		t += "\t\tvar yyy = setY + i ; ";
		t += "\t\tstrY += '<option value='+ yyy +'>'+ yyy +'</option>';";
		t += "\t}";
		t += "\tstrY += '</select></td>';";

		t += "\tstrM = '<td><select id=sM onchange=chYM() >';";

		for(int i=1; i<13; i++)
		{
			// Only the month matters to the "MMM" pattern, so names follow the default locale.
			mCalendar.set(2001, i-1, 1, 1, 1);
			t += "\t\tstrM += '<option value="+i+" >"+mMonthFormat.format(mCalendar.getTime())+"</option>';";	
		}
		t += "\tstrM += '</select></td></tr></table>';";

		t += "\tdivYM.innerHTML  =  strY + strM;";
		t += "\tsY.value = setY;";
		t += "\tsM.value = setM;";

		
		t += "\tsetThisDay();\t";
		
		t += "}";
		t += "function chYM()";
		t += "{\t";
		t += "\tshowCalendar(parseInt(sY.value), parseInt(sM.value)) ;";
		t += "}";

		t += "var selectY;";
		t += "var selectM;";
		t += "var selectD;";
		t += "function setSelectDay(ssY,ssM,ssD,btnToday)";
		t += "{\t";
		// The null check covers the first call, when nothing is selected yet.
		t += "\tif( document.all['td_'+selectY+'_'+selectM+'_'+selectD] !=null)";
		t += "\tdocument.all['td_'+selectY+'_'+selectM+'_'+selectD].style.background='';";
		
		t += "\tdocument.all['td_'+ssY+'_'+ssM+'_'+ssD].style.background='#C4F0CD';";

		t += "\tselectY = ssY;";
		t += "\tselectM = ssM;";
		t += "\tselectD = ssD;";

		t += "    detail.innerHTML ='' ; ";
		
		// btnToday is 1 from setThisDay and 0 from a cell click.
		t += "    window.android.getDietEnMemo(ssY, ssM, ssD , btnToday); ";
		
		t += "}";
		
		t += "function setThisDay()";
		t += "{";
		t += "\tshowCalendar(year, month);";
		t += "\tsetSelectDay(year,month,date,1);";
		t += "}";
		
		
		t += "function setAddYM(yy, mm)";
		t += "{";
		t += "\tvar y = parseInt(setY) + yy;";
		t += "\tvar m = parseInt(setM)  + mm;";
		// Only one-month steps wrap: m = 1 with mm = -1 gives 0, so y drops by one and m becomes
		// 12.
		t += "\tif(m == 0) ";
		t += "\t{";
		t += "\t\ty--;";
		t += "\t\tm =12;";
		t += "\t}";
		t += "\tif(m ==13)";
		t += "\t{";
		t += "\t\ty++;";
		t += "\t\tm=1;";
		t += "\t}";
		t += "\tshowCalendar(y,m) ;";
		t += "}";
		
		t += "function setDetail( dt , tm , kg , cal , memo,pid)";
		t += "{";
		t += " var scal =''; ";
		// Calories appear only when cal is not the empty string.
		t += " if(cal !='') scal=' <font color=blue>'+escapeHtml(cal)+'</font>kcal' ; ";
				
		t += "\tvar str ='';";
		t += "\tstr +='<div style=width:100%;height:1px; ></div>';";
		t += "\tstr +='<table width=100% bgcolor=#F5F5F5 >';";
		
		t += "\tstr +='<tr><td width=50%><font color=gray><small>'+escapeHtml(tm)+'</small></font></td><td align=right width=50%><small><font color=blue>'+escapeHtml(kg)+'</font>'+escapeHtml('"+unit+"')+'  '+scal+'</small></td>'; ";

		t += "\tstr +='<td rowspan=2><input type=button value=\u270e class=myButton onclick=window.android.modify('+pid+')></td>'; ";
		t += "\tstr +='</tr>'; ";
		
		t += "\tstr +='<tr ><td colspan=2 style=white-space:pre-line ><small>'+escapeHtml(memo)+'</small></td>'; ";
		t += "\tstr +='</tr>'; ";
		t += "    str +='</table>';";
		t += "\tdetail.innerHTML +=str;";
		t += "}";
		
		t += "</script> ";

		t += "</head> ";
		t += "<body> ";
		t += "<table border=0 width=100% cellspacing=0 cellpadding=0>";
		t += "<tr><td width=100% style='text-align:center' bgcolor=''  bgcolor='#C0C0C0' height=32 align=center bordercolorlight='#000000' bordercolordark='#000000'>";
		t += "<table   align=center cellspacing=1 cellpadding=1 ><tr>";
		// The << and >> buttons are hidden, so only month steps and the today button are shown.
		t += "<td><input type=button onclick='setAddYM(-1 , 0)'  class=myButton  value='<<' style='display:none'></td>";
		t += "<td><input type=button onclick='setAddYM(0, -1)'    class=myButton  value='\u25c0'></td>";
		t += "<td><span id='divYM'></span></td>";
		t += "<td><input type=button onclick='setAddYM(0 , 1)'    class=myButton value='\u25b6'></td>";
		t += "<td><input type=button onclick='setAddYM(1,0)'    class=myButton value='>>' style='display:none'></td>";
		t += "<td><input type=button onclick='setThisDay()' value='\u2714'  class=myButton></td>";
		t += "</tr></table>";

		
		t += "</td></tr>";
		t += "</table>";
		t += "<div id='calendarDiv' style='font-family:Gulim;font-size:9pt;'></div>";
		t += "<div id='detail'></div>";
		t += "</body> ";

		t += "</html> ";
		return sb +t;
	}

	private static String jsText(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == ' ') b.append(c);
			else b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}
}
