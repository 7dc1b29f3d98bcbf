/*
 * Plain data holder for one comment; picbitmap is a SoftReference, so the garbage collector may
 * clear the bitmap when memory runs low.
 */
package com.zaldenix.music.sqlite.mode;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Comment {
	public String id;
	public String shuoshuo;
	public String username="";
	public String createdate;
	public int shuoshuoType;
	public String imgsrc="";
	public String userid;
	public int agreeCount;
	public int againstCount;
	public SoftReference<Bitmap> picbitmap ;
}
