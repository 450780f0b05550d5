/*
 * Schedules a one-shot wake-up alarm that broadcasts to AlarmReceiver after a delay passed in the
 * start intent, and cancels it when the service is destroyed. onStartCommand reads the delay,
 * createAlarm stores the AlarmManager and PendingIntent in fields, and shutdownSchedule cancels
 * through those fields only after an alarm was created.
 */
package com.brivalix.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

public class AlarmService extends Service {
    private AlarmManager mAlarmManager = null;
    private Service mCurrentService;
    private PendingIntent mPendingIntent;

    public AlarmService() {
        mCurrentService = this;
    }

    private void createAlarm(int iDelay) {
        Intent receiverIntent = new Intent(mCurrentService, AlarmReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent each time, so a new
        // alarm replaces any earlier one.
        mPendingIntent = PendingIntent.getBroadcast(mCurrentService, 0, receiverIntent, 0);
        mAlarmManager = (AlarmManager) mCurrentService
                .getSystemService(Context.ALARM_SERVICE);
        // Measured from time since boot, plus 100 ms: a delay of 5000 fires about 5100 ms later,
        // waking the device if it is asleep.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + iDelay + 100, mPendingIntent);
    }

    private void shutdownSchedule() {
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy()
    {
        shutdownSchedule();
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Bundle extras = intent.getExtras();
        int delay = extras.getInt("alarm_delay_time");
        createAlarm(delay);
        return Service.START_NOT_STICKY;
    }
}
