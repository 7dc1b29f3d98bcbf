/*
 * Reply to the comment post; extractBody ignores the body and always returns true.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class ExpressionResponse extends BaseJSONResponse {
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		return true;
	}

}
