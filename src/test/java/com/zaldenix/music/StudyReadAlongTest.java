/*
 * Covers the read-along page of the study screen: the ranking of recordings, reading single
 * sentences and whole songs, and recording, playing back and sending. It reuses StudyMenuTest's
 * open, until, pick and started, so it shares their paused clock and state reset. readPage also
 * waits for the song's subtitles and moves the pager to the reading page. recorded stands in for
 * the recorder by writing a small file where the screen reads it. Server counts come from
 * RepeatRequest, so a send is checked as before plus one rather than against a fixed number.
 */
package com.zaldenix.music;

import static com.zaldenix.music.StudyMenuTest.open;
import static com.zaldenix.music.StudyMenuTest.pick;
import static com.zaldenix.music.StudyMenuTest.started;
import static com.zaldenix.music.StudyMenuTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.activity.me.PersonalHome;
import com.zaldenix.core.manager.SocialDataManager;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.adapter.SenListAdapter;
import com.zaldenix.music.manager.RecordManager;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.manager.VoaPlayManager;
import com.zaldenix.music.protocol.news.RepeatRequest;
import com.zaldenix.music.protocol.news.RepeatResponse;
import com.zaldenix.music.sqlite.mode.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StudyReadAlongTest {
	private Study study;

	private View view(int id) {
		return study.findViewById(id);
	}

	private ListView top() {
		return (ListView) view(R.id.topRead);
	}

	private String first() {
		// Returns the first ranked item's id, or "" when the list is empty, so waits can compare
		// ids without a null check.
		return top().getAdapter().getCount() == 0 ? "" : ((Comment) top().getAdapter().getItem(0)).id;
	}

	/** Taps a list button, then waits until the main thread has shown it (its message 6) and the answer (6, 12). */
	private void listAfter(int button) throws InterruptedException {
		view(button).performClick();
		// The counter is attached only after the tap. This works because the list changes arrive
		// on the main looper, which moves only inside until.
		int[] changes = Net.changes(top().getAdapter());
		assertTrue(until(() -> changes[0] >= 3));
	}

	private void readPage(int voaid) throws Exception {
		study = open(voaid);
		// the read page keeps to its ranking tab until the song's lyrics have arrived
		assertTrue(until(() -> VoaDataManager.Instace().subtitleSum != null
				&& VoaDataManager.Instace().subtitleSum.voaid == voaid));
		((ViewPager) view(R.id.mainBody)).setCurrentItem(2);
		assertTrue(until(() -> view(R.id.rank) != null));
	}

	private static int recordings(int voaid) throws Exception {
		// Counts the recordings the server lists for the song. Tests take it before and after a
		// send.
		return ((RepeatResponse) Net.call(new RepeatRequest("" + voaid, "1", "no"))).Comments.size();
	}

	/** The device's part: the file the recorder writes. */
	private static void recorded(String path) throws Exception {
		File f = new File(path);
		// Parent directories are created here because the recorder has not run. The file gets the
		// "#!AMR\n" header followed by 64 zero bytes.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("#!AMR\n".getBytes());
			out.write(new byte[64]);
		}
	}

	@Test
	public void rankingNewestAndOneSentenceReadSentBack() throws Exception {
		AccountAndCoinTest.login("tester", "123456");
		readPage(1001);
		view(R.id.rank).performClick();
		assertTrue(until(() -> top().isShown() && first().equals("4")));
		until(() -> false, 2000); // the page's own ranking request and the tap's have both answered
		listAfter(R.id.newRank);
		RepeatResponse newest = (RepeatResponse) Net.call(new RepeatRequest("1001", "1", "no"));
		// The newest ordering must put the server's latest recording first.
		assertEquals(newest.Comments.get(0).id, first());

		view(R.id.repeat).performClick();
		until(() -> false, 100);
		ListView sentences = (ListView) view(R.id.lv_learn_sing);
		assertTrue(sentences.isShown());
		// populateItems builds the list's rows so getChildAt(0) exists.
		shadowOf(sentences).populateItems();
		View row = sentences.getChildAt(0);
		assertEquals("Twinkle, twinkle, little star,", ((TextView) row.findViewById(R.id.sen_en)).getText());
		row.findViewById(R.id.sen_play).performClick();
		assertTrue(until(() -> VoaPlayManager.Instance().isPlaying()));

		// Starting a recording stops the sentence playback first. The recorder writes sentence 0's
		// file at voiceSingAddr + "0.amr", created here by hand.
		row.findViewById(R.id.sen_i_read).performClick();
		assertTrue(until(() -> !VoaPlayManager.Instance().isPlaying()));
		assertTrue(RecordManager.Instance().isRecording);
		recorded(Constant.voiceSingAddr + 0 + ".amr");
		row.findViewById(R.id.sen_i_read).performClick();
		assertFalse(RecordManager.Instance().isRecording);
		until(() -> false, 100);
		// Rows are rebuilt after recording, so the row is fetched again before its send button is
		// checked.
		shadowOf(sentences).populateItems();
		row = sentences.getChildAt(0);
		assertTrue(row.findViewById(R.id.sen_read_send).isShown());
		row.findViewById(R.id.sen_read_button).performClick();
		assertTrue(until(() -> RecordManager.Instance().isPlaying()));

		int before = recordings(1001);
		row.findViewById(R.id.sen_read_send).performClick();
		assertTrue(until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, recordings(1001));
		// The next list refresh waits until the upload's thread has ended.
		assertTrue(until(() -> !Net.looping(SenListAdapter.class.getName()))); // the upload's thread ends

		// own recording, second item: the user's home
		listAfter(R.id.newRank);
		assertTrue(top().isShown());
		assertEquals(before + 1, top().getCount());
		// The row's own recording opens an item menu; its second row leads to the user's home.
		top().performItemClick(null, 0, 0);
		pick(study, 1);
		assertEquals(PersonalHome.class.getName(), started(study));
		assertEquals("1001", SocialDataManager.Instance().userid);
	}

	@Test
	public void sentencesOfTheNextSongWaitUntilItsAudioIsReady() throws Exception {
		readPage(1001); // the sentence player is ready for this song
		// Gives song 1002's stream a 60000 ms duration and a 100000 ms preparation delay, so its
		// audio stays unprepared for the whole test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.songurl + "1002.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 100000));
		readPage(1002);
		MediaPlayer player = ReflectionHelpers.getField(VoaPlayManager.Instance(), "mPlayer");
		// With ASSERT, any call on the player before it is prepared fails the test. This proves
		// the sentence play waits for the audio.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		view(R.id.repeat).performClick();
		until(() -> false, 100);
		ListView sentences = (ListView) view(R.id.lv_learn_sing);
		shadowOf(sentences).populateItems();
		View play = sentences.getChildAt(0).findViewById(R.id.sen_play);
		play.performClick();
		play.performClick(); // tapped again: one count of the sentence's time
		until(() -> false, 1000);
		// Two taps plus a 1000 ms wait may leave the player at no more than 1200 ms.
		assertTrue(VoaPlayManager.Instance().getCurTime() <= 1200);
	}

	@Test
	public void wholeSongReadAlongWithCountdownRecordListenSend() throws Exception {
		readPage(1004);
		view(R.id.repeat_all).performClick();
		until(() -> false, 100);
		assertTrue(view(R.id.songtext).isShown());
		assertTrue(view(R.id.read_control).isShown());
		// not logged in: send asks for a login first
		view(R.id.send_read).performClick();
		assertEquals(Login.class.getName(), started(study));
		AccountAndCoinTest.login("tester", "123456");
		// Delivers the Login result with request code 1, after which the send button shows the
		// send label.
		shadowOf(study).receiveResult(new android.content.Intent(study, Login.class), 1, null);
		assertEquals(study.getString(R.string.send), ((TextView) view(R.id.send_read)).getText());

		// the first line comes at 6 s: five dots count down the last seconds before it
		view(R.id.read_pic).performClick();
		ViewGroup dots = (ViewGroup) view(R.id.ll_dots);
		assertTrue(until(() -> dots.isShown() && dots.getChildCount() == 5));
		// The dots must disappear within 8 s. The state is then compared as text, which orders
		// correctly because it is always mm:ss.
		assertTrue(until(() -> !dots.isShown(), 8000));
		TextView state = (TextView) view(R.id.read_state);
		assertTrue(state.getText().toString().compareTo("00:04") >= 0);

		view(R.id.read_stop).performClick();
		String stopped = state.getText().toString();
		until(() -> false, 1500);
		// The first read_stop tap freezes the state: 1.5 s later the shown time has not moved.
		assertEquals(stopped, state.getText().toString());
		recorded(Constant.recordAddr);
		view(R.id.read_stop).performClick();
		// With a recording file in place, the second tap moves on, and the state reaches 00:01.
		assertTrue(until(() -> state.getText().toString().equals("00:01")));

		int before = recordings(1004);
		// refused by the server (an empty file), then no connection: the wait closes with the notice
		Dialog wait = ReflectionHelpers.getField(study, "wettingDialog");
		String notice = "可能由于网络原因，语音未能上传，请重新发布一次";
		// Truncating the recording to zero bytes makes the server refuse the upload.
		new FileOutputStream(Constant.recordAddr).close();
		view(R.id.send_read).performClick();
		assertTrue(until(() -> !wait.isShowing() && notice.equals(ShadowToast.getTextOfLatestToast())));
		recorded(Constant.recordAddr);
		String port = System.getProperty("http.proxyPort");
		// Proxy port 1 makes every connection fail. The port is restored in finally so the later
		// send and other tests can connect.
		System.setProperty("http.proxyPort", "1");
		ShadowToast.reset();
		try {
			view(R.id.send_read).performClick();
			assertTrue(until(() -> !wait.isShowing() && notice.equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		view(R.id.send_read).performClick();
		// With the real file and a working connection, the send succeeds and the server's count
		// rises by one.
		assertTrue(until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, recordings(1004));
	}
}
