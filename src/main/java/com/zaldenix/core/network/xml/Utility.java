/*
 * Looks up the text of a direct child element by tag name in a tree built by kXMLElement.parse.
 */
package com.zaldenix.core.network.xml;

public class Utility {
	/**
	 * The text of the first child of element with the given tag, or null when there is none.
	 */
	public static String getSubTagContent(kXMLElement element, String tag) {
		for (Object child : element.getChildren()) {
			// Only direct children are searched, in document order, so the first match wins and
			// grandchildren are never looked at.
			if (((kXMLElement) child).getTagName().equals(tag)) {
				return ((kXMLElement) child).getContent();
			}
		}
		return null;
	}
}
