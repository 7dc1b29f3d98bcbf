/*
 * Checks the server's song lists through Net.call. It covers the paged title list and its storage
 * in VoaOp, the hot list, search with and without a category, and the read counter. The seeds are
 * twelve songs, 1001 to 1012. Pages hold ten, highest id first, and the next page is asked for by
 * the last id seen.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldenix.core.protocol.news.ReadCountAddRequest;
import com.zaldenix.core.protocol.news.ReadCountRequest;
import com.zaldenix.core.protocol.news.ReadCountResponse;
import com.zaldenix.music.protocol.news.HotRequest;
import com.zaldenix.music.protocol.news.HotResponse;
import com.zaldenix.music.protocol.news.SearchRequest;
import com.zaldenix.music.protocol.news.SearchResponse;
import com.zaldenix.music.protocol.news.TitleRequest;
import com.zaldenix.music.protocol.news.TitleResponse;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.VoaOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListServerTest {
	/**
	 * Reduces songs to ids so lists compare by content and order alone.
	 */
	static List<Integer> ids(List<Voa> voas) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Voa voa : voas) {
			ids.add(voa.voaid);
		}
		return ids;
	}

	@Test
	public void songPagesAreSavedAndReadBackByPageCategoryAndId() throws Exception {
		// "0" asks for the first page; total counts all 12 songs, not just the page.
		TitleResponse first = (TitleResponse) Net.call(new TitleRequest("0"));
		assertEquals(12, first.total);
		assertEquals(Arrays.asList(1012, 1011, 1010, 1009, 1008, 1007, 1006, 1005, 1004, 1003),
				ids(first.voasTemps));
		assertEquals("http://static.music-app.example/images/song/1012.jpg",
				first.voasTemps.get(0).pic);
		// Passing the last id shown, 1003, yields the rest: 1002 and 1001.
		TitleResponse next = (TitleResponse) Net.call(new TitleRequest("1003"));
		assertEquals(Arrays.asList(1002, 1001), ids(next.voasTemps));

		VoaOp op = new VoaOp(RuntimeEnvironment.getApplication());
		op.saveData(first.voasTemps);
		// Arguments are row count then offset: 10 rows from 0, then from 10, where only 1002 and
		// 1001 remain.
		assertEquals(ids(first.voasTemps), ids(op.findDataByPage(10, 0)));
		assertEquals(Arrays.asList(1002, 1001), ids(op.findDataByPage(10, 10)));
		// Category comes first: category 4 holds 1012, 1009 and 1001 among the stored rows.
		assertEquals(Arrays.asList(1012, 1009, 1001), ids(op.findDataByPageAndCategory(4, 10, 0)));
		assertEquals("Home on the Range", op.findDataById(1005).title);
		// An unknown id gives null.
		assertNull(op.findDataById(999));
	}

	@Test
	public void hotListAndSearchWithAndWithoutCategory() throws Exception {
		HotResponse hot = (HotResponse) Net.call(new HotRequest());
		assertEquals(12, hot.voasTemps.size());

		SearchResponse star = (SearchResponse) Net.call(new SearchRequest("little star", 1));
		assertEquals(Arrays.asList(1001), ids(star.voasTemps));
		// titleFind and textFind are numeric strings; both are positive because the phrase is in
		// the title and in the text.
		assertTrue(Integer.parseInt(star.voasTemps.get(0).titleFind) > 0);
		assertTrue(Integer.parseInt(star.voasTemps.get(0).textFind) > 0);

		// the whole text is searched: no song has "star & moon" or "little#"
		assertEquals(0, ((SearchResponse) Net.call(new SearchRequest("star & moon", 1))).total);
		// The three-argument form adds a category, here 4, between the text and the page.
		assertEquals(0, ((SearchResponse) Net.call(new SearchRequest("little#", 4, 1))).total);

		// A one-letter query fills more than a page: page 1 holds 10 and page 2 holds total - 10.
		SearchResponse o = (SearchResponse) Net.call(new SearchRequest("o", 1));
		SearchResponse oNext = (SearchResponse) Net.call(new SearchRequest("o", 2));
		assertEquals(10, o.voasTemps.size());
		assertEquals(o.total - 10, oNext.voasTemps.size());

		// Every result of a category-2 search has category "2".
		SearchResponse woman = (SearchResponse) Net.call(new SearchRequest("the", 2, 1));
		assertTrue(woman.voasTemps.size() > 0);
		for (Voa voa : woman.voasTemps) {
			assertEquals("2", voa.category);
		}
	}

	@Test
	public void readCountAddIsSeenByTheNextReadCount() throws Exception {
		// Counts come back as strings in request order: index 0 for 1002, index 1 for 1001.
		ReadCountResponse before = (ReadCountResponse) Net.call(new ReadCountRequest("1002,1001"));
		assertEquals(2, before.counts.length);
		Net.call(new ReadCountAddRequest("1001"));
		ReadCountResponse after = (ReadCountResponse) Net.call(new ReadCountRequest("1002,1001"));
		// Only 1001's count rises by one; 1002's is unchanged.
		assertEquals(before.counts[0], after.counts[0]);
		assertEquals(Integer.parseInt(before.counts[1]) + 1, Integer.parseInt(after.counts[1]));
	}
}
