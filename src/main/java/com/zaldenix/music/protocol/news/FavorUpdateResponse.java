package com.zaldenix.music.protocol.news;

import com.zaldenix.core.network.xml.kXMLElement;
import com.zaldenix.core.protocol.BaseXMLResponse;

public class FavorUpdateResponse extends BaseXMLResponse {
	@Override
	protected boolean extractBody(kXMLElement headerEleemnt, kXMLElement bodyElement) {
		return true;
	}
}
