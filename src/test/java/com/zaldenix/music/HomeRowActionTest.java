/*
 * Checks the buttons on each row of the home song list: opening a song, favouring, downloading,
 * setting a song as the alarm bell, sharing and talking. It reuses HomeListTest's start() and list
 * helpers and reads local flags through LocalInfoOp. It also reaches shared singletons such as
 * ConfigManager, DownloadManager and VoaDataManager directly, so state left in them, or on the
 * test server, carries into later tests unless it is reset. row() and tap() find a row's child
 * view and click it, then call waitFor with a condition that is already true before the next
 * check.
 */
package com.zaldenix.music;

import static com.zaldenix.music.HomeListTest.ids;
import static com.zaldenix.music.HomeListTest.item;
import static com.zaldenix.music.HomeListTest.list;
import static com.zaldenix.music.HomeListTest.start;
import static com.zaldenix.music.Net.waitFor;
import static com.zaldenix.music.HomeListTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.manager.DownloadManager;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.FavorSynRequest;
import com.zaldenix.music.protocol.news.FavorSynResponse;
import com.zaldenix.music.sqlite.mode.DownloadFile;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.sqlite.op.VoaDetailOp;
import com.zaldenix.music.thread.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/** A tall screen: a download's ring needs its row laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class HomeRowActionTest {
	/**
	 * Reads the local flag table. info() turns a missing row into a new LocalInfo, so flag checks
	 * need no null test.
	 */
	private final LocalInfoOp local = new LocalInfoOp(RuntimeEnvironment.getApplication());

	@Before
	public void freshCounters() {
		// The manager is obtained before the count is zeroed. Each test then starts from zero, so
		// in the download test the sixth tap is the one that charges coins.
		DownloadNumManger.instance();
		DownloadNumManger.downloadNum = 0; // static: it outlives a test
	}

	static View row(Activity main, int position) throws InterruptedException {
		// Waits until enough rows are laid out, then maps the adapter position to a child index by
		// subtracting the first visible position, because children exist only for visible rows.
		waitFor(() -> list(main).getChildCount() > position);
		ListView list = list(main);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(Activity main, int position, int id) throws InterruptedException {
		row(main, position).findViewById(id).performClick();
		waitFor(() -> true);
	}

	private LocalInfo info(int voaid) {
		// A song that was never touched has no row, so a new LocalInfo for its id is returned
		// instead.
		LocalInfo info = local.findDataById(voaid);
		return info == null ? new LocalInfo(voaid) : info;
	}

	private static void setVip(String uid, int vip) throws Exception {
		// Waits for the test server, then asks its test endpoint to set a uid's VIP flag; the
		// response body is not read.
		Net.awaitServer();
		new URL("http://api.learnapp.example/test/setvip.jsp?uid=" + uid + "&vip=" + vip).openStream().close();
	}

	private static boolean serverFavours(int voaid) {
		try {
			// Syncs uid 1001's favourites and looks for the id; a null list counts as not
			// favoured.
			FavorSynResponse sync = (FavorSynResponse) Net.call(new FavorSynRequest("1001"));
			return sync.localInfos != null && sync.localInfos.stream().anyMatch(l -> l.voaid == voaid);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String opened(Activity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Returns the class name of the next started screen, or the data URI when the intent names
		// no component, or null when nothing was started. Taking the intent removes it from the
		// shadow's queue, so a later call sees only newer starts.
		return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
	}

	@Test
	public void aRowOpensStudyLatelyOpensTheLastPlayedSongALongPressToasts() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		ListView list = list(main);
		// A tap on position 2 opens Study with that song as the current one and a source of 0.
		list.performItemClick(row(main, 2), 2, 0);
		waitFor(() -> true);
		assertEquals(Study.class.getName(), opened(main));
		assertEquals(item(main, 2).voaid, VoaDataManager.Instace().voaTemp.voaid);
		assertEquals(0, VoaDataManager.Instace().source);

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(main, 1), 1, 0));
		assertTrue(waitFor(() -> ShadowToast.showedToast("请在右侧点击下拉图标后设定音乐闹钟")));

		view(main, R.id.button_lately).performClick(); // nothing played yet: nothing to open
		waitFor(() -> true);
		assertNull(opened(main));
		// Once a last-played id is stored, the lately button opens Study on that song.
		ConfigManager.Instance().putInt("lately", 1007); // as Study keeps the song it plays
		view(main, R.id.button_lately).performClick();
		waitFor(() -> true);
		assertEquals(Study.class.getName(), opened(main));
		assertEquals(1007, VoaDataManager.Instace().voaTemp.voaid);
	}

	@Test
	public void favouriteOnAndOffIsSyncedToTheServer() throws Exception {
		AccountAndCoinTest.login("tester", "123456");
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		int voaid = item(main, 4).voaid;
		// Tapping favour on the fifth row flags it locally and marks it synchronised once the
		// server has taken it; the server's list then holds the song.
		tap(main, 4, R.id.favor);
		assertTrue(waitFor(() -> "1".equals(info(voaid).synchro)));
		assertEquals("1", info(voaid).favourite);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.newslist_isfavor)));
		assertTrue(serverFavours(voaid));

		// A second tap clears the local flag and removes the song at the server.
		tap(main, 4, R.id.favor);
		assertEquals("0", info(voaid).favourite);
		assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.newslist_nofavor))));
		assertTrue(waitFor(() -> !serverFavours(voaid)));
	}

	@Test
	public void downloadsSaveTheFilesFetchDetailsAndChargeCoinsAfterFive() throws Exception {
		AccountAndCoinTest.login("lily", "abcdef");
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		// Each tap marks the song as in progress at once, and a freshly built row view shows the
		// progress ring. The sixth tap is the one that charges coins.
		for (int i = 0; i < 6; i++) { // songs 1012 .. 1007
			row(main, i).findViewById(R.id.download).performClick();
			assertEquals("2", info(item(main, i).voaid).download); // in progress: the row shows the ring
			assertEquals(View.VISIBLE, list(main).getAdapter().getView(i, null, list(main))
					.findViewById(R.id.roundProgressBar).getVisibility());
			waitFor(() -> true);
		}
		assertTrue(waitFor(() -> ShadowToast.showedToast("本次下载扣除20积分")));
		for (int voaid = 1012; voaid >= 1007; voaid--) {
			int id = voaid;
			assertTrue(waitFor(() -> "1".equals(info(id).download)));
			// Each finished download leaves three files, the plain name plus the s and B variants,
			// and stores its details locally.
			for (String name : new String[] { "", "s", "B" }) {
				assertTrue(new File(Constant.videoAddr + voaid + name + Constant.append).exists());
			}
			assertTrue(waitFor(() -> new VoaDetailOp(main).findDataByVoaId(id) != null));
		}
		// Once every download has finished, the manager's queue is empty.
		assertTrue(DownloadManager.Instance().fileList.isEmpty());
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.image_downed).getVisibility());
	}

	@Test
	public void aDownloadCutShortEndsAsAFailure() throws Exception {
		ServerSocket server = new ServerSocket(0); // announces 9999 bytes, sends 5
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// The request is read before the short reply is sent; the socket closes when the
				// try block ends, which cuts the body off.
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9999\r\n\r\nshort".getBytes());
			} catch (Exception e) {
			}
		}).start();
		// The row is set up as a download in progress and queued in the manager, as a tap would
		// do. The failure must take it off the queue and reset its flag to 0.
		local.saveData(1005);
		local.updataByDown(1005, 2);
		DownloadFile file = new DownloadFile();
		file.id = 1005;
		DownloadManager.Instance().fileList.add(file);
		new DownloadTask("http://127.0.0.1:" + server.getLocalPort() + "/1005.mp3", null, null, "1005").start();
		assertTrue(waitFor(() -> !DownloadManager.Instance().fileList.contains(file)));
		assertEquals("0", info(1005).download);
		server.close();
	}

	@Test
	public void downloadNeedsALoginAndVipOrTwentyCoinsTheBellTakesADownloadedSong() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		// Logged out, a download tap only shows a toast; with ten coins the next tap is refused
		// too, and the flag stays 0.
		tap(main, 1, R.id.download);
		assertTrue(ShadowToast.showedToast("请先登录！"));
		AccountAndCoinTest.login("tom", "654321"); // 10 coins
		tap(main, 1, R.id.download);
		assertTrue(ShadowToast.showedToast("您的积分不足,分享歌曲或充值vip即可无限下载"));
		assertEquals("0", info(1011).download);
		try {
			// The VIP flag is set at the server, then the login is repeated so the account picks
			// it up. The flag is cleared in finally because the server state outlives the test.
			setVip("1003", 1);
			AccountAndCoinTest.login("tom", "654321");
			assertTrue(AccountManager.Instace(main).isVip());
			tap(main, 1, R.id.download);
			assertTrue(waitFor(() -> "1".equals(info(1011).download)));
		} finally {
			setVip("1003", 0);
		}

		// For a downloaded song, confirming the ring dialog stores its id and its file path as the
		// bell.
		tap(main, 1, R.id.ring);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("1011", ConfigManager.Instance().loadString("bellvoaid"));
		assertEquals(Constant.videoAddr + "1011" + Constant.append, ConfigManager.Instance().loadString("belladdress"));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.setting_wakeup_bellok)));

		for (String name : new String[] { "", "s", "B" }) { // Constant.videoAddr outlives a test
			new File(Constant.videoAddr + "1009" + name + Constant.append).delete();
		}
		tap(main, 3, R.id.ring); // 1009 is not downloaded: it is downloaded first, then set
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// With the file missing, the confirm fails and offers a download. Accepting downloads 1009
		// first and then stores it as the bell, with a file that exists.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.setting_wakeup_bellfail), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "1009".equals(ConfigManager.Instance().loadString("bellvoaid"))));
		assertTrue(new File(ConfigManager.Instance().loadString("belladdress")).exists());
	}

	@Test
	public void shareGivesCoinsToALoggedInUserTalkOpensQqOrLogin() throws Exception {
		Activity main = start();
		waitFor(() -> ids(main).size() == 10);
		// Logged out, talk opens the login screen; logged in, it opens a chat link.
		tap(main, 2, R.id.talk);
		assertEquals(Login.class.getName(), opened(main));

		AccountAndCoinTest.login("tester", "123456");
		tap(main, 2, R.id.talk);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678&version=1", opened(main));

		for (int time = 0; time < 2; time++) { // 1010: coins the first time a day, a notice after
			tap(main, 2, R.id.share);
			Dialog share = ShadowDialog.getLatestDialog();
			GridView grid = share.findViewById(R.id.share_grid);
			waitFor(() -> grid.getChildCount() > 0);
			// The first cell of the share grid is chosen and the dialog closes. The toast differs
			// between the first share of the day and the second.
			grid.performItemClick(grid.getChildAt(0), 0, 0); // QQ
			assertFalse(share.isShowing());
			int res = time == 0 ? R.string.alert_btn_recharge1 : R.string.alert_btn_recharge2;
			assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(res))));
		}
	}
}
