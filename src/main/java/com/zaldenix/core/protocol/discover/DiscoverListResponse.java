/*
 * Reads a JSON list of entries into two parallel lists of names and page addresses; the request
 * chooses the key that holds the name.
 */
package com.zaldenix.core.protocol.discover;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * {"data":[{nameKey:..,"url":..}]}: the names and their pages, in order.
 */
public class DiscoverListResponse extends BaseJSONResponse {
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<String> urls = new ArrayList<String>();
	private String nameKey;

	public DiscoverListResponse(String nameKey) {
		this.nameKey = nameKey;
	}

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		JSONArray data = header.optJSONArray("data");
		// Without a data array the parse fails and execute returns null; an empty array succeeds
		// with empty lists.
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// optString gives "" for a missing key, so names and urls keep the same length and
			// index i in both belongs to one entry.
			names.add(item.optString(nameKey));
			urls.add(item.optString("url"));
		}
		return true;
	}
}
