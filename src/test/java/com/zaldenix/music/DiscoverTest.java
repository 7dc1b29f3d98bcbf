/*
 * Drives the discover tab of the main screen under Robolectric, against the test server started by
 * Host.start, and checks that each entry opens the right screen with the right content. Every test
 * first calls discover() to reach the tab. Then open() clicks an entry and builds the activity
 * from the intent that click started, so a click that starts nothing fails in launch. names() and
 * url() read back what the opened screen shows: the rows of its list, or the last URL its web view
 * loaded. Results that come over the network are polled with Net.waitFor rather than read at once.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.core.activity.Login;
import com.zaldenix.core.activity.Web;
import com.zaldenix.core.util.MD5;
import com.zaldenix.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	/**
	 * Set by discover(); open() reads the intents this screen started through its shadow.
	 */
	private MainActivity main;

	/**
	 * Starts the host, builds MainActivity and polls until the raffle entry is inflated, because
	 * the tab's views are looked up by id on the activity. Idling the main looper after the tab
	 * click runs the switch before a test touches the tab.
	 */
	private void discover() throws Exception {
		Host.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Net.waitFor(() -> main.findViewById(R.id.raffle) != null));
		main.findViewById(R.id.tab_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps an entry of the discover page and opens the screen it starts
	private Activity open(int id) throws Exception {
		main.findViewById(id).performClick();
		return launch(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Builds the started activity with its own intent, so extras set by the caller reach the new
	 * screen. The class comes from the intent's component name, so an intent without a component
	 * fails here.
	 */
	private static Activity launch(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Waits for the list to be bound, then copies its items in adapter order. Each item is cast to
	 * String, so a list holding other row types fails here.
	 */
	private static List<String> names(Activity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertTrue(Net.waitFor(() -> list.getAdapter() != null));
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) list.getAdapter().getItem(i);
		}
		return Arrays.asList(names);
	}

	/**
	 * The web view's last loaded URL as Robolectric's shadow recorded it, that is, the page a web
	 * screen was told to show.
	 */
	private static String url(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	@Test
	public void raffleAsksForLoginThenOpensTheSignedPage() throws Exception {
		discover();
		main.findViewById(R.id.raffle).performClick();
		// Logged out, the first tap only starts the login screen; the raffle itself is not opened
		// yet.
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AccountAndCoinTest.login("tester", "123456").startsWith("ok"));

		ImageView mark = (ImageView) main.findViewById(R.id.new_image);
		// The resource the mark was drawn from before the raffle opens, kept to show that opening
		// it swaps the mark to the go drawable.
		int before = shadowOf(mark.getDrawable()).getCreatedFromResId();
		Activity web = open(R.id.raffle);
		assertEquals(R.drawable.go, shadowOf(mark.getDrawable()).getCreatedFromResId());
		assertTrue(before != R.drawable.go);
		assertEquals(web.getString(R.string.discover_raffle_title),
				((TextView) web.findViewById(R.id.title)).getText().toString());
		// The signed link carries the uid and a token that is the MD5 of the uid followed by a
		// fixed string. Here the uid is 1001, the account the login above gives.
		String page = url(web);
		assertEquals("http://m.zaldenix.com/m_login/present.jsp?uid=1001&token="
				+ MD5.getMD5ofStr("1001zaldenix"), page);
		// The link is fetched for real, so the test server must answer it. The page must name the
		// user and must not contain the failure text.
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("tester") && !html.contains("验证失败"));
		}
	}

	@Test
	public void appListsAndClassesOpenTheirPages() throws Exception {
		discover();
		Activity news = open(R.id.news);
		assertEquals(Arrays.asList("英语新闻慢速听", "每日英语新闻"), names(news));
		ListView list = (ListView) news.findViewById(R.id.list);
		// Position 1 is the second title; the web page it opens shows that title and a URL ending
		// in a fragment.
		list.performItemClick(null, 1, 1);
		Activity web = launch(shadowOf(news).getNextStartedActivity());
		assertEquals("http://app.zaldenix.com/android#news-daily", url(web));
		assertEquals("每日英语新闻", ((TextView) web.findViewById(R.id.title)).getText().toString());

		assertEquals(Arrays.asList("四级词汇", "六级听力"), names(open(R.id.exam)));
		assertEquals(Arrays.asList("英语语法入门", "英文歌曲发音课"), names(open(R.id.mob)));
		// The all entry opens no list, only the page at the base address.
		assertEquals("http://app.zaldenix.com/android", url(open(R.id.all)));
	}

	@Test
	public void wordLookedUpAndCollectedShowsInTheCollection() throws Exception {
		discover();
		Activity search = open(R.id.search_word);
		EditText text = (EditText) search.findViewById(R.id.search_word_text);
		TextView def = (TextView) search.findViewById(R.id.word_card_def);
		// An unknown word shows the unknown text and leaves the collect button disabled, so
		// nothing can be collected for it.
		text.setText("zzzz");
		search.findViewById(R.id.search_word_button).performClick();
		assertTrue(Net.waitFor(() -> def.getText().toString().equals(search.getString(R.string.screen_word_unknown))));
		assertFalse(search.findViewById(R.id.word_card_collect).isEnabled());

		// The surrounding spaces and the capital letter are dropped: the collected entry below
		// reads star, not Star.
		text.setText(" Star ");
		search.findViewById(R.id.search_word_button).performClick();
		assertTrue(Net.waitFor(() -> def.getText().toString().equals("n. 星星")));
		assertEquals("[stɑː]", ((TextView) search.findViewById(R.id.word_card_pron)).getText().toString());
		search.findViewById(R.id.word_card_collect).performClick();

		// Collecting is checked in a freshly opened collection screen. It must hold exactly this
		// one entry, written as word, pronunciation, newline, definition.
		ListView words = (ListView) open(R.id.collect_word).findViewById(R.id.word_collection_list);
		assertEquals(1, words.getAdapter().getCount());
		assertEquals("star  [stɑː]\nn. 星星", words.getAdapter().getItem(0));
	}

	@Test
	public void sayingShowsTheDaysSaying() throws Exception {
		discover();
		Activity saying = open(R.id.saying);
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/data/sayings.txt"));
		String[] today = lines.get((int) (LocalDate.now().toEpochDay() % lines.size())).split("\\|");
		TextView english = (TextView) saying.findViewById(R.id.saying_english);
		assertTrue(Net.waitFor(() -> english.getText().toString().equals(today[0])));
		assertEquals(today[1], ((TextView) saying.findViewById(R.id.saying_chinese)).getText().toString());
	}
}
