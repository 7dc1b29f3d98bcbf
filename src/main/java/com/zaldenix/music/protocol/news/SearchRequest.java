/*
 * Builds a search URL from free text. The text is split on single spaces, each piece goes through
 * TextAttr.encode, and the pieces are rejoined with %20. The result is appended to
 * Constant.searchUrl with page size 10 and fields=all. The three-argument constructor also adds a
 * category filter.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseJSONRequest {
	private String format="json";
	private int pageNum=10;
	private String fields="all";

	public SearchRequest(String searchText,int pages) {
		// Whitespace-only text becomes empty, and split turns it into one empty piece, so the
		// search term is TextAttr.encode(""). Null input throws here.
		if(searchText.trim().equals("")){
			searchText="";
		}
		// 空格替换为%20
		String[] para=searchText.split(" ");
		StringBuffer stringBuffer=new StringBuffer();
		// Example: "red  car" splits into three pieces with an empty middle, giving two %20
		// between the words. Trailing spaces vanish because split drops trailing empty strings.
		for(int i=0;i<para.length-1;i++){
			stringBuffer.append(TextAttr.encode(para[i])).append("%20");
		}
		stringBuffer.append(TextAttr.encode(para[para.length-1]));
		searchText=stringBuffer.toString();
		setAbsoluteURI(Constant.searchUrl+searchText+"&format="+format+"&pages="+pages
				+"&pageNum="+pageNum+"&fields="+fields);
	}

	public SearchRequest(String searchText, int parentId, int pages){
		if(searchText.trim().equals("")){
			searchText="";
		}
		String[] para=searchText.split(" ");
		StringBuffer stringBuffer=new StringBuffer();
		for(int i=0;i<para.length-1;i++){
			stringBuffer.append(TextAttr.encode(para[i])).append("%20");
		}
		stringBuffer.append(TextAttr.encode(para[para.length-1]));
		searchText=stringBuffer.toString();
		setAbsoluteURI(Constant.searchUrl+searchText+"&category="+parentId+"&format="+format+"&pages="+pages
				+"&pageNum="+pageNum+"&fields="+fields);
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SearchResponse();
	}
}
