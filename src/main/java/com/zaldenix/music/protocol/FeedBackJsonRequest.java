/*
 * Sends user feedback by placing uid, content and email straight into the query string after
 * Constant.feedBackUrl. The JSON body is left empty, and FeedBackJsonResponse takes the reply.
 */
package com.zaldenix.music.protocol;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackJsonRequest extends BaseJSONRequest {

	public FeedBackJsonRequest(String content,String email,String uid) {
		setAbsoluteURI(Constant.feedBackUrl+ uid + "&content="+content + "&email=" + email);
	}
	
	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
    }

	@Override
	public BaseHttpResponse createResponse() {
		return new FeedBackJsonResponse();
	}

}
