/*
 * Keeps the ResultCode string and fills Comments from the data array through
 * CommentResponse.readComments. Recordings therefore use the same field mapping as comments, and a
 * missing array leaves the list empty.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.Comment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * resultCode "511" = read-along recordings in Comments, "510" = none.
 */
public class RepeatResponse extends BaseJSONResponse {
	public String resultCode;
	public ArrayList<Comment> Comments = new ArrayList<Comment>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		resultCode = headerEleemnt.optString("ResultCode");
		CommentResponse.readComments(headerEleemnt.optJSONArray("data"), Comments);
		return true;
	}
}
