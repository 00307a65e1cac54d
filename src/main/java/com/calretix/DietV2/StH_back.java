/*
 * Builds the HTML text of a chart page and returns it as one string led by a long run of spaces
 * from the builder loop. The page's script keeps two global arrays, scores and tDays, which the
 * host fills one index at a time through setScore and setDate before calling setGraph. setGraph
 * scales the scores between their own minimum and maximum and draws a line chart from 1-pixel
 * divs, putting the whole markup into the chart div in one step. A select box and initJs call
 * window.android.chsel to ask the host for the kg or cal data.
 */
package com.calretix.DietV2;

public class StH_back {
		
		public static String getH() {
		
		
		// The loop appends two blank runs 1000 times, and the result is placed in front of the
		// page text at the return.
		StringBuilder builder = new StringBuilder();
			for ( int idx = 0 ; idx < 1000 ; idx++) {
				builder.append("                                            ");
				builder.append("                                            ");
			}
			String ret = "";

// Attribute values use single quotes because St_back embeds the whole string inside a
// double-quoted document.write argument.
ret += "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd'> ";
ret += "<html xmlns='http://www.w3.org/1999/xhtml' lang='ko' xml:lang='ko'> ";
ret += "		<head>";
ret += "		<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
ret += "		<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
ret += "		<meta name='apple-mobile-web-app-capable' content='yes'>";
ret += "		<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
ret += "		<title>Calendar</title>";
ret += "<style type='text/css'> ";
ret += "html, body, div, span, p, a, font, img { ";
ret += "    margin:0; padding:0; border:0; ";
ret += "} ";
ret += "body { margin:0 auto; width:100%; padding-bottom:25px; font-size:9pt; font-family:굴림, Gulim, AppleGothic, sans-serif; } ";
ret += "img { border:0px; padding:0; margin:0; } ";
ret += "#chart { padding:0; margin:0; } ";
ret += "#chart { width:100%; margin:0 auto; } ";
ret += "#chartPannel {   background-position:left; } ";
ret += ".dot { position:relative; float:left; width:1px; height:1px; } ";
ret += "</style> ";
ret += "<script type='text/javascript'> ";
// max and min start again on each setMax call, so the kg and cal charts are each scaled alone.
ret += "var max =-10000000000;";
ret += "var min = 10000000000;";
ret += "var main =200 ;";
ret += "function setMax(a)";
ret += "{";
ret += "	max =-10000000000; min = 10000000000;";
ret += "	for( i=0; i < a.length ; i++)";
ret += "	{";
ret += "		if(a[i] > max) max = a[i];";
ret += "		if(a[i] < min) min = a[i];";
ret += "	}";
ret += "	main = max - min ;";
// Equal scores give a range of 0; 1 keeps the scale defined and draws them as a flat line.
ret += "	if(main == 0) main = 1;";
ret += "}";

ret += "var scores = new Array(); ";
ret += "var tDays = new Array(); ";
ret += "var os = ''; ";
ret += "var pannelWidth = 500 -50 ; ";
ret += "var pannelH = 130; ";
// With scores still empty these start as 450/0 and undefined; setGraph recomputes both once the
// arrays are filled.
ret += "var cellWidth = Math.floor(pannelWidth/scores.length); ";
ret += "var firstPos = scores[0]; ";
ret += "var inline  = '';  ";

ret += "function setGraph(g){";
ret += "var color='#3053DE';";
ret += "if(g=='kg') color='#FF0000' ;";
ret += "if(g=='cal') color='#E17E06' ;";
ret += "setMax(scores);";
ret += "inline  = '';  ";
ret += "firstPos = scores[0]; ";
// The 450-pixel panel is split evenly, so 14 scores give floor(450/14) = 32 pixels per segment.
ret += "cellWidth = Math.floor(pannelWidth/scores.length); ";
ret += "inline += '<div style=float:left;width:20px;height:'+pannelH+'px;>&nbsp;</div>'; ";
// The Java escape yields \" in the script, so the double-quoted style survives inside the
// document.write string.
ret += "inline += '<div id=chartPannel style=\\\"float:left; width:95%; height:'+pannelH+'px; border-left:2px solid #b0b0b0; border-bottom:2px solid #b0b0b0\\\">'; ";
ret += "inline += '<div style=position:relative;top:'+pannelH+'px;width:100%;height:1px; >'; ";
ret += "for( var idx=1; idx<scores.length; idx++ ) ";
ret += "{  ";
ret += "	firstPosa = scores[idx -1]; ";
ret += "	nextPosa = scores[idx] ; ";
// Maps a score to a height: with min 60, max 70 (main 10) and a score of 65, (5)*(130/10)/2.5 =
// 26, plus 10 gives 36.
ret += "    firstPos = parseInt( (scores[idx-1] -min ) * (pannelH / main ) /2.5 ) +10; ";
ret += "    nextPos  = parseInt( (scores[idx]- min )* (pannelH / main ) /2.5 ) +10; ";
ret += "	if(idx==1)";
ret += "	{";
// The first value label is drawn only once, above the starting point of the first segment.
ret += "		inline += '<div style=position:relative;top:-'+(firstPos *2 + 30)+'px;left:0px;float:left;width:1px;z-index:5;>'+firstPosa+'</div>'; ";
ret += "  inline += '<div style=z-index:5;position:relative;top:10px;left:0px;float:left;width:0px; ><div style=z-index:7;width:30px; >'+tDays[idx-1]+'</div></div>'; ";
ret += "	}";
// Per-pixel drop between the two points, so each 1-pixel column steps linearly from firstPos
// toward nextPos.
ret += "    factor = (firstPos-nextPos) / (cellWidth); ";
ret += "    inline += '<div style=position:relative;float:left;width:'+cellWidth+'px; height:95%; >'; ";
ret += "  for( var jdx=0; jdx<cellWidth; jdx++ ) ";
ret += "	{ ";
// Heights are doubled when drawn: a firstPos of 36 gives a 72-pixel column at jdx 0.
ret += "        pixelPos = Math.floor((firstPos-(jdx*factor))*2); ";
ret += "		inline += '<div style=float:left;width:1px;height:95%; >';      ";
ret += "		inline += '<p class=dot  style=background:'+color+';z-index:-10;top:-'+pixelPos+'px;height:'+(pixelPos)+'px></p>';";
ret += "		inline += '</div>'; ";
ret += "	} ";
ret += "    inline += '</div>'; ";
ret += "    inline += '<div style=position:relative;top:-'+pannelH+'px;float:left;width:1px;height:'+pannelH+'px;></div>'; ";
// pixelPos still holds the last column's height from the inner loop, so the label sits just above
// the segment's end.
ret += "	inline += '<div style=z-index:5;position:relative;top:-'+(pixelPos +20)+'px;left:-10px;float:left;width:1px; >'+nextPosa+'</div>'; ";
// The date label's z-index grows with idx, so later labels stack above earlier ones.
ret += "  inline += '<div style=z-index:5;position:relative;top:10px;left:-10px;float:left;width:0px; ><div style=z-index:'+(8*(idx+1))+';width:30px; >'+tDays[idx]+'</div></div>'; ";
ret += "} ";
ret += "inline += '</div>'; ";
ret += "inline += '</div>'; ";
ret += "document.getElementById('chart').innerHTML=inline; ";

ret += "} ";



ret += "function initJs()";
ret += "{";
// Once the page is written, this asks the host for the weight chart first.
ret += "	window.android.chsel('kg');";
ret += "}";
ret += "function setScore(k,v)";
ret += "{";
ret += "	scores[k] = v;";
ret += "}";
ret += "function setDate(k,v)";
ret += "{";
ret += "	tDays[k] = v;";
ret += "}";



ret += "</script> ";


ret += "</head> ";
ret += "<body> ";

ret += "<br>";
ret += "<center>";
// Choosing an option sends kg or cal back to the host, which reloads the arrays and redraws.
ret += "<select id=sel onchange=window.android.chsel(this.value)>";
ret += "<option value=kg>최근 체중 변화</option>";
ret += "<option value=cal>최근 칼로리 변화</option>";
ret += "</select>";
ret += "</center>";

ret += "<br>";
ret += "<div id='chart'></div> ";
	

ret += "<center>";
ret += "</center>";
ret += "</body> ";
ret += "</html> ";

			// Returns the blank run followed by the page text.
			return builder.append(ret).toString();
		}
}
