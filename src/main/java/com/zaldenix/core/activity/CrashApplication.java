/*
 * Runs before any activity starts. It records itself as the static instance and publishes the
 * application context to RuntimeManager. Only after that does it load the stored "download" value
 * into Constant.download, because ConfigManager needs that context.
 */
package com.zaldenix.core.activity;

import android.app.Activity;
import android.app.Application;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.configation.RuntimeManager;

import java.util.ArrayList;

/**
 * The app's Application: hands its context on and keeps the open activities.
 */
public class CrashApplication extends Application {
	private static CrashApplication instance;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		RuntimeManager.setContext(getApplicationContext());
		// A missing key reads as 0, so a fresh install starts with the sound, song and background
		// download.
		Constant.download = ConfigManager.Instance().loadInt("download");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
