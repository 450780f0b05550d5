package com.brivalix.fullscreencall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start, not a test (surefire's default pattern skips it): the launcher as Android
// opens it, in Robolectric, with a few contacts in the host's stand-in provider; prints the screen.
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() {
		Host.install();
		Host.contact("Asha Rao", "+919876543210", null);
		// Ravi is listed without "+91".
		Host.contact("Ravi Kumar", "9123456780", null);
		Host.contact("Meera Iyer", "+919988776655", null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("=== " + activity.getTitle());
		print(activity.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// CheckBox is tested before TextView because a CheckBox is a TextView; the order decides
		// how it prints.
		if (view instanceof CheckBox) {
			System.out.println(indent + "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
