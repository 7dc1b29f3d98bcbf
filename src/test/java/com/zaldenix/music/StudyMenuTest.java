/*
 * Drives the study screen's "more" menu, its share dialog and the playback notification, checking
 * which activity or service each choice starts and what the local play record holds afterwards.
 * The static helpers open, until, pick and started are also used by the read-along tests, so their
 * behaviour is shared. open resets the static play globals and the VoaDataManager singleton and
 * then builds the activity. until moves the paused main looper forward in small clock steps. pick
 * taps a menu row and lets posted work run. started takes the next started activity.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.activity.PlaySet;
import com.zaldenix.core.activity.me.Chatting;
import com.zaldenix.core.widget.ContextMenu;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.service.NotificationService;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.sqlite.op.VoaOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StudyMenuTest {
	/** Opens Study as HomeFragment does (message 7): voaTemp and source set, the service bound. */
	static Study open(int voaid) throws Exception {
		// Runs before the activity is built, because setup() below runs onCreate through onResume
		// in a single call.
		Host.bound();
		// Constant.type and Constant.mode are static, and other tests change them. Resetting both
		// to 0 keeps each test independent of the order in which tests run.
		Constant.type = 0;
		Constant.mode = 0;
		// voaTemp is the song Study opens with. It is loaded from the local database, so the id
		// must exist there.
		VoaDataManager.Instace().voaTemp = new VoaOp(RuntimeEnvironment.getApplication()).findDataById(voaid);
		VoaDataManager.Instace().source = 0;
		VoaDataManager.Instace().subtitleSum = null; // as in a fresh start of the app
		// the loading pulse never ends: frames wait for the clock (until) instead of moving it
		ShadowChoreographer.setPaused(true);
		// With the choreographer paused, nothing after setup() advances until until() moves the
		// clock.
		Study study = Robolectric.buildActivity(Study.class).setup().get();
		// lyrics in place: the sentence list has its adapter
		assertTrue(until(() -> study.findViewById(R.id.lv_learn_sing) != null
				&& ((ListView) study.findViewById(R.id.lv_learn_sing)).getAdapter() != null));
		return study;
	}

	/** Runs the main looper in 20 ms steps of the clock until the condition holds (20 s at most). */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		// 20000 ms gives at most 1000 steps of 20 ms.
		return until(condition, 20000);
	}

	static boolean until(BooleanSupplier condition, int ms) throws InterruptedException {
		// The step count is ms / 20, so until(c, 100) takes at most five steps and any ms below 20
		// takes none. The condition is checked before each step, so a condition that already holds
		// returns without moving the clock.
		for (int i = 0; i < ms / 20 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// idleFor only moves virtual time on the main looper. The short real sleep gives
			// background threads, such as network and database work, time to post their results
			// between steps.
			Thread.sleep(10);
		}
		// The condition is checked once more so the last step counts. Callers that pass () ->
		// false use the call only as a timed wait and ignore the result.
		return condition.getAsBoolean();
	}

	/**
	 * Asserts the menu is open before the tap and closed after it, then spends 100 ms (five steps)
	 * so the chosen action's posted work runs.
	 */
	static void pick(Activity a, int position) throws InterruptedException {
		ContextMenu menu = (ContextMenu) a.findViewById(R.id.context_menu);
		assertTrue(menu.isShown());
		menu.getChildAt(position).performClick();
		assertFalse(menu.isShown());
		until(() -> false, 100);
	}

	static String started(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each start is seen
		// only once. It returns null when nothing was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void moreMenuSharesSetsAndTalksToTheService() throws Exception {
		Study study = open(1001);
		study.findViewById(R.id.more).performClick();
		pick(study, 1);
		assertEquals(PlaySet.class.getName(), started(study));
		study.findViewById(R.id.more).performClick();
		// Row 3 depends on the account. Without a login it opens Login; after the login below, the
		// same row opens a chat.
		pick(study, 3);
		assertEquals(Login.class.getName(), started(study));
		study.findViewById(R.id.more).performClick();
		pick(study, 0);
		share(study);
		until(() -> false, 1000);
		// Sharing while logged out must produce no toast within a second of looper time.
		assertNull("no coins without a login", ShadowToast.getLatestToast());

		// After this login, sharing through row 0 yields the recharge toast instead of nothing.
		AccountAndCoinTest.login("tester", "123456");
		study.findViewById(R.id.more).performClick();
		pick(study, 3);
		Intent chat = shadowOf(study).getNextStartedActivity();
		assertEquals(Chatting.class.getName(), chat.getComponent().getClassName());
		assertEquals("100000", chat.getStringExtra("friendid"));
		assertTrue(chat.getStringExtra("auto send").startsWith("Twinkle, Twinkle, Little Star"));
		study.findViewById(R.id.more).performClick();
		pick(study, 2);
		assertEquals(Intent.ACTION_VIEW, shadowOf(study).getNextStartedActivity().getAction());
		study.findViewById(R.id.more).performClick();
		pick(study, 0);
		share(study);
		assertTrue(until(() -> ShadowToast.getLatestToast() != null));
		assertEquals(study.getString(R.string.alert_btn_recharge1), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Takes the latest dialog, which must be the one opened by row 0. populateItems builds the
	 * grid's children so getChildAt(0) exists. Clicking the first target must close the dialog.
	 */
	private static void share(Study study) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void notificationShowsTheSongAndPlaysAreRecorded() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Study study = open(1001);
		// Robolectric records a started service but does not run it, so the intent is replayed
		// into a service built here.
		Intent show = shadowOf(study).getNextStartedService();
		assertEquals(NotificationService.class.getName(), show.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, show).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(999);
		assertEquals("Twinkle, Twinkle, Little Star", n.extras.getString(Notification.EXTRA_TITLE));

		// the song plays to its end (60 s): one play of at least 60 s
		LocalInfoOp op = new LocalInfoOp(app);
		// The 70 s limit leaves room beyond the 60 s track. The duration field counts seconds, as
		// the >= 60 check for a 60 s song shows.
		assertTrue(until(() -> op.findDataById(1001).times == 1, 70000));
		assertTrue(op.findDataById(1001).duration >= 60);
		// stopped by hand (next): a second play
		study.findViewById(R.id.next_button).performClick();
		LocalInfo info = op.findDataById(1001);
		assertEquals(2, info.times);
	}
}
