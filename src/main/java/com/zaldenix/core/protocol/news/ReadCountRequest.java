/*
 * Asks for the read counts of several items in one GET and reads them with ReadCountResponse.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ids: comma-separated voaids, e.g. "1001,1002".
 */
public class ReadCountRequest extends BaseJSONRequest {
	public ReadCountRequest(String ids) {
		// ids is appended as given, commas included; fillBody stays empty.
		setAbsoluteURI("http://apps.learnapp.example/afterclass/getReadCount.jsp?ids=" + ids);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ReadCountResponse();
	}
}
