/*
 * Requests details for one item by appending the numeric voaid and format=json to
 * Constant.detailUrl. Nothing is put in the body, and DetailResponse handles the reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends BaseJSONRequest {
	String format="json";
	public DetailRequest(int voaid) {
	    setAbsoluteURI(Constant.detailUrl+voaid+"&format="+format);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DetailResponse();
	}
}
