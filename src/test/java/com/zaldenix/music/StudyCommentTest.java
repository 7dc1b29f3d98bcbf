/*
 * Works the comment page of the study screen: loading ten comments at a time, reply, emotions,
 * posting, deleting, the user-home entry and a voice comment. It reuses StudyMenuTest's open,
 * pick, started and until. commentPage opens a song, jumps the pager to the comment page and waits
 * for rows. Posts and deletions go to the server, so counts are compared with the server's total
 * or the rows before the action.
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

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.me.PersonalHome;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.protocol.news.CommentRequest;
import com.zaldenix.music.protocol.news.CommentResponse;
import com.zaldenix.music.protocol.news.ExpressionRequest;
import com.zaldenix.music.sqlite.mode.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StudyCommentTest {
	/**
	 * Set by commentPage and read by list, row, rows and footer.
	 */
	private Study study;

	private ListView list() {
		return (ListView) study.findViewById(R.id.list_comment);
	}

	private Comment row(int i) {
		return (Comment) list().getAdapter().getItem(i);
	}

	/**
	 * Comment rows shown (the footer row not counted): the list's own count, which changes only when
	 * the main thread handles the adapter's change, after the response thread's own work.
	 */
	private int rows() {
		// -1 before the list exists, so a wait on rows() > 0 keeps waiting instead of throwing.
		return list() == null ? -1 : list().getCount() - 1;
	}

	private String footer() {
		return ((TextView) study.findViewById(R.id.comment_loadmore_text)).getText().toString();
	}

	private void commentPage(int voaid) throws Exception {
		study = open(voaid);
		((ViewPager) study.findViewById(R.id.mainBody)).setCurrentItem(3, false); // no slide (it moves only as frames draw): taps land on the page
		assertTrue(until(() -> rows() > 0));
	}

	private int total(int voaid) throws Exception {
		// The size of the first page the server returns for the song, taken as the count before a
		// post.
		return ((CommentResponse) Net.call(new CommentRequest("" + voaid, "1"))).Comments.size();
	}

	@Test
	public void commentsLoadTenAtATimeUntilAllAreLoaded() throws Exception {
		// Fifteen comments by user 1002 on song 1003 make two loads: 10, then 5.
		for (int i = 0; i < 15; i++) {
			Net.call(new ExpressionRequest("1002", "1003", "line " + i, "lily"));
		}
		commentPage(1003);
		assertTrue(until(() -> rows() == 10));
		assertEquals(study.getString(R.string.study_load_more), footer());
		study.findViewById(R.id.comment_loadmore).performClick();
		assertTrue(until(() -> rows() == 15 && footer().equals(study.getString(R.string.study_all_loaded))));
		// Fifteen distinct texts show the second load did not repeat rows from the first.
		Set<String> lines = new HashSet<String>();
		for (int i = 0; i < 15; i++) {
			lines.add(row(i).shuoshuo);
		}
		assertEquals("each comment once", 15, lines.size());
		// A tap after all are loaded adds nothing; until with a false condition only lets time
		// pass.
		study.findViewById(R.id.comment_loadmore).performClick();
		until(() -> false, 500);
		assertEquals(15, rows());
	}

	@Test
	public void replyPostWithEmotionDeleteAndUserHome() throws Exception {
		AccountAndCoinTest.login("tester", "123456");
		commentPage(1001);
		// Index of the first comment by user 1002, the other user's comment used below.
		int lily = 0;
		while (!"1002".equals(row(lily).userid)) {
			lily++;
		}
		// a tap on the menu's grey area over the text/voice switch only closes the menu
		list().performItemClick(null, lily, 0);
		View menu = study.findViewById(R.id.context_menu);
		assertTrue(until(() -> menu.getHeight() > 0)); // drawn
		View mode = study.findViewById(R.id.setcommentmode);
		int[] at = new int[2];
		mode.getLocationInWindow(at);
		// Centre of the switch in window coordinates, under the menu's grey area.
		float x = at[0] + mode.getWidth() / 2f, y = at[1] + mode.getHeight() / 2f;
		// A down and then an up 50 ms later make a tap delivered through the activity, as a
		// finger's would be.
		study.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		study.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		until(() -> false, 200);
		assertFalse(menu.isShown());
		assertFalse(study.findViewById(R.id.editText_express).isShown());

		// someone else's comment: reply (voice mode turns to text with the reply prefix)
		list().performItemClick(null, lily, 0);
		// Entry 0 on another user's comment is reply.
		pick(study, 0);
		EditText edit = (EditText) study.findViewById(R.id.editText_express);
		assertEquals("回复lily:", edit.getText().toString());
		assertTrue(edit.isShown());

		String typed = edit.getText().toString();
		// Empty text is refused with a toast and nothing is sent.
		edit.setText("");
		study.findViewById(R.id.button_express).performClick();
		assertEquals(study.getString(R.string.study_input_comment), ShadowToast.getTextOfLatestToast());

		study.findViewById(R.id.bt_emotion).performClick();
		GridView grid = (GridView) study.findViewById(R.id.grid_emotion);
		assertTrue(grid.isShown());
		// The grid's item views exist only after populateItems, since no layout pass has run.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		String emotion = edit.getText().toString();
		assertTrue(emotion.length() > 0);
		edit.setText(typed + "thanks" + emotion);
		// The server's count is taken before posting, so the new comment shows as one more row, at
		// the top, by user 1001.
		int before = total(1001);
		study.findViewById(R.id.button_express).performClick();
		assertTrue(until(() -> rows() == before + 1 && "1001".equals(row(0).userid)));
		assertEquals("回复lily:thanks" + emotion, row(0).shuoshuo);

		// own comment: delete after confirming
		list().performItemClick(null, 0, 0);
		pick(study, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(study.getString(R.string.alert_delete), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> study.getString(R.string.comment_del_success).equals(ShadowToast.getTextOfLatestToast())));
		// The count returns to the earlier one and the top row is no longer the posted reply.
		assertTrue(until(() -> rows() == before && !row(0).shuoshuo.contains("thanks")));

		// a user's home
		list().performItemClick(null, lily, 0);
		// Entry 1 on another user's comment opens that user's home.
		pick(study, 1);
		assertEquals(PersonalHome.class.getName(), started(study));
	}

	@Test
	public void voiceCommentIsRecordedHeardAndSent() throws Exception {
		AccountAndCoinTest.login("tester", "123456");
		commentPage(1002);
		// Voice mode is the default, so the hold-to-talk button shows.
		View hold = study.findViewById(R.id.voice_express);
		assertTrue(hold.isShown());
		// Pressing starts recording and shows the recording view.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		until(() -> false, 600);
		assertTrue(study.findViewById(R.id.voice_view).isShown());
		// the device's part: the recorder's file
		File voice = new File(Constant.voiceCommentAddr);
		// The file is written at the path the screen reads, a short header plus 64 zero bytes,
		// before the press is released.
		voice.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("#!AMR\n".getBytes());
			out.write(new byte[64]);
		}
		// Releasing ends the recording: the recording view hides and the listen button appears.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> false, 100);
		assertTrue(!study.findViewById(R.id.voice_view).isShown());
		View listen = study.findViewById(R.id.voice_express_listen);
		assertTrue(listen.isShown());
		listen.performClick();

		int before = rows();
		// Sending posts the voice file; the new top row has type 1 and user id 1001.
		study.findViewById(R.id.button_express).performClick();
		assertTrue(until(() -> rows() == before + 1));
		assertEquals(1, row(0).shuoshuoType);
		assertEquals("1001", row(0).userid);
	}
}
