/*
 * Copies a user's id, name, icoins and comment count from the answer. Missing fields give "" or 0,
 * and extractBody always returns true.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class PersonalHomeResponse extends BaseJSONResponse {
	public String uid;
	public String username;
	public String icoins;
	public int comments;

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		uid = header.optString("uid");
		username = header.optString("username");
		icoins = header.optString("icoins");
		comments = header.optInt("comments");
		return true;
	}
}
