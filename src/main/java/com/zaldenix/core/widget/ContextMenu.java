/*
 * Builds its rows from a string array, one white centred TextView per entry, stacked over a grey
 * background that shows as 1-pixel lines between rows. Each row remembers its array index. Tapping
 * a row hides the menu and then passes that index to the callback, which must be set before any
 * row is tapped.
 */
package com.zaldenix.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenix.core.listener.ResultIntCallBack;

/**
 * An in-layout option list, hidden until show(); a tapped item closes it and reports its position
 * to the callback.
 */
public class ContextMenu extends LinearLayout {
	private ResultIntCallBack callback;

	public ContextMenu(Context context) {
		this(context, null);
	}

	public ContextMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffcccccc);
		setVisibility(View.GONE);
		// the grey area around the items takes its taps: a tap there only closes the menu
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setText(String[] items) {
		// The old rows are removed first, so calling setText again replaces the items rather than
		// adding to them.
		removeAllViews();
		// 12 dp converted to pixels for the screen density, e.g. 24 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(items[i]);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			item.setTextColor(Color.BLACK);
			item.setBackgroundColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			// A final copy of i gives each listener its own row index: for three items the rows
			// report 0, 1 and 2.
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					callback.setResult(position);
				}
			});
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 1-pixel top margin leaves a gap where the grey background shows, drawing a
			// divider above every row.
			lp.topMargin = 1;
			addView(item, lp);
		}
	}

	public void setCallback(ResultIntCallBack callback) {
		this.callback = callback;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}
}
