/*
 * Builds a UnicomApi protocol 600011 query for one page of 20 entries about an item, optionally
 * sorted. It logs the URL and hands the reply to RepeatResponse.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.umeng.common.message.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatRequest extends BaseJSONRequest {
	String format="json";
	String bbcid="0";
	String pageNumber="1";
	String pageCount="20";

	public RepeatRequest(String bbcid,String pageNumber, String sort) {
		StringBuffer sb = new StringBuffer("");
		sb.append("http://daxue.learnapp.example/appApi/UnicomApi?protocol=600011");
		sb.append("&platform=android");
		sb.append("&format=json");
		sb.append("&appName=music");
		sb.append("&voaid="+bbcid);
		sb.append("&pageNumber="+pageNumber);
		sb.append("&pageCounts="+pageCount);
		// A null sort leaves out the sort parameter entirely, while an empty string still sends
		// sort= with no value.
		if(sort != null){
			sb.append("&sort="+sort);
		}
		Log.e("RepeatRequest", "" + sb.toString());
		setAbsoluteURI(sb.toString());
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new RepeatResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}
}
