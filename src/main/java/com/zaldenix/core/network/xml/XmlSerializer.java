package com.zaldenix.core.network.xml;

/**
 * Handed to BaseXMLRequest.fillBody. The app's XML requests are GETs whose values are all in the
 * address, so nothing is written into it.
 */
public class XmlSerializer {
}
