/*
 * Builds a coin-deducting request as a URL query. It uses the same parameter layout as
 * AddCoinRequest but starts from Constant.reduceCoinUrl. The body is empty, and ReduceCoinResponse
 * parses the reply.
 */
package com.zaldenix.music.protocol;

import android.util.Log;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.music.util.Base64Coder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReduceCoinRequest extends BaseJSONRequest {

	/**
	 * @param uid 用户ID
	 * @param AppId 应用AppId
	 * @param idindex 应用编号
	 */
	public ReduceCoinRequest(String uid,String AppId,String idindex,
			String userpwd) {
		// The flag value is the fixed digit string followed, with no separator, by whatever
		// Base64Coder.getTime() returns at construction time.
		String url=Constant.reduceCoinUrl+uid+"&appid="+AppId+"&idindex="+idindex+"&mobile=1"+"&flag="+"1234567890"+Base64Coder.getTime();
		Log.e("AddCoinRequest", url);
		setAbsoluteURI(url);
	}
	
	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
    }

	@Override
	public BaseHttpResponse createResponse() {
		return new ReduceCoinResponse();
	}
}
