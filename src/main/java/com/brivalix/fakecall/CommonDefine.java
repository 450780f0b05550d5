/*
 * Holds one public static string constant, an ad unit ID.
 */
package com.brivalix.fakecall;

public class CommonDefine {
	
	public static final String AD_ID_PAGE_QUIT_MAIN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
