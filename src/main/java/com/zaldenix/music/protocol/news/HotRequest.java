/*
 * Requests the overall ranking list from getRanking.jsp with a fixed URL, first page, at most 50
 * entries. HotResponse parses the JSON reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HotRequest extends BaseJSONRequest {

	public HotRequest(){
	    setAbsoluteURI("http://apps.learnapp.example/afterclass/getRanking.jsp?type=all&pageNumber=1&pageCounts=50");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new HotResponse();
	}
}
