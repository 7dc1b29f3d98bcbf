/*
 * Asks for the app list of one kind and reads the answer with DiscoverListResponse.
 */
package com.zaldenix.core.protocol.discover;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps of one kind ("news" or "exam").
 */
public class AppListRequest extends BaseJSONRequest {
	public AppListRequest(String kind) {
		setAbsoluteURI("http://api.learnapp.example/apps/list.jsp?kind=" + kind);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		// The app list gives each entry's name under "name", while MobClassListRequest uses
		// "title" with the same parser.
		return new DiscoverListResponse("name");
	}
}
