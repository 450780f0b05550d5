/*
 * Shows a simulated incoming-call screen that wakes the device and lifts the keyguard. It plays a
 * ringtone through RingtonePlayService and, once answered, a voice clip through VoicePlayService
 * while a handler ticks a call timer. onCreate fills name, number and photo from preferences,
 * prepends this call to a stored history string and picks the Samsung- or Google-style panel.
 * Answer, decline and end-call clicks switch panels, stop or start the services and schedule
 * finish after 1.2 s. onDestroy stops the handler, frees the bitmap, stops the voice service and
 * releases the locks taken in onCreate.
 */
package com.brivalix.fakecall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivalix.fullscreencall.R;

import java.io.File;

public class CallingActivity extends Activity {
    private final int UPDATE_CALLING_DURATION = 1000;
    private final int UPDATE_CALLING_STATUS = 1001;
    private Bitmap mBitmap = null;
    private LinearLayout mCallingAnswerDecline = null;
    private int mCallingDuration = 0;
    private ImageView mCallingImage = null;
    private TextView mCallingName = null;
    private RelativeLayout mCallingNameNumber = null;
    private TextView mCallingNumber = null;
    private LinearLayout mCallingPanelGoogle = null;
    private LinearLayout mCallingPanelSamsung = null;
    private LinearLayout mCallingPanelUserSelect = null;
    private TextView mCallingStatus = null;
    /**
     * Whatever the message, the handler increments the counter and re-posts a tick one second
     * later, so once started it keeps ticking until onDestroy removes all messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Views are only touched while the activity is not destroyed.
            if (!CallingActivity.this.mIsDestroyed) {
                switch (msg.what) {
                    case UPDATE_CALLING_DURATION:
                        // After the call ends the shown duration freezes, though ticks continue.
                        if (!mIsCallEnded) {
                            // For example, 7 shows "00:07", 42 shows "00:42", and 125 splits into
                            // minute 2 and second 5, shown as "02:05".
                            if (mCallingDuration < 10) {
                                mCallingStatus.setText("00:0" + mCallingDuration);
                            } else if (mCallingDuration < 60) {
                                mCallingStatus.setText("00:" + mCallingDuration);
                            } else {
                                int minute = mCallingDuration / 60;
                                int second = mCallingDuration % 60;
                                String minuteString = minute + "";
                                if (minute < 10) {
                                    minuteString = "0" + minute;
                                }
                                String secondString = second + "";
                                if (second < 10) {
                                    secondString = "0" + second;
                                }

                                mCallingStatus.setText(minuteString + ":" + secondString);
                            }
                        }
                        break;
                    case UPDATE_CALLING_STATUS:
                        // Cleanup happens in onDestroy, which follows the finish.
                        finish();
                        break;
                    default:
                        break;
                }
            }
            mCallingDuration = 1 + mCallingDuration;
            CallingActivity.this.mHandler.sendEmptyMessageDelayed(UPDATE_CALLING_DURATION, 1000L);
        }
    };
    private boolean mIsCallEnded = false;
    private boolean mIsDestroyed = false;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Both locks are kept in fields so onDestroy can release them; failures are logged and
     * swallowed so the call screen still opens.
     */
    private void disableLockScreen() {
        try {
            mKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("FC_KeyguardLock");
            mKeyguardLock.disableKeyguard();
            // Turn the screen on and keep it bright while the call screen is shown
            mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FC_WakeLock");
            mWakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.d("unlock error----" + e.getLocalizedMessage());
        }
    }

    /**
     * Answering hides answer and decline, shows the chosen panel, swaps the ringtone for the voice
     * clip and restarts the timer; the immediate first tick shows "00:00" and then counts from 1.
     */
    public void onClickAnswer(View view) {
        mCallingAnswerDecline.setVisibility(View.GONE);
        mCallingPanelUserSelect.setVisibility(View.VISIBLE);
        stopService(new Intent(this, RingtonePlayService.class));
        startService(new Intent(this, VoicePlayService.class));
        mCallingDuration = 0;
        mIsCallEnded = false;
        mHandler.sendEmptyMessage(UPDATE_CALLING_DURATION);
    }

    /**
     * Declining stops only the ringtone, since the voice clip was never started, then shows the
     * red ended state and closes after 1200 ms.
     */
    public void onClickDecline(View view) {
        stopService(new Intent(this, RingtonePlayService.class));
        mCallingNameNumber.setBackgroundColor(getResources().getColor(R.color.bg_red_translucent));
        mCallingStatus.setText(R.string.call_ended);
        mHandler.sendEmptyMessageDelayed(UPDATE_CALLING_STATUS, 1200L);
    }

