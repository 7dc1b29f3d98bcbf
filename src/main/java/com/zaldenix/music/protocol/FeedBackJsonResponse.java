/*
 * Holds the feedback reply. extractBody reads nothing and always reports success, so status and
 * msg stay null.
 */
package com.zaldenix.music.protocol;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class FeedBackJsonResponse extends BaseJSONResponse {
	public String status,msg;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		return true;
	}

}
