/*
 * Receives a parsed response, the request that produced it, and a cookie.
 */
package com.zaldenix.core.network;

import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;

public interface IResponseReceiver {
	void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie);
}
