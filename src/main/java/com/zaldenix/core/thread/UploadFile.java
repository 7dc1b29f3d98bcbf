/*
 * Builds a multipart/form-data body by hand: one part per text field, then one part per file
 * streamed from disk, then the closing boundary. It then reports the outcome to the callback. The
 * time-based boundary is shared by the header and every part. Parts are written straight to the
 * connection's output stream, and the response code is read only after that stream is closed.
 */
package com.zaldenix.core.thread;

import com.zaldenix.core.listener.OperateCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Multipart/form-data POST of text fields and files. The server answers JSON whose ResultCode
 * "501" means the upload was stored.
 */
public class UploadFile {
	private static final String LINE = "\r\n";

	public static void post(String url, Map<String, String> text, Map<String, File> files,
			OperateCallBack cb) throws IOException, JSONException {
		// Under multipart rules the boundary must not appear inside any field value or file.
		String boundary = "----upload" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : text.entrySet()) {
				// Each part is a boundary line, its headers, a blank line, then the value followed
				// by CRLF.
				write(out, "--" + boundary + LINE + "Content-Disposition: form-data; name=\""
						+ e.getKey() + "\"" + LINE + "Content-Type: text/plain; charset=UTF-8"
						+ LINE + LINE + e.getValue() + LINE);
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				write(out, "--" + boundary + LINE + "Content-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + e.getValue().getName() + "\"" + LINE
						+ "Content-Type: application/octet-stream" + LINE + LINE);
				InputStream in = new FileInputStream(e.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// CRLF ends the file's bytes so that the next boundary starts on its own line.
				write(out, LINE);
			}
			// The trailing -- marks the end of the body.
			write(out, "--" + boundary + "--" + LINE);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// A non-200 status goes to fail as text such as "HTTP 500", and the body is not
				// read.
				cb.fail("HTTP " + code);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			String answer = body.toString("UTF-8");
			// A body that is not a JSON object throws JSONException to the caller, and neither
			// callback runs; IOExceptions also reach the caller this way.
			if ("501".equals(new JSONObject(answer).optString("ResultCode"))) {
				cb.success(answer);
			} else {
				cb.fail(answer);
			}
		} finally {
			// disconnect runs on every path, including the early return and thrown exceptions.
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
