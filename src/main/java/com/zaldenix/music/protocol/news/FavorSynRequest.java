/*
 * The user id travels only in the query string and nothing is written to the XML body; the reply
 * is parsed by FavorSynResponse.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.network.xml.XmlSerializer;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseXMLRequest;

import java.io.IOException;

/**
 * 获取用户在服务器上的收藏列表
 */
public class FavorSynRequest extends BaseXMLRequest {
	public FavorSynRequest(String uid) {
		setAbsoluteURI("http://apps.learnapp.example/afterclass/getCollect.jsp?userId=" + uid);
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FavorSynResponse();
	}
}
