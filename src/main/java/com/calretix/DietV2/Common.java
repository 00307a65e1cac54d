/*
 * Shared chosen date, with -1 meaning unset; AddItem uses any set part as its default.
 */
package com.calretix.DietV2;

public class Common {	 
	static int sY = -1, sM=-1, sD =-1  ;    
}
