/*
 * Builds a tree of elements from XML text with a pull parser, keeping each element's tag, trimmed
 * text and children in document order. parse walks the event stream once with a stack of open
 * elements. A start tag attaches a new element to the top of the stack and pushes it, text is
 * added to the top element, and an end tag pops and trims it.
 */
package com.zaldenix.core.network.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.Vector;

/**
 * One element of an XML answer: its tag, its text and its child elements.
 */
public class kXMLElement {
	private String tagName;
	/**
	 * Starts as "" so that text events can be appended with += without a null check.
	 */
	private String content = "";
	private Vector children = new Vector();

	public String getTagName() {
		return tagName;
	}

	public String getContent() {
		return content;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * The root element of the text, or null when it is not XML.
	 */
	public static kXMLElement parse(String text) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(text));
			Vector<kXMLElement> open = new Vector<kXMLElement>();
			kXMLElement root = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					kXMLElement element = new kXMLElement();
					element.tagName = parser.getName();
					if (open.isEmpty()) {
						root = element;
					} else {
						open.lastElement().children.add(element);
					}
					open.add(element);
				} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
					// All text between child elements joins the parent: <a>x<b/>y</a> gives a the
					// content "xy".
					open.lastElement().content += parser.getText();
				} else if (event == XmlPullParser.END_TAG) {
					kXMLElement element = open.remove(open.size() - 1);
					// Trimming waits for the end tag, so inner spaces survive and only the ends of
					// the joined text are cut.
					element.content = element.content.trim();
				}
			}
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including malformed XML, gives null rather than a partial tree.
			return null;
		}
	}
}
