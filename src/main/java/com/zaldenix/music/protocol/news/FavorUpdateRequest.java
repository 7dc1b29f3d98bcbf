/*
 * Adds or removes a favourite through updateCollect.jsp, with userId and voaId in the query. The
 * three-argument form appends type=del, and FavorUpdateResponse parses the reply.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.network.xml.XmlSerializer;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseXMLRequest;

import java.io.IOException;

/**
 * 收藏操作
 */
public class FavorUpdateRequest extends BaseXMLRequest {
	public FavorUpdateRequest(String uid, String voaid) {
		setAbsoluteURI("http://apps.learnapp.example/afterclass/updateCollect.jsp" + "?userId=" + uid + "&voaId=" + voaid);
	}
	// 取消收藏
	public FavorUpdateRequest(String uid, String voaid, String mode) {
		// Only the choice of constructor matters: any mode value, including null, selects the
		// removal URL.
		setAbsoluteURI("http://apps.learnapp.example/afterclass/updateCollect.jsp" + "?userId=" + uid + "&voaId=" + voaid+"&type=del");
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FavorUpdateResponse();
	}

}
