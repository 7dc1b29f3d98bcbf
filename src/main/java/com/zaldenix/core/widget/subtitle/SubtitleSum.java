/*
 * Holds the two timed line lists of one voa and finds the current line by walking the chosen list
 * in order.
 */
package com.zaldenix.core.widget.subtitle;

import java.util.List;

/**
 * The timed lines of one voa: lrcs (song lyrics, set 0) and subtitles (sound text, set 1).
 */
public class SubtitleSum {
	public int voaid;
	public List<Subtitle> subtitles;
	public List<Subtitle> lrcs;

	/**
	 * Returns the 0-based index of the line sung at the given second: the last line that has
	 * started, or 0 before the first line and for an empty set.
	 */
	public int getParagraph(double seconds, int set) {
		List<Subtitle> lines = set == 0 ? lrcs : subtitles;
		int paragraph = 0;
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				// The scan stops at the first line that starts after seconds, so the list must be
				// in time order. With starts at 0, 5 and 9 s, second 6 gives index 1.
				if (lines.get(i).pointInTime <= seconds) {
					paragraph = i;
				} else {
					break;
				}
			}
		}
		return paragraph;
	}
}
