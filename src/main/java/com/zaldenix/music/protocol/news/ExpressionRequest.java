/*
 * Posts a comment on an item through the UnicomApi endpoint with protocol 60002. It carries the
 * user id, item id, text, user name and an avatar address made from Constant.userimage plus the
 * user id.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionRequest extends BaseJSONRequest {

	String bbcid="0";
	public ExpressionRequest(String userid,String voaid,String content,String userName) {
		this.bbcid=voaid;
    	String imgsrc=Constant.userimage+userid;
		// Content and user name go through TextAttr.encode twice, while the image address goes
		// through it once. Changing either count changes what the server receives.
		setAbsoluteURI("http://daxue.learnapp.example/appApi/UnicomApi?platform=android&protocol=60002&shuoshuotype=0&appName=music"+
				"&userid="+userid+"&voaid="+voaid+"&content="+TextAttr.encode(TextAttr.encode(content))+"&username="+TextAttr.encode(TextAttr.encode(userName))+"&imgsrc="+TextAttr.encode(imgsrc)+"&format=json");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ExpressionResponse();
	}
}
