/*
 * Touch handling decides who scrolls. onInterceptTouchEvent leaves events with the list until a
 * move passes the touch slop at an end the list has reached, then takes the gesture for
 * onTouchEvent. Moves drag the header's top margin by half the finger distance. On release the
 * header or footer is either locked in view, with its listener called, or sprung back to -height.
 * State lives in pull, refreshing and lastY. While refreshing, no new pull starts until
 * onHeaderRefreshComplete or onFooterRefreshComplete restores the margin.
 */
package com.zaldenix.core.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenix.lib.R;

/**
 * Vertical layout: header, the list given in XML, footer. The header sits above the top (margin -H).
 * Pulling down a list that is at its top shows the header and, past its height, refreshes; pulling up
 * a list at its bottom moves everything up to show the footer and loads more.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Which end the current gesture is pulling. It is NONE until startPull picks one, and it is
	 * cleared on every down and up.
	 */
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	/**
	 * height is 60 dp in pixels, the size of both the header and the footer. slop is the system
	 * distance a finger must move before a touch counts as a drag.
	 */
	private final int height, slop;
	private LinearLayout header;
	private TextView headerText, updatedText, footerText;
	private AdapterView<?> list;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private int pull = NONE;
	private boolean refreshing;
	/**
	 * Raw screen Y of the finger at the last down. Every dy is measured from it, so a drag is
	 * judged by its total distance, not move by move.
	 */
	private float lastY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The last AdapterView among the inflated children becomes the list. Without one, list
		// stays null and no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				list = (AdapterView<?>) getChildAt(i);
			}
		}
		header = new LinearLayout(getContext());
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = text(R.string.pull_to_refresh_pull);
		updatedText = text(0);
		header.addView(headerText);
		header.addView(updatedText);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		// A negative top margin equal to its height hides the header above the top edge; pulling
		// raises the margin towards 0.
		lp.topMargin = -height;
		addView(header, 0, lp);
		footerText = text(R.string.pull_to_refresh_footer_pull);
		// The footer is added after the list, so it comes into view only when the whole column is
		// shifted up by the header margin going below -height.
		addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	private TextView text(int res) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		if (res != 0) {
			view.setText(res);
		}
		return view;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setLastUpdated(String time) {
		// The update line stays empty until this is called, because text(0) sets no text.
		updatedText.setText(getContext().getString(R.string.pull_to_refresh_updated, time));
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerText.setText(R.string.pull_to_refresh_pull);
		// Both completions reset the same header margin, since that margin is the only thing that
		// moves for either end.
		setMargin(-height);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerText.setText(R.string.pull_to_refresh_footer_pull);
		setMargin(-height);
	}

	private void setMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	private int margin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private boolean atTop() {
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		int last = list.getChildCount() - 1;
		// Likewise, the last item must be visible and end within the bottom padding; with no
		// children, the position check alone decides.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& (last < 0 || list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	/** Starts a pull when the move is long enough and the list is at that end. */
	private boolean startPull(float dy) {
		// Only moves longer than slop count: with a slop of 16 px, a 10 px move leaves the list
		// scrolling.
		if (!refreshing && list != null && Math.abs(dy) > slop) {
			if (dy > 0 && atTop()) {
				pull = HEADER;
			} else if (dy < 0 && atBottom()) {
				pull = FOOTER;
			}
		}
		// A pull once chosen stays chosen, since pull is cleared only on down, up and cancel.
		return pull != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			pull = NONE;
			return false;
		}
		// Returning true takes the rest of the gesture from the list, so later moves arrive in
		// onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getRawY() - lastY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - lastY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull == HEADER) {
				// Half the drag distance becomes margin, so the header is fully out after a drag
				// of twice its height, e.g. 240 px for a 120 px header. Upward movement is ignored
				// here.
				setMargin(-height + (int) Math.max(0, dy) / 2);
				// The label switches to release once the header is fully out, which is also the
				// point where letting go starts a refresh.
				headerText.setText(margin() >= 0 ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
			} else if (pull == FOOTER) {
				// Upward drags push the margin below -height. At -2 × height the column has risen
				// by the footer's height, e.g. after a 240 px upward drag with a 120 px footer.
				setMargin(-height + (int) Math.min(0, dy) / 2);
				footerText.setText(margin() <= -2 * height ? R.string.pull_to_refresh_footer_release
						: R.string.pull_to_refresh_footer_pull);
			} else {
				// Events the children did not take arrive here without a pull, and one can still
				// start once the move passes slop.
				startPull(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold: the margin is pinned so the header stays shown during
			// the refresh, and refreshing blocks new pulls.
			if (pull == HEADER && margin() >= 0) {
				refreshing = true;
				setMargin(0);
				headerText.setText(R.string.pull_to_refresh_refreshing);
				headerListener.onHeaderRefresh(this);
			} else if (pull == FOOTER && margin() <= -2 * height) {
				refreshing = true;
				setMargin(-2 * height);
				footerText.setText(R.string.pull_to_refresh_footer_loading);
				footerListener.onFooterRefresh(this);
			} else if (pull != NONE) {
				setMargin(-height);
			}
			pull = NONE;
			break;
		}
		// Always true, so this view keeps receiving the rest of any gesture whose down reaches it.
		return true;
	}
}
