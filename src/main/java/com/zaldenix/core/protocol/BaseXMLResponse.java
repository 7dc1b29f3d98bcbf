/*
 * Parses the body into an element tree and passes its root as both header and body to extractBody.
 */
package com.zaldenix.core.protocol;

import com.zaldenix.core.network.xml.kXMLElement;

public abstract class BaseXMLResponse extends BaseHttpResponse {
	@Override
	protected boolean parse(String text) {
		kXMLElement root = kXMLElement.parse(text);
		// Unparsable text fails here, before extractBody runs.
		return root != null && extractBody(root, root);
	}

	protected abstract boolean extractBody(kXMLElement header, kXMLElement body);
}
