/*
 * Drives the local-lists screen through its three entries on the main screen: downloaded
 * (localType 0), favourites (1) and heard (2). It checks what each list shows and what deleting a
 * row undoes in the local table, the files and the settings. Rows are seeded through LocalInfoOp
 * before the screen opens. open clicks an entry, checks the localType extra, builds the screen
 * from that intent and waits until every row has a view. tap and select then run the main looper
 * so the app's posted work lands before each assertion.
 */
package com.zaldenix.music;

import static com.zaldenix.music.Net.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.music.activity.LocalNews;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.FavorSynRequest;
import com.zaldenix.music.protocol.news.FavorSynResponse;
import com.zaldenix.music.protocol.news.FavorUpdateRequest;
import com.zaldenix.music.sqlite.op.LocalInfoOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest {
	/**
	 * Writes straight to the local table the screen reads, both to seed rows and to check the
	 * flags after deletions.
	 */
	private final LocalInfoOp local = new LocalInfoOp(RuntimeEnvironment.getApplication());

	/**
	 * The returned screen has a laid-out view for every row, so select can pass
	 * getChildAt(position) safely.
	 */
	private static LocalNews open(int entry, int localType) throws Exception {
		Activity main = HomeListTest.start();
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(localType, intent.getIntExtra("localType", -1));
		LocalNews screen = Robolectric.buildActivity(LocalNews.class, intent).setup().get();
		// getChildCount equals getCount only once the list has made a view per row; select needs
		// those views.
		waitFor(() -> list(screen).getChildCount() == list(screen).getCount());
		return screen;
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.list);
	}

	private static List<Integer> ids(Activity screen) {
		return HomeListTest.ids(list(screen).getAdapter());
	}

	private static void tap(Activity screen, int id) throws InterruptedException {
		screen.findViewById(id).performClick();
		// An already-true condition still runs the looper once for 20 ms, letting the click's
		// posted work finish.
		waitFor(() -> true);
	}

	private static void select(Activity screen, int position) throws InterruptedException {
		// Passes the row's own view, so the screen's item listener gets a real child as it would
		// from a touch.
		list(screen).performItemClick(list(screen).getChildAt(position), position, 0);
		waitFor(() -> true);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void downloadedSongsOpenAndTheirDeletionTakesFilesFlagAndBell() throws Exception {
		// Two downloaded songs, 1003 and 1004, each with four files: the bare id and three mp3
		// names, so deletion can be checked file by file.
		for (int voaid = 1003; voaid <= 1004; voaid++) {
			local.saveData(voaid);
			local.updataByDown(voaid, 1);
			for (String name : new String[] { "", ".mp3", "s.mp3", "B.mp3" }) {
				File file = new File(Constant.videoAddr + voaid + name);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
		}
		// Makes 1003 the bell choice, so deleting 1003 must clear both keys.
		ConfigManager.Instance().putString("bellvoaid", "1003");
		ConfigManager.Instance().putString("belladdress", Constant.videoAddr + "1003.mp3");
		LocalNews screen = open(R.id.local_download, 0);
		assertEquals(screen.getString(R.string.collection_title), title(screen));
		// 1004 is above 1003, so row 1 in the steps below is 1003.
		assertEquals(Arrays.asList(1004, 1003), ids(screen));
		// Opening the downloaded list sets the download counter to the rows found, 2.
		assertEquals(2, DownloadNumManger.downloadNum);

		select(screen, 0); // the first row's panel is open: the tap opens the song
		assertEquals(Study.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1004, VoaDataManager.Instace().voaTemp.voaid);
		// Source 100 marks the downloaded list as where the song came from; PlayRulesTest uses the
		// same value.
		assertEquals(100, VoaDataManager.Instace().source);

		// Edit mode on, then off with nothing picked: a please-select toast, and both rows stay.
		tap(screen, R.id.button_edit);
		tap(screen, R.id.button_edit);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.collection_please_select_art)));
		assertEquals(2, ids(screen).size());

		// Edit on, mark row 1 (1003), then edit off to delete it.
		tap(screen, R.id.button_edit);
		select(screen, 1);
		tap(screen, R.id.button_edit);
		assertEquals(Arrays.asList(1004), ids(screen));
		// The row stays in the table with its download flag "0", since findDataById still finds
		// 1003.
		assertEquals("0", local.findDataById(1003).download);
		for (String name : new String[] { "", ".mp3", "s.mp3", "B.mp3" }) {
			assertFalse(new File(Constant.videoAddr + "1003" + name).exists());
		}
		assertTrue(new File(Constant.videoAddr + "1004.mp3").exists());
		assertNull(ConfigManager.Instance().loadString("bellvoaid"));
		assertNull(ConfigManager.Instance().loadString("belladdress"));
		// The download counter drops from 2 to 1.
		assertEquals(1, DownloadNumManger.downloadNum);
	}

	@Test
	public void favouritesSyncWithTheServerForALoggedInUserElseLogin() throws Exception {
		// One local favourite, 1002, not yet synced.
		local.saveData(1002);
		local.updataByFavor(1002, 1);
		LocalNews screen = open(R.id.local_favor, 1);
		assertEquals(screen.getString(R.string.favourite_title), title(screen));
		assertEquals(Arrays.asList(1002), ids(screen));
		// With no user logged in, sync opens Login instead.
		tap(screen, R.id.button_syncho);
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The server already holds favourite 1001 for user 1001, so the sync must both pull 1001
		// down and push 1002 up.
		Net.call(new FavorUpdateRequest("1001", "1001")); // a favourite kept at the server
		try {
			AccountAndCoinTest.login("tester", "123456");
			tap(screen, R.id.button_syncho);
			// After the sync the list shows 1002 then the pulled 1001, and 1002's synchro flag is
			// "1".
			assertTrue(waitFor(() -> ids(screen).equals(Arrays.asList(1002, 1001))
					&& "1".equals(local.findDataById(1002).synchro)));
			assertTrue(waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.newslist_synchro_success))));
			// The server's list for user 1001 now holds the pushed 1002.
			FavorSynResponse server = (FavorSynResponse) Net.call(new FavorSynRequest("1001"));
			assertTrue(server.localInfos.stream().anyMatch(l -> l.voaid == 1002));

			// Deleting row 1 (1001) clears its favourite flag to "0" and leaves only 1002.
			tap(screen, R.id.button_edit);
			select(screen, 1);
			tap(screen, R.id.button_edit);
			assertEquals(Arrays.asList(1002), ids(screen));
			assertEquals("0", local.findDataById(1001).favourite);
		} finally {
			// Both server favourites are removed whether or not the asserts pass, so later tests
			// start without them.
			Net.call(new FavorUpdateRequest("1001", "1001", "del"));
			Net.call(new FavorUpdateRequest("1001", "1002", "del"));
		}
	}

	@Test
	public void heardSongsShowTheirPlayTimesAndAreDeleted() throws Exception {
		local.saveData(1001);
		local.updataByRead(1001, 1);
		// A read count of 1 and a duration of 125 show as "1", then 125 / 60 = 2 and 125 % 60 = 5
		// between the unit strings.
		local.updataByReadDuration(1001, 125);
		LocalNews screen = open(R.id.local_heard, 2);
		assertEquals(screen.getString(R.string.heard_title), title(screen));
		// The heard list has no sync button.
		assertEquals(View.GONE, screen.findViewById(R.id.button_syncho).getVisibility());
		assertEquals(Arrays.asList(1001), ids(screen));
		TextView times = list(screen).getChildAt(0).findViewById(R.id.artical_playtime);
		assertEquals(screen.getString(R.string.newslist_me_readtimes) + "1 " + screen.getString(R.string.newslist_me_period)
				+ "2" + screen.getString(R.string.me_minute) + "5" + screen.getString(R.string.me_minus),
				times.getText().toString());

		tap(screen, R.id.button_edit);
		select(screen, 0);
		tap(screen, R.id.button_edit);
		assertTrue(ids(screen).isEmpty());
		// Deleting from the heard list clears isread to "0".
		assertEquals("0", local.findDataById(1001).isread);
	}
}
