/*
 * Receiver for ExeProtocol: finish gets the parsed response, error a failed request.
 */
package com.zaldenix.core.listener;

import com.zaldenix.core.protocol.BaseHttpResponse;

public interface ProtocolResponse {
	void finish(BaseHttpResponse bhr);

	void error();
}
