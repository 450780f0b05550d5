/*
 * Lets the user set up a simulated incoming call and see the calls already placed. onCreate fills
 * the name, number and voice fields from PreferenceUtil. onResume rebuilds the history list from
 * the string PreferenceUtil.getCallList returns, and it does this on every resume. The Start
 * button writes the name and number back to PreferenceUtil and puts only the delay into the Intent
 * it sends to AlarmService. The voice button opens the audio browser. When that browser returns
 * RESULT_OK, this screen re-reads the voice name from PreferenceUtil and ignores the result
 * Intent.
 */
package com.brivalix.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalix.fullscreencall.R;

import java.util.ArrayList;
import java.util.List;

public class FakeCallActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the audio browser. onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_VOICE = 1;
    private EditText mCallingName = null;
    private EditText mCallingNumber = null;
    private EditText mDelay = null;
    private TextView mVoiceName = null;
    private ListView mCallList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_call_activity);
        mCallingName = (EditText) findViewById(R.id.edit_name);
        mCallingNumber = (EditText) findViewById(R.id.edit_number);
        mDelay = (EditText) findViewById(R.id.edit_delay);
        mVoiceName = (TextView) findViewById(R.id.txt_voice);
        mCallList = (ListView) findViewById(R.id.list_history);
        // Only name, number and voice are restored from preferences. The delay field is not
        // restored here.
        mCallingName.setText(PreferenceUtil.getCallingName(this));
        mCallingNumber.setText(PreferenceUtil.getCallingNumber(this));
        mVoiceName.setText(PreferenceUtil.getVoiceName(this));
        findViewById(R.id.btn_calling_screen).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // records as CallingActivity writes them: name, number, time, image
        List<CallHistoryItem> history = new ArrayList<CallHistoryItem>();
        // Rebuilt on each resume, so a call placed while this screen was hidden shows up when the
        // user comes back. The stored string is split into records first, then each record into
        // fields.
        for (String record : PreferenceUtil.getCallList(this).split("#8965#3657#")) {
            String[] fields = record.split("#9967#2536#");
            // A piece with fewer than three fields is skipped, so the indexing below never runs
            // past the array.
            if (fields.length < 3) {
                continue;
            }
            CallHistoryItem item = new CallHistoryItem();
            // The name is taken from the front, and the time and image from the back. A record of
            // name, number, time and image therefore maps fields 0, 2 and 3, and the number in the
            // middle is not shown.
            item.setName(fields[0]);
            item.setTime(fields[fields.length - 2]);
            item.setImagePath(fields[fields.length - 1]);
            history.add(item);
        }
        mCallList.setAdapter(new CallListAdapter(this, history));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calling_screen:
                startActivity(new Intent(this, SelectCallingScreenActivity.class));
                break;
            case R.id.btn_voice:
                startActivityForResult(new Intent(this, AudioFileBrowserActivity.class), REQUEST_VOICE);
                break;
            case R.id.btn_start:
                // Name and number are saved to preferences before the service starts, because the
                // Intent below carries only the delay.
                PreferenceUtil.setCallingName(this, mCallingName.getText().toString());
                PreferenceUtil.setCallingNumber(this, mCallingNumber.getText().toString());
                String delay = mDelay.getText().toString().trim();
                Intent intent = new Intent(this, AlarmService.class);
                // The delay is typed in seconds and sent in milliseconds: "5" becomes 5000, and a
                // blank field becomes 0. Text that is not a whole number makes Integer.parseInt
                // throw NumberFormatException.
                intent.putExtra("alarm_delay_time", delay.length() > 0 ? Integer.parseInt(delay) * 1000 : 0);
                startService(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK) {
            mVoiceName.setText(PreferenceUtil.getVoiceName(this));
        }
    }
}
