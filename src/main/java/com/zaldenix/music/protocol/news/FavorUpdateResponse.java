/*
 * Turns the XML reply of a favourite change into a plain success flag returned from extractBody;
 * the header element is not read.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.network.xml.Utility;
import com.zaldenix.core.network.xml.kXMLElement;
import com.zaldenix.core.protocol.BaseXMLResponse;

public class FavorUpdateResponse extends BaseXMLResponse {
	@Override
	protected boolean extractBody(kXMLElement headerEleemnt, kXMLElement bodyElement) {
		// result 1 is an accepted change; a refused one ends in the caller's error()
		return "1".equals(Utility.getSubTagContent(bodyElement, "result"));
	}
}
