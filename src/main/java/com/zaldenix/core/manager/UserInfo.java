/*
 * Plain holder filled by AccountManager.load; icoins stays a string, as it is stored.
 */
package com.zaldenix.core.manager;

/**
 * What the sign-in tells of the logged-in user.
 */
public class UserInfo {
	public String uid;
	public String username;
	public String icoins;
}
