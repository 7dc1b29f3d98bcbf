/*
 * Parses a page of comments from the top-level JSON. The paging values are kept as text, and each
 * element of the data array becomes a Comment appended to Comments. readComments has package
 * access so RepeatResponse reuses the same field mapping.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * resultCode "511" = a page of comments; firstPage equal to nextPage means it was the last page.
 */
public class CommentResponse extends BaseJSONResponse {
	public String resultCode;
	public String firstPage;
	public String nextPage;
	public ArrayList<Comment> Comments = new ArrayList<Comment>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		resultCode = headerEleemnt.optString("ResultCode");
		firstPage = headerEleemnt.optString("firstPage");
		nextPage = headerEleemnt.optString("nextPage");
		// Appends rather than replaces, so the list keeps its earlier entries.
		readComments(headerEleemnt.optJSONArray("data"), Comments);
		return true;
	}

	/**
	 * A missing data array leaves the list untouched. Absent fields become empty strings or 0
	 * through optString and optInt.
	 */
	static void readComments(JSONArray data, ArrayList<Comment> comments) {
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			Comment comment = new Comment();
			comment.id = item.optString("id");
			comment.userid = item.optString("Userid");
			comment.username = item.optString("UserName");
			comment.imgsrc = item.optString("ImgSrc");
			comment.shuoshuo = item.optString("ShuoShuo");
			comment.shuoshuoType = item.optInt("ShuoshuoType");
			comment.createdate = item.optString("CreateDate");
			comment.agreeCount = item.optInt("agreeCount");
			comment.againstCount = item.optInt("againstCount");
			comments.add(comment);
		}
	}
}
