/*
 * Runs one request off the caller's thread and reports to a listener, turning a null from execute
 * into error() and any response into finish().
 */
package com.zaldenix.core.util;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;

/**
 * Runs a request on a new thread; finish() with the parsed answer, or error() when the call or
 * the parse fails, both on that thread.
 */
public class ExeProtocol {
	public static void exe(final BaseHttpRequest request, final ProtocolResponse pr) {
		// A new thread per call, with no pool and no cancelling; listeners that touch views must
		// move to the main thread themselves.
		new Thread() {
			@Override
			public void run() {
				BaseHttpResponse response = request.execute();
				if (response == null) {
					pr.error();
				} else {
					pr.finish(response);
				}
			}
		}.start();
	}
}
