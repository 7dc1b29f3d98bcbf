/*
 * Callback reporting an app update's failure or its new version code and name.
 */
package com.zaldenix.music.listener;

public interface AppUpdateCallBack {
	// 更新失败
	void appUpdateFaild();

	void appUpdateSave(String newVerCode, String newVerName);

}
