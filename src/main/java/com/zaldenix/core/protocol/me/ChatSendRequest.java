/*
 * Sends one chat message in the query string of a GET and reads the reply with ChatSendResponse.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendRequest extends BaseJSONRequest {
	public ChatSendRequest(String uid, String friendid, String content) {
		// Only content passes through TextAttr.encode; uid and friendid are appended as given.
		setAbsoluteURI("http://api.learnapp.example/chat/send.jsp?uid=" + uid
				+ "&friendid=" + friendid + "&content=" + TextAttr.encode(content));
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ChatSendResponse();
	}
}
