/*
 * Receives the word from a long press and the index of a tapped line in SubtitleSynView.
 */
package com.zaldenix.core.widget.subtitle;

public interface TextPageSelectTextCallBack {
	void selectTextEvent(String text);

	void selectParagraph(int paragraph);
}
