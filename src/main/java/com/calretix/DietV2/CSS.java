/*
 * Builds one stylesheet string, with no line breaks, for a tab strip with an active-tab underline,
 * a gridded ListStyle table and a purple gradient myButton. Rules are appended in order, so within
 * a rule later declarations override earlier ones.
 */
package com.calretix.DietV2;

public class CSS {
	public static  String getH(){
	    String s = ""; 
		s += "#tabs {margin:0;  height:30px; border-bottom:1px solid #05154B;}";		
		// Floated items at 45% width put two tabs side by side on one row.
		s += "#tabs li {margin:0; padding:0; display:block; float:left; list-style-type:none; width:45%; height:15px; text-align:center;}"; 		
		s += "#tabs a {float:left; line-height:16px; font-weight:bold; width:45%; height:26px; text-decoration:none; font-family:\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\u00fc;font-size:14px; color:#4168F1;}";		
		
		// The active tab is marked by a thicker 4px underline in a darker blue.
		s += ".active  {border-bottom:4px solid #05154B; color:#071E6B;}";
		
		s += "table.ListStyle";
		s += "{";
		s += "    border-collapse: collapse;";
		s += "    border: solid 0px;";		
		s += "    border-color: #E3E3E3; ";
		s += "\tfont-size:12px;";
		// Overrides the 0px width from the border shorthand above. The table draws only its top
		// and left edges, and each cell below draws its right and bottom, so each grid line is
		// drawn once.
		s += "    border-width: 1px 0px 0px 1px;";
		s += "    width: 100%;";
		s += "}";
		
		
		s += "table.ListStyle td, table.ListStyle th";
		s += "{";
		s += "    min-height: 18px;";
		s += "    padding-left: 3px;";
		s += "    border-width: 0px 1px 1px 0px;";
		s += "    border-style: solid;";
		s += "    border-color: #E3E3E3;";
		s += "}";
		
		s += "table.ListStyle th";
		s += "{";
		s += "    background-color: #FAFAFA;";
		s += "    font-weight: normal;";
		s += "}";
		
		s += "table.ListStyle td";
		s += "{";		
		s += "\ttext-align:center;";		
		s += "\tfont-size:10px;";
		s += "}";
		
		s += ".myButton {";
		// The same shadow and gradient are repeated with engine prefixes; a browser keeps the last
		// form it understands, and background-color applies where no gradient form does.
		s += "\t-moz-box-shadow:inset 0px 1px 0px 0px #efdcfb;";
		s += "\t-webkit-box-shadow:inset 0px 1px 0px 0px #efdcfb;";
		s += "\tbox-shadow:inset 0px 1px 0px 0px #efdcfb;";
		s += "\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #dfbdfa), color-stop(1, #bc80ea));";
		s += "\tbackground:-moz-linear-gradient(top, #dfbdfa 5%, #bc80ea 100%);";
		s += "\tbackground:-webkit-linear-gradient(top, #dfbdfa 5%, #bc80ea 100%);";
		s += "\tbackground:-o-linear-gradient(top, #dfbdfa 5%, #bc80ea 100%);";
		s += "\tbackground:-ms-linear-gradient(top, #dfbdfa 5%, #bc80ea 100%);";
		s += "\tbackground:linear-gradient(to bottom, #dfbdfa 5%, #bc80ea 100%);";
		s += "\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#dfbdfa', endColorstr='#bc80ea',GradientType=0);";
		s += "\tbackground-color:#dfbdfa;";
		s += "\t-moz-border-radius:6px;";
		s += "\t-webkit-border-radius:6px;";
		s += "\tborder-radius:6px;";
		s += "\tborder:1px solid #c584f3;";
		s += "\tdisplay:inline-block;";
		s += "\tcursor:pointer;";
		s += "\tcolor:#ffffff;";
		s += "\tfont-family:arial;";
		s += "\tfont-size:10px;";
		s += "\tfont-weight:bold;";
		s += "\tpadding:6px 12px;";
		s += "\ttext-decoration:none;";
		s += "\ttext-shadow:0px 1px 0px #9752cc;";
		s += "}";
		s += ".myButton:hover {";
		// Hover swaps the two gradient colors so the button appears inverted.
		s += "\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #bc80ea), color-stop(1, #dfbdfa));";
		s += "\tbackground:-moz-linear-gradient(top, #bc80ea 5%, #dfbdfa 100%);";
		s += "\tbackground:-webkit-linear-gradient(top, #bc80ea 5%, #dfbdfa 100%);";
		s += "\tbackground:-o-linear-gradient(top, #bc80ea 5%, #dfbdfa 100%);";
		s += "\tbackground:-ms-linear-gradient(top, #bc80ea 5%, #dfbdfa 100%);";
		s += "\tbackground:linear-gradient(to bottom, #bc80ea 5%, #dfbdfa 100%);";
		s += "\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#bc80ea', endColorstr='#dfbdfa',GradientType=0);";
		s += "\tbackground-color:#bc80ea;";
		s += "}";
		s += ".myButton:active {";
		// Pressing nudges the button 1px down.
		s += "\tposition:relative;";
		s += "\ttop:1px;";
		s += "}";		
		
		return s;
	}
}
