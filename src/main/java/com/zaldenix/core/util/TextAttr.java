/*
 * Escapes text for a URL query with UTF-8, so a space becomes +. If UTF-8 were unsupported, the
 * text would come back unchanged.
 */
package com.zaldenix.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextAttr {
	/**
	 * URL encoding (UTF-8) of a query value.
	 */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
