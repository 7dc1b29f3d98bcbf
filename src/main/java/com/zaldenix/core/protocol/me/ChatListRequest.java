/*
 * Asks for the messages between a user and a friend; both ids travel in the query string, and
 * ChatListResponse reads the answer.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListRequest extends BaseJSONRequest {
	public ChatListRequest(String uid, String friendid) {
		setAbsoluteURI("http://api.learnapp.example/chat/list.jsp?uid=" + uid
				+ "&friendid=" + friendid);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ChatListResponse();
	}
}
