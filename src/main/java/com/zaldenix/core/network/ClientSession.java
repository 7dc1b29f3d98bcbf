/*
 * Adapts IResponseReceiver callers to ExeProtocol. Each request goes to ExeProtocol.exe, and a
 * finished response reaches the receiver with the original request and a cookie of 0, so one
 * receiver tells its requests apart by the request object. Receivers that touch views must post to
 * the main thread themselves.
 */
package com.zaldenix.core.network;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.util.ExeProtocol;

/**
 * Runs each request on a new thread and hands the parsed answer to the receiver on that thread;
 * a failed call is not reported.
 */
public class ClientSession {
	private static ClientSession instance;

	public static synchronized ClientSession Instace() {
		if (instance == null) {
			instance = new ClientSession();
		}
		return instance;
	}

	public void asynGetResponse(final BaseHttpRequest request,
			final IResponseReceiver receiver) {
		ExeProtocol.exe(request, new ProtocolResponse() {
			@Override
			public void finish(BaseHttpResponse response) {
				receiver.onResponse(response, request, 0);
			}

			@Override
			public void error() {
			}
		});
	}
}
