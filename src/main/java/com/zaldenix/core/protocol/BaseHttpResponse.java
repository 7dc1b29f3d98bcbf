/*
 * Base of every answer type; execute hands it the decoded body text through parse.
 */
package com.zaldenix.core.protocol;

public abstract class BaseHttpResponse {
	/**
	 * Reads the body text of the answer; false when it cannot be read.
	 */
	protected abstract boolean parse(String text);
}
