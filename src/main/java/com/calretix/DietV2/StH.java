/*
 * Builds the complete chart page as one string, which St writes into its WebView with
 * document.write. The page holds two date buttons and a kg/cal select that call back into the
 * android bridge, an empty divChart that St fills through addList, and the small JavaScript
 * helpers St invokes by javascript: URLs. Option labels are read through St.mThis, so getH needs
 * an St instance that has already been created.
 */
package com.calretix.DietV2;

public class StH {
	/**
	 * Returns blank padding followed by the markup. The whole string is embedded in a
	 * double-quoted JavaScript literal, so the markup uses only single quotes and no line breaks,
	 * and the "\t" escapes become tab characters.
	 */
	public static String getH() {
		String template = "";
		StringBuilder sb = new StringBuilder();
		
		// blank padding placed in front of the document
		for (int i = 0; i < 1000; i++) {
			// Each of the 1000 passes appends two runs of spaces.
			sb.append("                                            ");
			sb.append("                                            ");
		}
		template  += "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd'> ";
		template  += "<html xmlns='http://www.w3.org/1999/xhtml' lang='ko' xml:lang='ko'> ";
		template  += "\t\t<head>";
		template  += "\t\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		template  += "\t\t<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		template  += "\t\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		template  += "\t\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		template  += "\t\t<title>Calendar</title>";
		
		 template  += "<style type='text/css'> ";
		 template  += "html, body, div, span, p, a, font, img { ";
		 template  += "    margin:0; padding:0; border:0; ";
		 template  += "} ";
		 template  += "body { margin:0 auto; width:100%; padding-bottom:25px; font-size:9pt; font-family:굴림, Gulim, AppleGothic, sans-serif; } ";
		 template  += "img { border:0px; padding:0; margin:0; } ";
		 template  += "#chart { padding:0; margin:0; } ";
		 template  += "#chart { width:100%; margin:0 auto; } ";
		 template  += "#chartPannel {   background-position:left; } ";
		 template  += ".dot { position:relative; float:left; width:1px; height:1px; } ";
		 template  += "</style> ";

		 template  += "<script type='text/javascript'> ";
		 // Called by St right after the page is written; choosing kg through the bridge triggers
		 // the first chart load.
		 template  += "function initJs()";
		 template  += "{";
		 template  += "\twindow.android.chsel('kg');";
		 template  += "}";
		 template  += "function setScore(k,v)";
		 template  += "{";
		 template  += "\tscores[k] = v;";
		 template  += "}";
		 template  += "function setDate(k,v)";
		 template  += "{";
		 template  += "\ttDays[k] = v;";
		 template  += "}";
		 // Empties the chart area by its id, through document.all, before St adds new rows.
		 template  += "function setdivChart()";
		 template  += "{";
		 template  += "\tdocument.all.divChart.innerHTML='';";
		 template  += "}";
		 template  += "function popDate1()";
		 template  += "{";
		 template  += "\twindow.android.popDate1();";
		 template  += "}";
		 template  += "function popDate2()";
		 template  += "{";
		 template  += "\twindow.android.popDate2();";
		 template  += "}";
		 // setDate1 and setDate2 put St's formatted dates on the two range buttons as their
		 // labels.
		 template  += "function setDate1(sDate)";
		 template  += "{";
		 template  += "\tdocument.all.wDate1.value = sDate;";
		 template  += "}";
		 template  += "function setDate2(sDate)";
		 template  += "{";
		 template  += "\tdocument.all.wDate2.value = sDate;";
		 template  += "}";
		 // Appends one row: the date label, a bar of width per1 percent inside a 70 percent column
		 // in itemColor, and the value text. A second green bar and value appear only when val2 is
		 // not empty, and divUnit is rewritten on every call, so it shows the unit of the last
		 // row.
		 template  += "function addList(dt, tm , itemColor, val1, val2 , per1 ,per2, unit)";
		 template  += "{";
		 template  += "\tdivUnit.innerHTML = '('+ unit +')' ;";
		 template  += "\tstr ='';";
		 template  += "\tstr+='<div  style=text-align:left;float:left;width:100%>';";
		 template  += "\tstr+='\t\t<div  style=text-align:right;float:left;width:25%>'+dt+'&nbsp;</div>';";
		 template  += "\tstr+='\t\t<div  style=text-align:left;float:left;width:70%> ';";
		 template  += "\tstr+='\t\t\t<div  style=text-align:left;float:left;width:'+per1+'%;background:'+itemColor+'>&nbsp;</div>';";
		 template  += "\tstr+='\t\t<div  style=text-align:left;float:left;>&nbsp;'+val1+'&nbsp;</div>';";
		 template  += "\tif(val2!='') str+='<br><div  style=text-align:left;float:left;width:'+per2+'%;background:#33cc00>&nbsp;</div> ';";
		 template  += "\tif(val2 !='') str+='\t\t<div  style=text-align:left;float:left;>&nbsp;'+val2+'&nbsp;</div>';";
		 template  += "\tstr+='\t\t</div>';";
		 template  += "\tstr+='\t\t<div  style=text-align:right;float:left;width:5%><small>&nbsp;&nbsp;&nbsp;</small></div>';";
		 template  += "\tstr+='\t</div><table width=100% height=5></table>';";
		 template  += "\tdivChart.innerHTML +=str;";
		 template  += "}";
		 template  += "</script> ";
		 template  += "</head> ";
		 template  += "<body> ";
		 template  += "<br>";
		 template  += "<center>";
		 template  += "<div  style='width:100%' >";
		 template  += "\t\t";
		 template  += "\t <div style='width:100%'>";
		 // Both buttons start with blank labels until setDate1 and setDate2 fill them; clicking
		 // one opens St's matching date picker.
		 template  += "\t\t<input id=wDate1 type=button class=myButton2 value='                    ' onclick=popDate1()> ~";
		 template  += "\t\t<input id=wDate2 type=button class=myButton2 value='                    ' onclick=popDate2()>";
		 template  += "\t</div>";			
			
			template  += "<br>";
			// Sends the chosen option value, kg or cal, to St, where it becomes the column name
			// that is queried. The first option is kg, which matches what initJs selects.
			template  += "<select id=sel onchange=window.android.chsel(this.value)>";
			template  += "<option value=kg>"+St.mThis.getResources().getString(R.string.sWeight)+"</option>";
			template  += "<option value=cal>"+St.mThis.getResources().getString(R.string.sCalorie)+"</option>";
			template  += "</select>"; 
			template  += "</center>";
		 template  += "<div   style=text-align:left;float:left;width:100%>";
		 

		 template  += "<div  style=text-align:right;float:left;width:95%  id='divUnit'>&nbsp;</div>";
		 template  += "<div  style=text-align:right;float:left;width:5%><small>&nbsp;&nbsp;&nbsp;</small></div>";
		 
		 template  += "</div> ";
		 // Target that setdivChart clears and addList fills with rows.
		 template  += "<div id='divChart'   style=text-align:left;float:left;width:100%>";
		 
		 template  += "</div> ";
		 template  += "<center>";
		 template  += "</center>";
		 template  += "<br>";
		 template  += "</body> ";
		 template  += "</html> ";

		// The padding comes before the markup, so the written document starts with the spaces.
		return sb.toString() + template;
	}
}
