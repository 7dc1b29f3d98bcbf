/*
 * Clients bind, call MyBinder.getService and then drive the BackPlayer created in onCreate.
 * onDestroy releases that player, so it must not be used once the service is gone. The service
 * only stores the tag for callers and never reads it itself.
 */
package com.zaldenix.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaldenix.core.widget.BackPlayer;

/**
 * Bound service that owns the playback player, so audio outlasts the study screen. The tag is
 * the voaid the player currently holds.
 */
public class BackgroundService extends Service {
	private final MyBinder binder = new MyBinder();
	private BackPlayer player;
	private int tag;

	public class MyBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new BackPlayer(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}

	public BackPlayer getPlayer() {
		return player;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
