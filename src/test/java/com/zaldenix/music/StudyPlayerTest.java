/*
 * Exercises the study screen's player and info page. Each test opens Study with a chosen song and
 * source, moves the main looper's clock by hand and reads the MediaPlayer shadow. Every
 * MediaPlayer created is captured in players, and vv() treats the first one as the screen's
 * player, so a test must open the screen before calling vv(). bind resets the static play globals,
 * the download managers and the files under Constant.videoAddr before each test. Those persist
 * across tests and decide whether a song streams from Constant.songurl or plays a local file. Time
 * moves only through tick, because the choreographer is paused.
 */
package com.zaldenix.music;

import static com.zaldenix.music.Net.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.setting.SettingConfig;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.manager.DownloadManager;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.HotRequest;
import com.zaldenix.music.protocol.news.HotResponse;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.sqlite.op.VoaOp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The study screen's info page and player, opened as the home list opens it. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlayerTest {
	/**
	 * Streamed sources are SONG plus the id plus ".mp3". The spoken part adds "r" before the
	 * extension, as previousNextModesAndBlend asserts.
	 */
	private static final String SONG = Constant.songurl;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener set in bind. Index 0 is the first player created after bind,
	 * which is the screen's player.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Study study;
	private ActivityController<Study> controller;

	@Before
	public void bind() throws Exception {
		// frames must not move the clock, or the loading animation runs each song to its end
		ShadowChoreographer.setPaused(true);
		// The listener must be registered before the activity is built; otherwise players stays
		// empty and vv() throws.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		Host.bound();
		Constant.type = 0;
		Constant.mode = 0;
		Constant.download = 0;
		DownloadManager.Instance().fileList.clear();
		DownloadNumManger.instance().clearDownload();
		// listFiles returns null when the directory does not exist, and the loop guard covers
		// that. Deleting old files keeps a local copy made by one test from switching another
		// test's source away from streaming.
		File[] old = new File(Constant.videoAddr).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/**
	 * Sets the song and source the way the home list does and builds Study. It then lets 100 ms of
	 * startup posts run and asserts that the lyric container has lines.
	 */
	private void open(Voa voa, int source) throws Exception {
		VoaDataManager.Instace().voaTemp = voa;
		VoaDataManager.Instace().source = source;
		controller = Robolectric.buildActivity(Study.class).setup();
		study = controller.get();
		tick(100);
		assertTrue(waitFor(() -> lines().getChildCount() > 0));
	}

	private void open(int voaid, int source) throws Exception {
		open(new VoaOp(context).findDataById(voaid), source);
	}

	/** The playing song runs to its end; the next source is then prepared and started. */
	private void songEnds() {
		// 61000 ms passes the 60 s length. The first 50 ms step runs the completion, which
		// prepares the next source; the second runs what that posts, which starts it.
		tick(61000);
		tick(50);
		tick(50);
	}

	private void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MediaPlayer vv() {
		return players.get(0);
	}

	/**
	 * The data source shadow keeps the URL or path in a private field named dataSource, read here
	 * by reflection. The match must be exact, including the remote or local prefix.
	 */
	private void assertSource(String url) {
		assertEquals(url, ReflectionHelpers.getField(shadowOf(vv()).getDataSource(), "dataSource"));
	}

	private View view(int id) {
		return study.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void assertNear(int expected, int actual) {
		// Accepts actual in [expected, expected + 200). For expected 30000, values from 30000
		// through 30199 pass, which absorbs the 50 ms ticks after a seek.
		assertTrue(expected + " ~ " + actual, actual >= expected && actual < expected + 200);
	}

	private void click(int id) {
		view(id).performClick();
		// The tick lets messages posted by the click handler run before the test reads views or
		// toasts.
		tick(50);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private int background(int id) {
		Drawable d = view(id).getBackground();
		// getCreatedFromResId gives the drawable's resource id, so tests compare backgrounds
		// against R.drawable constants.
		return shadowOf(d).getCreatedFromResId();
	}

	private ViewGroup lines() {
		// The lyric rows are children of the first child of currnt_original; line(i) is row i.
		return (ViewGroup) ((ViewGroup) view(R.id.currnt_original)).getChildAt(0);
	}

	private TextView line(int i) {
		return (TextView) lines().getChildAt(i);
	}

	private void login() throws Exception {
		// A one-element array gives the anonymous callback a flag it can set while the lambda
		// passed to waitFor reads it.
		final boolean[] done = new boolean[1];
		AccountManager.Instace(context).login("tester", "123456", new OperateCallBack() {
			public void success(String s) {
				done[0] = true;
			}

			public void fail(String s) {
			}
		});
		assertTrue(waitFor(() -> done[0]));
	}

	@Test
	public void infoPageShowsTheSongAndMyRecord() throws Exception {
		LocalInfoOp op = new LocalInfoOp(context);
		op.saveData(1001);
		// A saved record with 125 as read duration shows as "2分5" on the info page, that is 125 s
		// as 2 minutes 5 seconds, next to one own play.
		op.updataByReadDuration(1001, 125);
		open(1001, 4);
		click(R.id.study_button_info);
		assertEquals("Twinkle, Twinkle, Little Star", text(R.id.artical_title));
		assertEquals("Twinkle, Twinkle, Little Star", text(R.id.studyText));
		assertEquals("佚名", text(R.id.artical_singer));
		assertEquals("佚名", text(R.id.artical_announcer));
		assertTrue(text(R.id.artical_abstract).startsWith("一首传统英文童谣"));
		assertEquals("2026-01-01", text(R.id.artical_time));
		assertTrue(text(R.id.artical_playtimes).contains(" 0"));
		assertTrue(text(R.id.artical_me_playtimes).contains(" 1"));
		assertTrue(text(R.id.artical_me_studytimes).contains("2分5"));
		assertTrue(waitFor(() -> ((android.widget.ImageView) view(R.id.artical_image)).getDrawable() != null));
	}

	@Test
	public void songStreamsPlaysPausesSeeksAndShowsBuffering() throws Exception {
		open(1001, 4);
		assertSource(SONG + "1001.mp3");
		assertTrue(vv().isPlaying());
		SeekBar bar = (SeekBar) view(R.id.small_seekBar_player);
		// The track is 60 s, so the bar's maximum is 60000 ms and the total time reads 01:00.
		assertEquals(60000, bar.getMax());
		assertEquals("01:00", text(R.id.textView_alltime));
		tick(5000);
		// After 5000 ms the shown time may be 00:04 or 00:05, depending on where the periodic
		// refresh falls, hence the pattern.
		assertTrue(text(R.id.textView_currenttime).matches("00:0[45]"));
		assertEquals(R.drawable.pause_button, background(R.id.video_play));

		// the player reports 40% buffered, as MediaPlayer's event thread does while streaming
		ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(vv(),
				"mOnBufferingUpdateListener").onBufferingUpdate(vv(), 40);
		tick(2000);
		// 40% of the 60000 ms bar is 24000, shown as secondary progress once the refresh has run.
		assertEquals(24000, bar.getSecondaryProgress());

		// Passing true for fromUser makes the call act as a drag by the user to 30000 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		tick(50);
		assertNear(30000, vv().getCurrentPosition());

		click(R.id.video_play);
		assertFalse(vv().isPlaying());
		tick(1000);
		// The button's background follows the player: pause_button while playing, play_button
		// while paused.
		assertEquals(R.drawable.play_button, background(R.id.video_play));
		click(R.id.video_play);
		assertTrue(vv().isPlaying());
	}

	@Test
	public void downloadedSongPlaysTheLocalFile() throws Exception {
		new File(Constant.videoAddr).mkdirs();
		// A file named id plus "s.mp3" under videoAddr makes the screen play that local copy
		// instead of streaming.
		new File(Constant.videoAddr + "1001s.mp3").createNewFile();
		open(1001, 4);
		assertSource(Constant.videoAddr + "1001s.mp3");
		tick(1000);
		SeekBar bar = (SeekBar) view(R.id.small_seekBar_player);
		// A local file counts as fully buffered, so secondary progress equals the maximum.
		assertEquals(bar.getMax(), bar.getSecondaryProgress());
	}

	@Test
	public void lyricsFollowLockTapAndWordLookUp() throws Exception {
		open(1001, 4);
		tick(9000);
		tick(50);
		// At 9 s the third row (index 2) carries the highlight colour and the row before it the
		// plain one. The extra 50 ms lets the highlight update run.
		assertEquals(0xFF2E7CD6, line(2).getCurrentTextColor());
		assertEquals(0xFF666666, line(1).getCurrentTextColor());

		boolean sync = SettingConfig.Instance().isSyncho();
		click(R.id.lock);
		assertEquals(!sync, SettingConfig.Instance().isSyncho());
		// The expected toast is chosen from the setting read before the click, so the check holds
		// whichever way the setting starts.
		assertEquals(context.getString(sync ? R.string.setting_base_no_syncho
				: R.string.setting_base_auto_syncho), toast());

		line(3).performClick();
		tick(50);
		// Tapping row 3 seeks to that line's start, about 12000 ms.
		assertNear(12000, vv().getCurrentPosition());

		// Point (0, 0) on row 0 lands on its first word and opens the word card. Point (1, 500) on
		// row 1 finds no word, so the card stays hidden and a toast asks the user to pick a word.
		longPress(line(0), 0, 0);
		assertEquals(View.VISIBLE, view(R.id.word).getVisibility());
		assertEquals("Twinkle", text(R.id.word_card_word));

		longPress(line(1), 1, 500);
		assertEquals(View.GONE, view(R.id.word).getVisibility());
		assertEquals(context.getString(R.string.play_please_take_the_word), toast());
	}

	private void longPress(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down and cancel pair leaves the touch point in the view before performLongClick, so
		// the long-click handler can find the word under it. The 10 ms tick runs any posted
		// lookup.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
		v.performLongClick();
		tick(10);
	}

	@Test
	public void previousNextModesAndBlend() throws Exception {
		// category 1 holds 1003 and 1004
		open(1003, 1);
		// play_mode cycles Constant.mode. From 0 it goes to 1 (sequential), then 2 (random), then
		// back to 0, as the toasts and asserts below show.
		click(R.id.play_mode);
		assertEquals(1, Constant.mode);
		assertEquals("顺序播放\t已设定", toast());
		click(R.id.next_button);
		assertEquals("Oh My Darling, Clementine", text(R.id.studyText));
		assertSource(SONG + "1004.mp3");
		click(R.id.former_button);
		assertSource(SONG + "1003.mp3");

		// blend: the song, then its spoken part, then the next song
		songEnds();
		// With type 0 the end of a song moves to its spoken part ("r"), and the end of the spoken
		// part moves to the next song in the category.
		assertSource(SONG + "1003r.mp3");
		songEnds();
		assertSource(SONG + "1004.mp3");

		// song_mode cycles Constant.type. The first click keeps the current song, the second
		// switches the source to the spoken part at once, and the third returns type to 0.
		click(R.id.song_mode);
		assertEquals("只播歌曲", toast());
		assertSource(SONG + "1004.mp3");
		click(R.id.song_mode);
		assertEquals("只播讲解", toast());
		assertSource(SONG + "1004r.mp3");
		tick(3000);
		controller.pause().resume(); // a type changed here keeps its playback on return
		tick(50);
		assertTrue(vv().getCurrentPosition() >= 3000);
		click(R.id.song_mode);
		assertEquals(0, Constant.type);

		click(R.id.play_mode);
		assertEquals("随机播放\t已设定，下一首随机选取", toast());
		click(R.id.next_button);
		assertSource(SONG + "1003.mp3");
		click(R.id.play_mode);
		assertEquals(0, Constant.mode);
		Constant.type = 1;
		// With mode 0 and type 1, the end of 1003 starts 1003 again rather than its spoken part or
		// the next song.
		songEnds();
		assertSource(SONG + "1003.mp3");
		assertTrue(vv().isPlaying());
	}

	@Test
	public void nextSongShowsItsOwnFavourite() throws Exception {
		login();
		open(1003, 1);
		click(R.id.favor);
		click(R.id.next_button);
		assertEquals("Oh My Darling, Clementine", text(R.id.studyText));
		// Favourite state is looked up per song. After moving to 1004 the icon returns to the
		// unfavoured drawable, and favouring it stores "1" in 1004's record.
		assertTrue(waitFor(() -> background(R.id.favor) == R.drawable.favor));
		click(R.id.favor);
		assertEquals("已收藏", toast());
		assertEquals("1", new LocalInfoOp(context).findDataById(1004).favourite);
	}

	@Test
	public void hotListSongStaysOnItself() throws Exception {
		HotResponse hot = (HotResponse) Net.call(new HotRequest());
		Voa voa = null;
		// Keeps the last hot-list song that has no row in the local database.
		for (Voa v : hot.voasTemps) {
			if (new VoaOp(context).findDataById(v.voaid) == null) {
				voa = v;
			}
		}
		assertNotNull(voa);
		Constant.type = 1;
		// Source 10 with a song missing from the local list: next, previous and the song's end all
		// stay on that song.
		open(voa, 10);
		click(R.id.next_button);
		click(R.id.former_button);
		songEnds();
		assertEquals(voa.title, text(R.id.studyText));
		assertSource(SONG + voa.voaid + ".mp3");
		assertTrue(vv().isPlaying());
	}

	@Test
	public void abLoopSetsACloopsBAndCancels() throws Exception {
		open(1001, 4);
		tick(2000);
		int a = vv().getCurrentPosition();
		// The first click marks A at position a. The second click marks B and jumps back to A.
		click(R.id.abplay);
		assertEquals(context.getString(R.string.study_ab_a), toast());
		assertEquals(R.drawable.ab_select, background(R.id.abplay));
		tick(3000);
		click(R.id.abplay);
		assertEquals(context.getString(R.string.study_ab_b), toast());
		assertNear(a, vv().getCurrentPosition());
		// Playback between the marks runs forward: after 3500 ms it is near a + 3500, and within
		// the next 500 ms it has gone back to A.
		tick(3500);
		assertNear(a + 3500, vv().getCurrentPosition());
		tick(500);
		assertNear(a, vv().getCurrentPosition());
		click(R.id.abplay);
		assertEquals(context.getString(R.string.play_cancle_A), toast());
		assertEquals(R.drawable.ab, background(R.id.abplay));
		// With the loop cancelled, 10 s of playback moves straight on from A with no jump.
		tick(10000);
		assertNear(a + 10000, vv().getCurrentPosition());
	}

	@Test
	public void favouriteAndDownloadButtons() throws Exception {
		open(1001, 4);
		// Download without a login is refused with a toast and changes nothing.
		click(R.id.download);
		assertEquals("请先登录！", toast());

		login();
		click(R.id.favor);
		assertEquals("已收藏", toast());
		assertEquals(R.drawable.favored, background(R.id.favor));
		assertEquals("1", new LocalInfoOp(context).findDataById(1001).favourite);
		// synchro becomes "1" only once the favourite has reached the server, which happens off
		// the main thread, so the check waits.
		assertTrue(waitFor(() -> "1".equals(new LocalInfoOp(context).findDataById(1001).synchro)));
		click(R.id.favor);
		assertEquals("已取消收藏", toast());
		assertEquals(R.drawable.favor, background(R.id.favor));

		click(R.id.download);
		// download is "2" right after the click, while the files are being fetched, and "1" once
		// they are finished.
		assertEquals("2", new LocalInfoOp(context).findDataById(1001).download);
		assertTrue(waitFor(() -> background(R.id.download) == R.drawable.downloaded)); // the finish handled
		assertTrue(new File(Constant.videoAddr + "1001B.mp3").exists());
		assertTrue(new File(Constant.videoAddr + "1001.mp3").exists());
		assertTrue(new File(Constant.videoAddr + "1001s.mp3").exists());
		// When the download finishes, the player switches to the local "s" file.
		assertSource(Constant.videoAddr + "1001s.mp3");
		assertEquals("1", new LocalInfoOp(context).findDataById(1001).download);
		click(R.id.download);
		assertEquals("已下载到本地", toast());
	}

	@Test
	public void downloadQuotaAndAutoDownload() throws Exception {
		login();
		for (int i = 0; i < 10; i++) {
			// Ten recorded downloads fill the quota for a user without VIP, so the next download
			// is refused and the record stays "0".
			DownloadNumManger.instance().addDownload();
		}
		open(1002, 2);
		click(R.id.download);
		assertEquals("非vip用户限下载10篇，充值vip即可无限下载", toast());
		assertEquals("0", new LocalInfoOp(context).findDataById(1002).download);
		// The screen is finished so that the second open builds a fresh Study.
		study.finish();

		DownloadNumManger.instance().clearDownload();
		SettingConfig.Instance().setDownload(true);
		open(1003, 1);
		// With the count cleared and auto-download on, opening a song queues it first in
		// DownloadManager and writes its "B" file.
		assertEquals(1003, DownloadManager.Instance().fileList.get(0).id);
		assertTrue(waitFor(() -> new File(Constant.videoAddr + "1003B.mp3").exists()));
	}
}
