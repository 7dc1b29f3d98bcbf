/*
 * Turns the body text into a JSON object and passes both that object and the raw text to
 * extractBody.
 */
package com.zaldenix.core.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONResponse extends BaseHttpResponse {
	@Override
	protected boolean parse(String text) {
		JSONObject header;
		try {
			header = new JSONObject(text);
		} catch (JSONException e) {
			// Text that is not a JSON object becomes an empty object, so the opt lookups in
			// subclasses give defaults instead of throwing.
			header = new JSONObject();
		}
		return extractBody(header, text);
	}

	/**
	 * header is the document as an object (empty when it is not one); body is its whole text.
	 */
	protected abstract boolean extractBody(JSONObject header, String body);
}
