/*
 * Fetches an answer with a plain GET to the address a subclass sets, then hands the text to the
 * response object the subclass creates. execute reads the whole body into memory and decodes it as
 * UTF-8. It returns the response only when its parse accepts the text, so callers see a single
 * null for every kind of failure.
 */
package com.zaldenix.core.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET of the address the subclass sets; the answer is parsed by the response it creates.
 */
public abstract class BaseHttpRequest {
	/**
	 * Null until setAbsoluteURI runs; execute then fails inside new URL and returns null.
	 */
	private String absoluteURI;

	public abstract BaseHttpResponse createResponse();

	public void setAbsoluteURI(String absoluteURI) {
		this.absoluteURI = absoluteURI;
	}

	public String getAbsoluteURI() {
		return absoluteURI;
	}

	/**
	 * Fetches the answer and parses it; null when the call or the parse fails.
	 */
	public BaseHttpResponse execute() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(absoluteURI)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, including other 2xx codes, gives null without the body
			// being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			BaseHttpResponse response = createResponse();
			// The response object is created only after a full body arrives, and is discarded if
			// parse returns false.
			return response.parse(out.toString("UTF-8")) ? response : null;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
