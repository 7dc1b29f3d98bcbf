/*
 * Prepares the host side of a Robolectric test. It waits for the local server and gives every
 * media source a fixed length, so players can prepare. It also starts the playback service so that
 * bindService hands back its binder. start must run before any screen that binds the service is
 * built.
 */
package com.zaldenix.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.zaldenix.core.BackgroundService;
import com.zaldenix.core.manager.BackgroundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Robolectric does not do: media info for every audio source and the
 * playback service's binder for bindService.
 */
public class Host {
	public static BackgroundService start() throws InterruptedException {
		Net.awaitServer();
		// Every source reports 60000 ms of length and no preparation delay, so any URL the app
		// plays can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		BackgroundService service = Robolectric.setupService(BackgroundService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BackgroundService.class), service.onBind(null));
		return service;
	}

	/** For screens opened without the main screen: the service as the main screen binds it. */
	public static BackgroundService bound() throws InterruptedException {
		BackgroundService service = start();
		// Screens opened directly skip the main screen's binding, so the manager's field is set to
		// the running service by hand.
		BackgroundManager.Instace().bindService = service;
		return service;
	}
}
