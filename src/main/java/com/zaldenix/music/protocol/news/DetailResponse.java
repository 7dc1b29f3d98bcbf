/*
 * Stores the result code in data. Each element of the JSON data array becomes a VoaDetail holding
 * the song id, paragraph and index strings, start and end times as doubles, and English and
 * Chinese sentence text, in array order.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.VoaDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The spoken text of a song, one VoaDetail per sentence; data 1 = found.
 */
public class DetailResponse extends BaseJSONResponse {
	public int data;
	public List<VoaDetail> voaDetailsTemps = new ArrayList<VoaDetail>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		data = headerEleemnt.optInt("result");
		JSONArray lines = headerEleemnt.optJSONArray("data");
		// The null test in the loop condition makes a reply without data yield an empty list
		// instead of failing.
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			VoaDetail detail = new VoaDetail();
			detail.voaid = line.optInt("SongId");
			detail.paraid = line.optString("ParaId");
			detail.idindex = line.optString("IdIndex");
			detail.startTime = line.optDouble("Timing");
			detail.endTime = line.optDouble("EndTiming");
			detail.sentence = line.optString("Sentence");
			detail.sentence_cn = line.optString("sentence_cn");
			voaDetailsTemps.add(detail);
		}
		return true;
	}
}
