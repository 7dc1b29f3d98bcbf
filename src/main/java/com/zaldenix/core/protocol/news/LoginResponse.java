/*
 * Copies the sign-in outcome, the message, the user fields and the VIP flag; every field is read
 * whatever the result is.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.manager.UserInfo;
import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * result "1" = signed in, with the user and the VIP flag; otherwise message tells why not.
 */
public class LoginResponse extends BaseJSONResponse {
	public String result;
	public String message;
	public UserInfo userInfo = new UserInfo();
	public int isvip;

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		result = header.optString("result");
		message = header.optString("message");
		userInfo.uid = header.optString("uid");
		userInfo.username = header.optString("username");
		// icoins falls back to "0" rather than "" when missing.
		userInfo.icoins = header.optString("icoins", "0");
		isvip = header.optInt("isvip");
		// Always true, so callers must check result, not a null response, to tell that a sign-in
		// was refused.
		return true;
	}
}
