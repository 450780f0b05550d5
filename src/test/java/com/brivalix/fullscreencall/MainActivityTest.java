package com.brivalix.fullscreencall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brivalix.fullscreencall");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherOpensWithItsViews() {
		Host.install();
		Host.contact("Asha Rao", "+919876543210", null);
		MainActivity activity = launch();

		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertTrue(((CheckBox) activity.findViewById(R.id.chk_flash_call)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.chk_flash_message)).isChecked());
		assertEquals(false, ((CheckBox) activity.findViewById(R.id.chk_full_screen)).isChecked());
		assertTrue(activity.findViewById(R.id.btn_fake_call).isShown());
		assertEquals(1, ((ListView) activity.findViewById(R.id.list_contacts)).getAdapter().getCount());
	}
}
