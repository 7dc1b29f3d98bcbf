/*
 * Asks for the class list of one type and reads it with DiscoverListResponse, taking each entry's
 * name from "title".
 */
package com.zaldenix.core.protocol.discover;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classes of one type ("ALL").
 */
public class MobClassListRequest extends BaseJSONRequest {
	public MobClassListRequest(String type) {
		// type passes through TextAttr.encode before it joins the query string; fillBody stays
		// empty.
		setAbsoluteURI("http://api.learnapp.example/mob/classes.jsp?type=" + TextAttr.encode(type));
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DiscoverListResponse("title");
	}
}
