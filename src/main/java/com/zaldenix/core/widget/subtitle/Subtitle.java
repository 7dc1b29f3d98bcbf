/*
 * A plain holder, one instance per timed line; SubtitleSum lists these and SubtitleSynView shows
 * them.
 */
package com.zaldenix.core.widget.subtitle;

/**
 * One line of text: content is what is shown, english the English line alone, pointInTime its
 * start in seconds.
 */
public class Subtitle {
	public String content;
	public String english;
	public double pointInTime;
}