    public void onClickEndCall(View view) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500L);
        mCallingNameNumber.setBackgroundColor(getResources().getColor(R.color.bg_red_translucent));
        mCallingStatus.setText(R.string.call_ended);
        // Set before the delayed finish so the timer text stops changing while the ended state is
        // shown.
        mIsCallEnded = true;
        mHandler.sendEmptyMessageDelayed(UPDATE_CALLING_STATUS, 1200L);
    }

    public void onClickSpeaker(View view) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_call_activity);
        disableLockScreen();
        mIsDestroyed = false;
        mCallingNameNumber = ((RelativeLayout) findViewById(R.id.calling_number_name));
        mCallingName = ((TextView) findViewById(R.id.calling_name));
        mCallingNumber = ((TextView) findViewById(R.id.calling_number));
        mCallingStatus = ((TextView) findViewById(R.id.calling_status));
        mCallingImage = ((ImageView) findViewById(R.id.calling_image));
        mCallingAnswerDecline = ((LinearLayout) findViewById(R.id.answer_or_decline));
        mCallingPanelSamsung = ((LinearLayout) findViewById(R.id.calling_panel_sumsung));
        mCallingPanelGoogle = ((LinearLayout) findViewById(R.id.calling_panel_google));

        // The record joins its fields with "#9967#2536#" in the order name, number, time, image;
        // an empty name or number is left out, so the record then has fewer fields.
        StringBuffer callInfo = new StringBuffer();
        String name = "";
        if (PreferenceUtil.getCallingName(this).length() > 0) {
            name = PreferenceUtil.getCallingName(this);
            mCallingName.setText(name);
            callInfo.append(name);
            callInfo.append("#9967#2536#");
        }

        String number = "";
        if (PreferenceUtil.getCallingNumber(this).length() > 0) {
            number = PreferenceUtil.getCallingNumber(this);
            mCallingNumber.setText(number);
            callInfo.append(number);
            callInfo.append("#9967#2536#");
        }

        String currentTime = Utils.getDateForDisplay();
        callInfo.append(currentTime);
        callInfo.append("#9967#2536#");

        String imagePath = PreferenceUtil.getCallingImagePath(this);
        File file = new File(imagePath);
        if (file.exists() && file.isFile()) {
            mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            mCallingImage.setImageBitmap(mBitmap);
            callInfo.append(imagePath);
            callInfo.append("#9967#2536#");
        } else {
            mCallingImage.setImageResource(R.drawable.user_image);
            // With no readable image file, the drawable's resource id number is stored in place of
            // a path.
            callInfo.append(R.drawable.user_image);
            callInfo.append("#9967#2536#");
        }

        // The history is records joined by "#8965#3657#"; at most the first 9 old records are kept
        // and the new one goes in front, so at most 10 remain, newest first.
        String callList = PreferenceUtil.getCallList(this);
        String[] callListArray = callList.split("#8965#3657#");
        StringBuffer newCallList = new StringBuffer();
        for (int i = 0; i < callListArray.length && i < 9; i++) {
            newCallList.append(callListArray[i]);
            newCallList.append("#8965#3657#");
        }

        callInfo.append("#8965#3657#");
        callInfo.append(newCallList.toString());
        PreferenceUtil.setCallList(this, callInfo.toString());

        // The chosen panel is only made visible when the call is answered.
        if (PreferenceUtil.getCallingScreen(this) == SelectCallingScreenActivity.CALLING_SCREEN_SAMSUNG) {
            mCallingPanelUserSelect = mCallingPanelSamsung;
        } else {
            mCallingPanelUserSelect = mCallingPanelGoogle;
        }
        // The ringtone runs until answer or decline stops it.
        startService(new Intent(this, RingtonePlayService.class));
    }

    protected void onResume() {
        super.onResume();
        // Analytics sessions are tracked in matching pairs across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // This stops the self-reposting timer and any pending finish message.
        mHandler.removeCallbacksAndMessages(null);
        if (mBitmap != null) {
            // Frees the decoded photo's pixel memory now instead of waiting for collection.
            mBitmap.recycle();
            mBitmap = null;
        }
        // Stops the voice clip if the call was answered.
        stopService(new Intent(this, VoicePlayService.class));
        releaseWakeLock();
        this.mKeyguardLock.reenableKeyguard();
        mIsDestroyed = true;
    }

    public void releaseWakeLock() {
        // The isHeld check keeps release from running on a lock that was never acquired or is
        // already released.
        if ((this.mWakeLock != null) && (this.mWakeLock.isHeld())) {
            this.mWakeLock.release();
        }
    }
}
