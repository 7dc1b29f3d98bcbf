/*
 * Reads the integer result from the top-level JSON into result, defaulting to 0 when absent, and
 * always reports the reply as parsed.
 */
package com.zaldenix.music.protocol;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * result 200 = coins added for this share, 201 = this song was already rewarded today.
 */
public class AddCoinResponse extends BaseJSONResponse {
	public int result;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		result = headerEleemnt.optInt("result");
		return true;
	}
}
