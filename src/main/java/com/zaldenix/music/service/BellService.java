/*
 * Rings the wake-up bell. On start it shows the stop window, listens for the "killbell" broadcast,
 * and plays the stored bell file on the alarm stream with a volume ramp. The handler raises the
 * alarm volume from 3 back toward the level saved at start. onDestroy restores that level, stops
 * playback and opens the welcome screen. The receiver field also marks that a ring is already in
 * progress.
 */
package com.zaldenix.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zaldenix.core.widget.Player;
import com.zaldenix.music.activity.StopBellWindow;
import com.zaldenix.music.activity.Welcome;

import java.io.File;

public class BellService extends Service {

    private Player mediaPlayer;
    private SharedPreferences preferences;
    private String url;
    private AudioManager amAudioManager;
    private int volumeOriginal;
    private KillBellReceiver killBellReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again while the bell rings: it goes on as it is, with its window already up.
        if (killBellReceiver != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Intent intent1 = new Intent(getApplicationContext(), StopBellWindow.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        // Set before the rest of the start work so that a repeat start hits the check above; the
        // receiver stays registered until onDestroy.
        killBellReceiver = new KillBellReceiver();
        registerReceiver(killBellReceiver, new IntentFilter("killbell"));
        preferences = getApplicationContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        url = preferences.getString("belladdress", "");
        // With no file at that path the stop window still opens, but no sound plays and the volume
        // is left as it is.
        if (new File(url).exists()) {
            amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeOriginal = amAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            // The current level is saved first so it can be the ramp target and be restored when
            // the service stops.
            amAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
            handler.sendEmptyMessage(0);
            mediaPlayer = new Player(getApplicationContext(), null);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.playUrl(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Raises the alarm volume step by step every 10 s until the original level is reached
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: with a saved level of 7 and a start at 3, raises at 0, 10, 20 and
                    // 30 s reach 7, and the check at 40 s ends the ramp. A saved level of 3 or
                    // less ends at the first check, leaving the volume at 3.
                    if (amAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) < volumeOriginal) {
                        amAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE,
                                0);
                        handler.sendEmptyMessageDelayed(0, 10000);
                    } else {
                        handler.removeMessages(0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no bell file was found, in which case the volume was never changed.
        if (amAudioManager != null) {
            amAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeOriginal, 0);
        }
        unregisterReceiver(killBellReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        Intent intent = new Intent(this, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    class KillBellReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the service, which runs onDestroy and so restores the volume and stops
            // playback.
            stopSelf();
        }
    }

}
