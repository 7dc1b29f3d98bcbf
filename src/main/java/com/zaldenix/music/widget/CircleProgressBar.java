/*
 * Adds nothing to RoundProgressBar except its own class name; the two constructors cover creation
 * from code and inflation from XML with attributes.
 */
package com.zaldenix.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenix.core.widget.RoundProgressBar;

/**
 * The ring progress of the sentence buttons; the same view as RoundProgressBar.
 */
public class CircleProgressBar extends RoundProgressBar {
	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
