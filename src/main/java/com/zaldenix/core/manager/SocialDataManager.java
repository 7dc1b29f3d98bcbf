/*
 * A lazily created singleton with one public field. PersonalHome reads userid once on create, so
 * it must be set before that screen opens.
 */
package com.zaldenix.core.manager;

/**
 * The user whose personal home is shown next.
 */
public class SocialDataManager {
	private static SocialDataManager instance;
	public String userid;

	public static synchronized SocialDataManager Instance() {
		if (instance == null) {
			instance = new SocialDataManager();
		}
		return instance;
	}
}
