/*
 * Keeps the server's result string; any body counts as parsed, and result is "" when it is absent.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class ChatSendResponse extends BaseJSONResponse {
	public String result;

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		result = header.optString("result");
		return true;
	}
}
