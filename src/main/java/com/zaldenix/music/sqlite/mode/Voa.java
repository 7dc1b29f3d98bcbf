/*
 * A plain mutable holder with public fields and no behaviour; readCount, titleFind and textFind
 * are kept as strings.
 */
package com.zaldenix.music.sqlite.mode;

/**
 * A song (table voa). desc is the column desccn; titleFind and textFind are search hit counts;
 * isDelete marks a list row for deletion.
 */
public class Voa {
	public int voaid;
	public String title;
	public String desc;
	public String category;
	public String sound;
	public String song;
	public String singer;
	public String announcer;
	public String pic;
	public String createtime;
	public String readCount;
	public String titleFind;
	public String textFind;
	public boolean isDelete;
}
