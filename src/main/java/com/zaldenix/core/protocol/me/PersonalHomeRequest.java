/*
 * Asks for one user's home data by uid and reads it with PersonalHomeResponse; uid is appended as
 * given and fillBody stays empty.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomeRequest extends BaseJSONRequest {
	public PersonalHomeRequest(String uid) {
		setAbsoluteURI("http://api.learnapp.example/users/home.jsp?uid=" + uid);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PersonalHomeResponse();
	}
}
