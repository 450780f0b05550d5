/*
 * Holds one public static string constant, a market search query URI.
 */
package com.brivalix.cons;

public class Consts {
	
	public static final String MARKET_URL = "market://search?q=pub:Example Apps";
}
