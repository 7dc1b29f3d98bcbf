/*
 * Requests the first page of 10 titles by appending maxid, paging and format=json to
 * Constant.titleUrl. The body is empty, and TitleResponse parses the reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleRequest extends BaseJSONRequest {
	String format="json";
	String parentID;
	String maxid="0";
	public TitleRequest(String maxid) {
		this.maxid=maxid;
		setAbsoluteURI(Constant.titleUrl+maxid+"&pageNum=1&pageCounts=10"+"&format="+format);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new TitleResponse();
	}
}
