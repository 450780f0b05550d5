/*
 * Launches the incoming-call screen on every broadcast it receives, ignoring the intent's
 * contents. The new-task flag is needed because a receiver's context has no activity task to start
 * into.
 */
package com.brivalix.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callingIntent = new Intent();
        callingIntent.setClass(context, CallingActivity.class);
        callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callingIntent);
    }
}
