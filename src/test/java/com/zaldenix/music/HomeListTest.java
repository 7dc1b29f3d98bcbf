/*
 * Drives the home song list of the main screen, reached through the splash screen against the test
 * server. It checks paging, categories, the hot list, search and an offline start. The static
 * helpers are shared with HomeRowActionTest: start() or open() returns a screen whose HomeFragment
 * list is bound, and list(), ids() and item() read its rows, reaching the fragment through its
 * private home field. Loads run off the main thread, so each check polls with waitFor until the
 * list shows the expected rows. settle() waits until the start's loads stop rebinding the list
 * before a test acts.
 */
package com.zaldenix.music;

import static com.zaldenix.music.Net.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.core.protocol.news.ReadCountRequest;
import com.zaldenix.core.protocol.news.ReadCountResponse;
import com.zaldenix.core.widget.pulltorefresh.PullToRefreshView;
import com.zaldenix.music.activity.MainActivity;
import com.zaldenix.music.activity.Welcome;
import com.zaldenix.music.fragment.HomeFragment;
import com.zaldenix.music.sqlite.mode.Voa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
	/** The host's part, then Welcome -> MainActivity until the song list is bound. */
	static FragmentActivity start() throws Exception {
		Host.start();
		FragmentActivity main = open();
		settle(main);
		return main;
	}

	static FragmentActivity open() throws Exception {
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The splash screen starts the main screen only after a delay; idling the looper for two
		// seconds lets that start happen, so its intent can be taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = shadowOf(welcome).getNextStartedActivity();
		// MainActivity is built with the splash screen's intent, so whatever the splash screen put
		// in it arrives.
		FragmentActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Waits until the fragment exists and its list has an adapter; the boolean that waitFor
		// returns is not checked here.
		waitFor(() -> home(screen) != null && list(screen).getAdapter() != null);
		return screen;
	}

	/** Waits until the list has stayed bound to one adapter for a second: the start's loads are done. */
	static void settle(Activity main) throws InterruptedException {
		// One-element arrays let the lambda keep state across polls: the adapter last seen and the
		// time it was first seen. Each new adapter restarts the clock, so rebinds at 0 ms and 400
		// ms end the wait at about 1400 ms. The list must already be bound: with a null adapter,
		// since stays 0 and the wait ends at once. open() rules that case out by waiting for an
		// adapter first.
		ListAdapter[] last = { null };
		long[] since = { 0 };
		waitFor(() -> {
			if (list(main).getAdapter() != last[0]) {
				last[0] = list(main).getAdapter();
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
	}

	static HomeFragment home(Activity main) {
		// The fragment is read from MainActivity's private home field by reflection, so renaming
		// that field breaks every helper here.
		return ReflectionHelpers.getField(main, "home");
	}

	static <T extends View> T view(Activity main, int id) {
		// Views are looked up in the fragment's view, not the activity's. The cast is unchecked,
		// so a wrong type fails at the caller.
		return (T) home(main).getView().findViewById(id);
	}

	static ListView list(Activity main) {
		return view(main, android.R.id.list);
	}

	static List<Integer> ids(ListAdapter adapter) {
		List<Integer> ids = new ArrayList<Integer>();
		// A null adapter gives an empty list; every item must be a Voa.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((Voa) adapter.getItem(i)).voaid);
		}
		return ids;
	}

	static List<Integer> ids(Activity main) {
		return ids(list(main).getAdapter());
	}

	static Voa item(Activity main, int position) {
		return (Voa) list(main).getAdapter().getItem(position);
	}

	@Test
	public void startShowsTheNewestPageWithReadCounts() throws Exception {
		Activity main = start();
		// The first page is ten songs, newest first: 1012 down to 1003.
		assertTrue(waitFor(() -> ids(main).size() == 10));
		assertEquals(Arrays.asList(1012, 1003), Arrays.asList(item(main, 0).voaid, item(main, 9).voaid));
		// The read counts for the first and last ids are asked of the server as one comma-joined
		// string. They come back in the same order, so they line up with the rows.
		ReadCountResponse counts = (ReadCountResponse) Net.call(new ReadCountRequest("1012,1003"));
		assertEquals(Arrays.asList(counts.counts), Arrays.asList(item(main, 0).readCount, item(main, 9).readCount));
		waitFor(() -> list(main).getChildCount() > 0);
		TextView times = list(main).getChildAt(0).findViewById(R.id.artical_playtime);
		// A laid-out row shows its count followed by the read-times text.
		assertEquals(counts.counts[0] + main.getString(R.string.newslist_readtimes), times.getText().toString());
	}

	@Test
	public void offlineStartShowsTheStoredSongsAndTheNetworkToast() throws Exception {
		Host.start();
		// No active network plus a proxy port nobody serves make both the connectivity check and
		// every request fail. The old port is restored in finally because system properties
		// outlive the test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
		try {
			Activity main = open();
			assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.check_network))));
			// Offline, the list is filled from the stored songs, highest id first.
			assertEquals(Arrays.asList(1004, 1003, 1002, 1001), ids(main));
			// no stored song in a category: an empty list
			ListAdapter all = list(main).getAdapter();
			view(main, R.id.ll_category_band).performClick();
			// A category tap rebinds the list, so the new adapter is awaited before the count is
			// read.
			assertTrue(waitFor(() -> list(main).getAdapter() != all));
			assertEquals(0, ids(main).size());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void pullUpPagesTheServerForAllAndTheStoredSongsForACategoryPullDownRefreshes() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		PullToRefreshView pull = view(main, R.id.ll_newlist_content);
		// The pull view's listeners are private, so they are fetched by reflection and called
		// directly instead of simulating a drag.
		PullToRefreshView.OnFooterRefreshListener footer = ReflectionHelpers.getField(pull, "footerListener");
		PullToRefreshView.OnHeaderRefreshListener header = ReflectionHelpers.getField(pull, "headerListener");

		footer.onFooterRefresh(pull);
		// the list's own count: the page's rows and paging cursor are in place once the main thread took them
		assertTrue(waitFor(() -> list(main).getCount() == 12));
		// The second page adds the two older songs and ends with 1001.
		assertEquals(1001, item(main, 11).voaid);
		assertTrue(waitFor(() -> !Net.looping(HomeFragment.class.getName()))); // the page's thread ends
		ListAdapter before = list(main).getAdapter();
		footer.onFooterRefresh(pull); // the server has nothing older: the list is bound again, unchanged
		// Rebinding is the only sign that the empty page was handled, so a new adapter is awaited
		// before the unchanged twelve are counted.
		assertTrue(waitFor(() -> list(main).getAdapter() != before));
		assertEquals(12, ids(main).size());

		header.onHeaderRefresh(pull);
		// Pulling down goes back to the first page of ten, newest first.
		assertTrue(waitFor(() -> ids(main).size() == 10));
		assertEquals(1012, item(main, 0).voaid);

		view(main, R.id.ll_category_song).performClick();
		// In a category the list holds only that category's stored songs, so paging further finds
		// nothing new and shows a toast.
		assertTrue(waitFor(() -> ids(main).equals(Arrays.asList(1012, 1009, 1001))));
		footer.onFooterRefresh(pull);
		assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.newpost_no_new_art))));
		assertEquals(3, ids(main).size());
	}

	@Test
	public void categoriesAndTheHotListSetListAndTitle() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		// Each row holds the category button, its title, then its three song ids in ascending
		// order; the list shows them in descending order.
		int[][] categories = { { R.id.ll_category_man, R.string.newpost_category_Male, 1003, 1004, 1007 },
				{ R.id.ll_category_woman, R.string.newpost_category_Female, 1002, 1008, 1011 },
				{ R.id.ll_category_band, R.string.newpost_category_Band, 1005, 1006, 1010 },
				{ R.id.ll_category_song, R.string.newpost_category_Song, 1001, 1009, 1012 } };
		TextView title = view(main, R.id.title);
		for (int[] c : categories) {
			// The category panel is opened before each choice and must be hidden after it.
			view(main, R.id.button_show_category).performClick();
			view(main, c[0]).performClick();
			ListView shown = list(main);
			// the list is told of the cleared rows before it lays out again (here on a new height)
			shown.layout(0, 0, shown.getWidth(), shown.getHeight() - 1);
			assertEquals(View.GONE, view(main, R.id.ll_newlist_category).getVisibility());
			assertTrue(waitFor(() -> ids(main).equals(Arrays.asList(c[4], c[3], c[2]))));
			assertEquals(main.getString(c[1]), title.getText().toString());
		}
		view(main, R.id.ll_category_hot).performClick();
		// The hot list holds all twelve songs, sorted so that no read count is above the one
		// before it.
		assertTrue(waitFor(() -> ids(main).size() == 12));
		assertEquals(main.getString(R.string.newpost_category_hot), title.getText().toString());
		for (int i = 1; i < 12; i++) {
			assertTrue(Integer.parseInt(item(main, i - 1).readCount) >= Integer.parseInt(item(main, i).readCount));
		}
		view(main, R.id.ll_category_all).performClick();
		// All goes back to the first page of ten, led by 1012.
		assertTrue(waitFor(() -> ids(main).size() == 10 && item(main, 0).voaid == 1012));
		assertEquals(main.getString(R.string.newpost_category_all), title.getText().toString());
	}

	@Test
	public void searchShowsHitsPagesOnScrollingAndBackClosesThePanelFirst() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		view(main, R.id.button_show_searchLayout).performClick();
		View panel = view(main, R.id.search_layout);
		assertTrue(panel.isShown());
		EditText input = view(main, R.id.editText_search);
		// Searching with an empty box only shows a toast.
		view(main, R.id.search_icon).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.category_no_search_text))));

		// a page has settled when the list has changed for its rows and again for their read counts
		ListView results = view(main, R.id.search_list);
		// Net.changes gives a change counter in a one-element array; it is reset to 0 by hand
		// below before each page.
		int[] changes = Net.changes(results.getAdapter());
		input.setText("e");
		view(main, R.id.search_icon).performClick();
		assertTrue(waitFor(() -> changes[0] == 3 && results.getChildCount() > 0)); // cleared, rows, counts
		assertEquals(10, results.getCount());
		Voa first = (Voa) results.getAdapter().getItem(0);
		TextView hits = results.getChildAt(0).findViewById(R.id.artical_time);
		assertEquals(main.getString(R.string.nladapter_info1) + first.titleFind + main.getString(R.string.nladapter_info2)
				+ first.textFind + main.getString(R.string.nladapter_info3), hits.getText().toString());

		// Scrolling until the last row is visible and then reporting the idle state is what asks
		// for the next page. The scroll listener is private, so it is fetched by reflection and
		// called directly.
		results.setSelection(9);
		waitFor(() -> results.getLastVisiblePosition() == 9);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(results, "mOnScrollListener");
		changes[0] = 0;
		scroll.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A further page makes two changes, rows then read counts, and takes the hits from 10 to
		// 12.
		assertTrue(waitFor(() -> changes[0] == 2));
		assertEquals(12, results.getCount());
		assertTrue(waitFor(() -> !Net.looping(HomeFragment.class.getName()))); // each page's thread ends
		// the end of the hits: an empty page leaves the hits and the info line as they were
		TextView info = view(main, R.id.textView_search_info);
		String said = info.getText().toString();
		results.setSelection(11);
		waitFor(() -> results.getLastVisiblePosition() == 11);
		changes[0] = 0;
		scroll.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An empty page makes a single change, with no read counts to fetch after it.
		assertTrue(waitFor(() -> changes[0] == 1));
		assertEquals(12, results.getCount());
		assertEquals(said, info.getText().toString());

		input.setText("zebra");
		view(main, R.id.search_icon).performClick();
		// A search with no hits empties the list and says so in the info line.
		assertTrue(waitFor(() -> info.getText().toString().equals(main.getString(R.string.category_no_search_result))));
		assertEquals(0, results.getAdapter().getCount());

		// The first back press closes the open search panel without finishing the screen; only the
		// second press finishes it.
		back(main);
		assertFalse(panel.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity main) {
		// A full key press is a down event then an up event; idling the looper afterwards runs
		// whatever they posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
