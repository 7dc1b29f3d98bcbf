/*
 * Asks the server to count one more read of an item, using a response that accepts any body, JSON
 * or not.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts one read of the song; the answer is not used.
 */
public class ReadCountAddRequest extends BaseJSONRequest {
	public ReadCountAddRequest(String voaid) {
		setAbsoluteURI("http://apps.learnapp.example/afterclass/addReadCount.jsp?id=" + voaid);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		// The anonymous response ignores both arguments and returns true. execute therefore
		// returns null only on a network error or a status other than 200.
		return new BaseJSONResponse() {
			@Override
			protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
				return true;
			}
		};
	}
}
