/*
 * Sets custom typefaces from the app's assets on TextViews found by id in an activity, building a
 * new Typeface from the font file on each call.
 */
package com.brivalix.fullscreencall;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utility {

	// Font for the header text
	public static final String HEADER_FONT_PATH = "TEMPSITC.TTF";

	public static final String DEV_ACC_NAME = "Example Apps";
	
	public static void setFont(Activity activity, int idTextVew){
		TextView textView = (TextView) activity.findViewById(idTextVew);
		textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.TTF"));
	}
	
	public static void setHeaderFont(Activity activity, int idTextVew){
		TextView textView = (TextView) activity.findViewById(idTextVew);
		// The header font path has no folder prefix, so it is looked up at the asset root, unlike
		// the body font under fonts/.
		textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), HEADER_FONT_PATH));
	}
	
}
