/*
 * setSubtitleSum rebuilds the child column from the chosen list. snyParagraph then moves a single
 * highlight, tracked in current, through the lines, and unsnyParagraph, clear and initScrollView
 * reset current to -1. Every line's touch listener records the touch point before its click
 * handlers run, so a long press can find the character under the finger and wordAt can widen it to
 * a word. Taps and long presses reach the TextPageSelectTextCallBack only when one is set.
 */
package com.zaldenix.core.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Scrollable lyric text, one TextView per line (index = position in the list, from 0). Tapping a
 * line selects that paragraph; a long press hands back the word under the finger.
 */
public class SubtitleSynView extends ScrollView {
	private static final int NORMAL = 0xFF666666;
	private static final int HIGHLIGHT = 0xFF2E7CD6;
	/**
	 * The ScrollView's single child, as a ScrollView allows only one; every line TextView lives in
	 * it.
	 */
	private final LinearLayout lines;
	private TextPageSelectTextCallBack tpstcb;
	/**
	 * When false, lines are still highlighted but the view never scrolls, so the user's own scroll
	 * position is kept.
	 */
	private boolean syncho;
	/**
	 * Index of the highlighted line, or -1 when no line is highlighted.
	 */
	private int current = -1;
	private float touchX, touchY;

	public SubtitleSynView(Context context) {
		this(context, null);
	}

	public SubtitleSynView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		addView(lines, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** set 0 shows the song lyrics (lrcs), set 1 the spoken text (subtitles). */
	public void setSubtitleSum(SubtitleSum sum, int set) {
		// Clearing first drops both the old lines and the highlight index, so the index can never
		// point into a different list.
		clear();
		List<Subtitle> list = set == 0 ? sum.lrcs : sum.subtitles;
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			lines.addView(line(list.get(i).content, i));
		}
	}

	private TextView line(String text, final int index) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(NORMAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setPadding(10, 12, 10, 12);
		tv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchX = event.getX();
				touchY = event.getY();
				// Returning false lets the touch go on to click and long-click handling; only the
				// coordinates are kept.
				return false;
			}
		});
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tpstcb != null) {
					tpstcb.selectParagraph(index);
				}
			}
		});
		tv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (tpstcb != null) {
					TextView t = (TextView) v;
					// getOffsetForPosition turns the saved x and y inside the TextView into a
					// character index, which wordAt widens to a word.
					tpstcb.selectTextEvent(wordAt(t.getText().toString(),
							t.getOffsetForPosition(touchX, touchY)));
				}
				// Returning true consumes the long press, so no click also fires for the same
				// touch.
				return true;
			}
		});
		return tv;
	}

	/** The run of non-space characters around offset (a word with its punctuation, or a phrase). */
	private static String wordAt(String text, int offset) {
		if (text.length() == 0) {
			return text;
		}
		// The offset is clamped into the text: an offset past the end of "red fox" becomes 6, the
		// x, and the result is fox.
		offset = Math.max(0, Math.min(offset, text.length() - 1));
		int start = offset, end = offset;
		// Walk left while the character before start is not whitespace, then right while the one
		// at end is not; for "red fox" and offset 1 this gives start 0, end 3, "red".
		while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
			start--;
		}
		while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
			end++;
		}
		// start and end stay equal only when the offset sits on whitespace preceded by whitespace
		// or the text's start, and then that one character is returned. On the space right after a
		// word, e.g. offset 3 in "red fox", the word before it, red, is returned.
		return end > start ? text.substring(start, end) : text.substring(offset, offset + 1);
	}

	public void setTpstcb(TextPageSelectTextCallBack tpstcb) {
		this.tpstcb = tpstcb;
	}

	public void setSyncho(boolean syncho) {
		this.syncho = syncho;
	}

	/** Highlights line paragraph and, while sync is on, scrolls it to the middle. */
	public void snyParagraph(int paragraph) {
		// Out-of-range indexes leave the current highlight as it is; this covers -1 and any index
		// when no lines are loaded.
		if (paragraph < 0 || paragraph >= lines.getChildCount()) {
			return;
		}
		unsnyParagraph();
		current = paragraph;
		TextView tv = (TextView) lines.getChildAt(paragraph);
		tv.setTextColor(HIGHLIGHT);
		if (syncho) {
			// Scrolls so the line's centre meets the view's centre: a line at top 800, 40 px high,
			// in a 600 px view scrolls to 520. ScrollView clamps values outside its range.
			smoothScrollTo(0, tv.getTop() + tv.getHeight() / 2 - getHeight() / 2);
		}
	}

	public void unsnyParagraph() {
		// The bounds check covers current being -1 when nothing is highlighted.
		if (current >= 0 && current < lines.getChildCount()) {
			((TextView) lines.getChildAt(current)).setTextColor(NORMAL);
		}
		current = -1;
	}

	public void clear() {
		lines.removeAllViews();
		current = -1;
	}

	/** Back to the top with no line highlighted. */
	public void initScrollView() {
		unsnyParagraph();
		// scrollTo jumps at once, unlike the smooth scroll used while syncing.
		scrollTo(0, 0);
	}
}
