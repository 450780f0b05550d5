/*
 * Plays the audio at the saved voice path with a MediaPlayer each time it is started, and stops
 * and releases the player in onDestroy.
 */
package com.brivalix.fakecall;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class VoicePlayService extends Service {
    private MediaPlayer mMediaPlayer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            if(mMediaPlayer != null) {
                // Frees the player from an earlier start before making a new one.
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(this,    Uri.parse(PreferenceUtil.getVoicePath(this)));
            // MediaPlayer.create returns null when it cannot prepare the source, so playback is
            // skipped then.
            if(mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        return START_NOT_STICKY;
    }
}
