/*
 * Timed sentence with translation: one row of the table VoaDetailOp saves and loads.
 */
package com.zaldenix.music.sqlite.mode;

public class VoaDetail {
	public double startTime;
	public double endTime;
	public String paraid="";
	public String idindex="";
	public String sentence="";
	public String sentence_cn="";
	public int voaid;
}
