/*
 * Looks up one word with a GET that carries the word passed through TextAttr.encode and a JSON
 * format flag; WordResponse reads the answer.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

public class WordRequest extends BaseJSONRequest {
	public WordRequest(String word) {
		setAbsoluteURI("http://dict.learnapp.example/words/lookup.jsp?q="
				+ TextAttr.encode(word) + "&format=json");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new WordResponse();
	}
}
