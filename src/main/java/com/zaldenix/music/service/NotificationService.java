/*
 * A started, unbound service. When it receives ACTION with cmd_key show_notification, it posts or
 * replaces one notification titled from the title extra; any other intent only stops it. Each
 * start ends with stopSelf for that start id. Tapping the notification brings Study forward,
 * reusing the top instance.
 */
package com.zaldenix.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zaldenix.music.R;
import com.zaldenix.music.activity.Study;

/**
 * Shows the song being studied as notification 999; tapping it returns to Study.
 */
public class NotificationService extends Service {
	public static final String ACTION = "action_notification_control";
	private static final String CHANNEL = "play";
	private static final int ID = 999;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION.equals(intent.getAction())
				&& "show_notification".equals(intent.getStringExtra("cmd_key"))) {
			show(intent.getStringExtra("title"));
		}
		// stopSelf(startId) ends the service only if no later start has arrived. START_NOT_STICKY
		// keeps the system from restarting it with a null intent after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void show(String title) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Channels exist from API 26; creating the same channel id again updates it rather
			// than adding a second one.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					getString(R.string.play_notification_channel),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, Study.class);
		open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT refreshes an existing PendingIntent. FLAG_IMMUTABLE, available from
		// API 23, is required when targeting API 31 and later.
		PendingIntent pi = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT
						| (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		builder.setSmallIcon(R.drawable.play_notification)
				.setContentTitle(title)
				.setContentText(getString(R.string.play_notification_text))
				.setContentIntent(pi);
		// getNotification is the older name for build. Reusing one id replaces the previous
		// notification instead of stacking a new one.
		nm.notify(ID, builder.getNotification());
	}
}
