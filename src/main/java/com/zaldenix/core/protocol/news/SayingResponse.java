/*
 * Copies the english and chinese strings; missing ones become "", and the parse always succeeds.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class SayingResponse extends BaseJSONResponse {
	public String english;
	public String chinese;

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		english = header.optString("english");
		chinese = header.optString("chinese");
		return true;
	}
}
