/*
 * Reads the conversation into two parallel lists of senders and texts taken from the data array.
 */
package com.zaldenix.core.protocol.me;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The conversation in order: froms[i] sent contents[i].
 */
public class ChatListResponse extends BaseJSONResponse {
	public ArrayList<String> froms = new ArrayList<String>();
	public ArrayList<String> contents = new ArrayList<String>();

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		JSONArray data = header.optJSONArray("data");
		// Without a data array the parse fails, and execute returns null.
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Missing fields become "", which keeps froms and contents the same length.
			froms.add(item.optString("from"));
			contents.add(item.optString("content"));
		}
		return true;
	}
}
