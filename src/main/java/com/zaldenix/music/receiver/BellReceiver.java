/*
 * Re-arms or cancels the daily wake-up alarm from the stored settings each time a broadcast
 * arrives. onReceive loads the hour and minute from the "config" preferences into fields.
 * Depending on the bell switch and whether a bell file path is stored, it then either cancels and
 * re-registers the repeating alarm or only cancels it. registBell needs those fields loaded first.
 */
package com.zaldenix.music.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldenix.music.service.BellService;

import java.util.Calendar;

public class BellReceiver extends BroadcastReceiver {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    int wakeup_hour;
    int wakeup_minute;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();
        wakeup_hour = preferences.getInt("wakeuphour", -1);
        wakeup_minute = preferences.getInt("wakeupminute", -1);
        // -1 is the default for unset values, so nothing changes until both hour and minute have
        // been saved.
        if (wakeup_hour != -1 && wakeup_minute != -1) {
            if (preferences.getBoolean("bell_is_on", false)) {
                if (!preferences.getString("belladdress", "").equals("")) {
                    editor.putBoolean("bell_is_on", true);
                    // Cancelling first drops any alarm still pending before the new trigger time
                    // is set.
                    unregistBell(context);
                    registBell(context);
                }
            } else {
                editor.putBoolean("bell_is_on", false);
                unregistBell(context);
            }
        }
    }

    //注销
    private void unregistBell(Context context) {
        final Intent intent = new Intent(context, BellService.class);
        intent.putExtra("from", "wakeup");
        // PendingIntent matching ignores extras, so this matches the intent registBell uses (same
        // service, request code 0) despite the added "from" value.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    //注册
    private void registBell(Context context) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.HOUR_OF_DAY, wakeup_hour);
        mCalendar.set(Calendar.MINUTE, wakeup_minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        // If the time has passed today, the first ring moves to tomorrow: at 07:45 with a 07:30
        // wake-up, today's 07:30 is earlier, so one day is added.
        if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }

        final Intent intent = new Intent(context, BellService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
