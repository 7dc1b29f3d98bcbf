/*
 * Base of the XML requests, like BaseJSONRequest but with an XmlSerializer for fillBody.
 */
package com.zaldenix.core.protocol;

import com.zaldenix.core.network.xml.XmlSerializer;

import java.io.IOException;

public abstract class BaseXMLRequest extends BaseHttpRequest {
	protected abstract void fillBody(XmlSerializer serializer) throws IOException;
}
