/*
 * Requests one page of comments for an item from the UnicomApi endpoint, using protocol 60001,
 * page size 10 and app name music. CommentResponse parses the reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends BaseJSONRequest {
	String format="json";
	String bbcid="0";
	String pageNumber="1";
	String pageCount="10";

	public CommentRequest(String bbcid,String pageNumber) {
		this.bbcid=bbcid;
		// The pageNumber parameter, not the field of the same name, is the one placed in the URL.
		// The page size comes from the pageCount field.
		setAbsoluteURI("http://daxue.learnapp.example/appApi/UnicomApi?protocol=60001&platform=android&format=json"+"&voaid="+bbcid+"&pageNumber="+pageNumber+"&pageCounts="+pageCount+"&appName=music");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new CommentResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}
}
