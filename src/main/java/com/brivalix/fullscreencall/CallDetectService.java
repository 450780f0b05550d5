/*
 * Keeps a CallHelper alive for the life of the service: it is created and started in onCreate and
 * stopped in onDestroy. Binding is refused by returning null.
 */
package com.brivalix.fullscreencall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallDetectService extends Service {

	private CallHelper mCallHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mCallHelper = new CallHelper(this);
		mCallHelper.start();
	}

	@Override
	public void onDestroy() {
		mCallHelper.stop();
		super.onDestroy();
	}
}
