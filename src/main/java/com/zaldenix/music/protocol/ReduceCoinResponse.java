/*
 * Copies the top-level integer result into result, 0 if missing, and treats every reply as
 * successfully parsed.
 */
package com.zaldenix.music.protocol;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * result 200 = 20 coins deducted, 201 = already downloaded, nothing deducted.
 */
public class ReduceCoinResponse extends BaseJSONResponse {
	public int result;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		result = headerEleemnt.optInt("result");
		return true;
	}
}
