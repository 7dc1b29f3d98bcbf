/*
 * Counts downloads in a lazily created singleton and saves the count under "download_num" through
 * ConfigManager after every change. The constructor reloads the saved count, so the limit checks
 * compare the stored value together with the "isvip" setting.
 */
package com.zaldenix.music.manager;

import android.util.Log;

import com.zaldenix.configation.ConfigManager;

public class DownloadNumManger {

	public static int downloadNum = 0;
	private static DownloadNumManger instance;
	private static final int DOWNLOAD_NUM = 10;


	private DownloadNumManger() {
		downloadNum = ConfigManager.Instance().loadInt("download_num", 0);
	}

	public static DownloadNumManger instance() {
		if (instance == null) {
			instance = new DownloadNumManger();
		}
		return instance;
	}

	public void addDownload() {
		downloadNum ++;
		Log.e("addDownload", downloadNum + "&&&&&&");
		ConfigManager.Instance().putInt("download_num", downloadNum);
	}

	public void reduceDownload() {
		downloadNum--;
		ConfigManager.Instance().putInt("download_num", downloadNum);
	}

	public void clearDownload() {
		downloadNum = 0;
		ConfigManager.Instance().putInt("download_num", downloadNum);
	}

	/**
	 * Returns false only when isvip loads as 0 and the count has reached 10. For example, 10
	 * downloads gives false and 9 gives true, and any isvip value other than 0 allows the
	 * download.
	 */
	public boolean canDownload() {
		Log.e("DownloadNumManger",downloadNum + "&&&&&&" );
		Log.e("isvip" ,ConfigManager.Instance().loadInt("isvip")+ " $$$$" );
		boolean result = true;
		if (ConfigManager.Instance().loadInt("isvip") == 0
				&& downloadNum >= DOWNLOAD_NUM) {
			result = false;
		}
		Log.e("result",result+ " $$$$" );
		return result;
	}
	
	/**
	 * Unlike canDownload, an isvip value other than 0 or 1 returns false here.
	 */
	public boolean canDownload1() {
		Log.e("canDownload",downloadNum + "&&&&&&" );
		if (ConfigManager.Instance().loadInt("isvip") == 1
				|| (ConfigManager.Instance().loadInt("isvip") == 0
				&& downloadNum < DOWNLOAD_NUM)) {
			return true;
		}
		
		return false;
	}
}
