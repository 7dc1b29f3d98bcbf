/*
 * Reads the "result" string from the JSON body into result.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentResponse extends BaseJSONResponse {

	public String result;
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		// A malformed body or a missing key is only printed. result stays null, and the method
		// still returns true.
		try{
			JSONObject json=new JSONObject(bodyElement);
			result=json.getString("result");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

}
