/*
 * Signs a user in with a GET that carries the name, the password passed through MD5.getMD5ofStr
 * and a JSON format flag.
 */
package com.zaldenix.core.protocol.news;

import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;
import com.zaldenix.core.util.MD5;
import com.zaldenix.core.util.TextAttr;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseJSONRequest {
	public LoginRequest(String userName, String password) {
		// Only the output of MD5.getMD5ofStr goes into the address, never the password as typed.
		setAbsoluteURI("http://api.learnapp.example/users/login.jsp?username="
				+ TextAttr.encode(userName) + "&password=" + MD5.getMD5ofStr(password)
				+ "&format=json");
	}

	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LoginResponse();
	}
}
