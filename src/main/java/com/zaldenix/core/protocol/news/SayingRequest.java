/*
 * Asks for a saying with English and Chinese text. The address has no parameters, and
 * SayingResponse reads the answer.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SayingRequest extends BaseJSONRequest {
	public SayingRequest() {
		setAbsoluteURI("http://api.learnapp.example/saying.jsp");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SayingResponse();
	}
}
