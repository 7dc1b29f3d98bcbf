/*
 * Builds a coin-adding request entirely as a URL query. The JSON body stays empty, and the server
 * reply is handed to an AddCoinResponse.
 */
package com.zaldenix.music.protocol;

import android.util.Log;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.music.util.Base64Coder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCoinRequest extends BaseJSONRequest {

	
	/**
	 * @param uid 用户ID
	 * @param AppId 应用AppId
	 * @param idindex 应用编号
	 */
	public AddCoinRequest(String uid,String AppId,String idindex,
			String userpwd) {
		// The uid goes directly after Constant.addIntegralUrl, so that constant must already hold
		// the start of the query. The flag value is the fixed digit string followed, with no
		// separator, by whatever Base64Coder.getTime() returns.
		String url=Constant.addIntegralUrl+uid+"&appid="+AppId+"&idindex="+idindex+"&mobile=1"+"&flag="+"1234567890"+Base64Coder.getTime();
		Log.e("AddCoinRequest", url);
		setAbsoluteURI(url);
	}
	
	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
    }

	@Override
	public BaseHttpResponse createResponse() {
		return new AddCoinResponse();
	}
}
