/*
 * Sends protocol 60004 for one comment id entirely in the query string. The JSON body is left
 * empty, and the reply is parsed by DeleteCommentResponse.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentRequest extends BaseJSONRequest {
	public DeleteCommentRequest(String commentId) {
		setAbsoluteURI("http://daxue.learnapp.example/appApi/UnicomApi?protocol=60004&id=" + commentId + "&format=json");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DeleteCommentResponse();
	}
}
