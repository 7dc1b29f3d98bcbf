/*
 * Copies the result flag and the word's key, pronunciation and definition. extractBody always
 * succeeds, so an unknown word shows up only in result.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * result "1" = found, with key, pron and def; otherwise the word is unknown.
 */
public class WordResponse extends BaseJSONResponse {
	public String result;
	public String key;
	public String pron;
	public String def;

	@Override
	protected boolean extractBody(JSONObject header, String body) {
		result = header.optString("result");
		key = header.optString("key");
		pron = header.optString("pron");
		def = header.optString("def");
		return true;
	}
}
