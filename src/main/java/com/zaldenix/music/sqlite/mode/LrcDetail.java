/*
 * Timed lyric sentence with translation; LrcDetailOp saves and loads every field except isRead.
 */
package com.zaldenix.music.sqlite.mode;

public class LrcDetail {
	public double startTime;
	public double endTime;
	public String paraid="";
	public String idindex="";
	public String sentence="";
	public String sentence_cn="";
	public int voaid;
	public boolean isRead;
}
