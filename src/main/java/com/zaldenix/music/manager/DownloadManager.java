/*
 * A lazily created process-wide singleton holding one mutable list; callers read and edit fileList
 * directly, and the synchronized Instance ensures only one manager is made.
 */
package com.zaldenix.music.manager;

import com.zaldenix.music.sqlite.mode.DownloadFile;

import java.util.ArrayList;

/**
 * The downloads started in this run, shared by the lists, the study screen and DownloadTask.
 */
public class DownloadManager {
	private static DownloadManager instance;

	public ArrayList<DownloadFile> fileList = new ArrayList<DownloadFile>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager Instance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
}
