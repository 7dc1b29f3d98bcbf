/*
 * Shares song 1009 twice from the main screen as a logged-in user, first without and then with a
 * picture URL. Each share must show a recharge toast and leave a non-empty file at the screenshot
 * path. The file is deleted before each share, so its size proves it was written anew.
 */
package com.zaldenix.music;

import static com.zaldenix.music.Net.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldenix.configation.Constant;
import com.zaldenix.music.util.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Nothing in the app calls Share yet: it is driven here as a share action would use it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void aShareWithAScreenshotCompletesAndGivesALoggedInUserCoinsOnceADay() throws Exception {
		AccountAndCoinTest.login("tester", "123456");
		Activity main = HomeListTest.start();
		File shot = new File(Constant.screenShotAddr);
		shot.delete();
		new Share(main, "1009").prepareMessage(1009, "Shenandoah", "这是一首关于河流与远行的民歌。");
		// The first share of the day gives recharge1; the second, same day, gives recharge2,
		// matching coins given once a day.
		assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.alert_btn_recharge1))));
		assertTrue(shot.length() > 0); // a shot of the screen

		shot.delete();
		new Share(main, "1009").prepareMessage(1009, "Shenandoah", "", "http://static.learnapp.example/images/song/1009.jpg");
		// Toast and file are awaited together because the picture from the URL arrives
		// asynchronously.
		assertTrue(waitFor(() -> ShadowToast.showedToast(main.getString(R.string.alert_btn_recharge2))
				&& shot.length() > 0)); // the song's picture
	}
}
