/*
 * Requests lyrics for one item by appending the numeric voaid and format=json to Constant.lrcUrl.
 * The body is empty, and LrcResponse parses the reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LrcRequest extends BaseJSONRequest {
	String format="json";
	public LrcRequest(int voaid) {
	    setAbsoluteURI(Constant.lrcUrl+voaid+"&format="+format);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LrcResponse();
	}
}
