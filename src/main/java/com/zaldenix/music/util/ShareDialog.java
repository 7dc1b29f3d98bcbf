/*
 * Builds a title-less dialog and fills a GridView from two parallel arrays through a
 * SimpleAdapter. The dialog shows itself at the end of the constructor. Callers attach the item
 * and cancel listeners afterwards, and clicks do nothing until they do.
 */
package com.zaldenix.music.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zaldenix.music.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The share targets in a grid; it shows itself when created. Each item is a map with "ItemImage"
 * and "ItemText", the label CallPlatform dispatches on.
 */
public class ShareDialog extends Dialog {
	/**
	 * TEXTS and IMAGES are paired by index and must have equal length; the loop runs over TEXTS.
	 */
	private static final String[] TEXTS = { "QQ", "微信好友", "微信朋友圈", "新浪微博", "QQ空间", "邮件" };
	private static final int[] IMAGES = { R.drawable.share_qq, R.drawable.share_wechat,
			R.drawable.share_moments, R.drawable.share_weibo, R.drawable.share_qzone,
			R.drawable.share_email };
	private GridView grid;

	public ShareDialog(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < TEXTS.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", IMAGES[i]);
			item.put("ItemText", TEXTS[i]);
			items.add(item);
		}
		grid = (GridView) findViewById(R.id.share_grid);
		// SimpleAdapter binds by key: the int under ItemImage sets share_item_image and the string
		// under ItemText sets share_item_text.
		grid.setAdapter(new SimpleAdapter(context, items, R.layout.item_share,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.share_item_image, R.id.share_item_text }));
		show();
	}

	public void setCancelButtonOnClickListener(View.OnClickListener l) {
		findViewById(R.id.share_cancel).setOnClickListener(l);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		grid.setOnItemClickListener(l);
	}
}
