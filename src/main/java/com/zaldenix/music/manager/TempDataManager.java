/*
 * Lazily created singleton holding one shared playing flag, which stays false until some caller
 * sets it.
 */
package com.zaldenix.music.manager;

public class TempDataManager {
	private  static TempDataManager tempDataManager;
	
	public boolean playing = false;
	
	public static TempDataManager getInstance() {
		if (tempDataManager == null) {
			tempDataManager = new TempDataManager();
		}
		return tempDataManager;
	}

}
