/*
 * Reads the counts array of the answer into a string array with one entry per position.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * counts[i] is the read count of the i-th id asked for.
 */
public class ReadCountResponse extends BaseJSONResponse {
	public String[] counts;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		JSONArray array = headerEleemnt.optJSONArray("counts");
		// Without a counts array the parse fails and counts stays null.
		if (array == null) {
			return false;
		}
		counts = new String[array.length()];
		for (int i = 0; i < counts.length; i++) {
			// optString turns numeric counts into text, so 12 becomes "12".
			counts[i] = array.optString(i);
		}
		return true;
	}
}
