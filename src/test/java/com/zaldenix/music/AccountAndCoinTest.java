/*
 * Robolectric tests that talk to a server through the Net helper. One test logs in through
 * AccountManager and checks the stored account. The other checks coin rewards, coin charges and
 * the feedback reply type. The shared login helper turns the asynchronous callback into a string
 * the tests can compare.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.music.protocol.AddCoinRequest;
import com.zaldenix.music.protocol.AddCoinResponse;
import com.zaldenix.music.protocol.FeedBackJsonRequest;
import com.zaldenix.music.protocol.FeedBackJsonResponse;
import com.zaldenix.music.protocol.ReduceCoinRequest;
import com.zaldenix.music.protocol.ReduceCoinResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCoinTest {
	/**
	 * fail sets status and message while success sets only the status, so a good login returns
	 * "ok:null"; the call waits through Net.waitFor until a callback has set answer[0].
	 */
	static String login(String name, String password) throws Exception {
		// An array because the anonymous callback can only write to effectively final locals
		// through their contents.
		final String[] answer = new String[2];
		Net.awaitServer();
		AccountManager.Instace(RuntimeEnvironment.getApplication()).login(name, password,
				new OperateCallBack() {
					@Override
					public void success(String message) {
						answer[0] = "ok";
					}

					@Override
					public void fail(String message) {
						answer[0] = "fail";
						answer[1] = message;
					}
				});
		Net.waitFor(() -> answer[0] != null);
		return answer[0] + ":" + answer[1];
	}

	@Test
	public void loginKeepsTheUserAndVipStaysUnpaid() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A wrong password must fail and leave nobody logged in before the real login is tried.
		assertTrue(login("tester", "wrong").startsWith("fail:"));
		assertFalse(AccountManager.Instace(context).checkUserLogin());

		assertEquals("ok:null", login("tester", "123456"));
		AccountManager account = AccountManager.Instace(context);
		assertTrue(account.checkUserLogin());
		assertEquals("tester", account.userName);
		assertNotNull(account.userId);
		// At least 20 coins, the amount one download costs according to ReduceCoinResponse.
		assertTrue(Integer.parseInt(account.userInfo.icoins) >= 20);
		assertFalse(account.isVip());
	}

	@Test
	public void coinsAreAddedOncePerSongAndChargedOncePerDownload() throws Exception {
		// The first share reward for song 1005 gives 200; repeating the same request gives 201, so
		// coins are added only once.
		AddCoinResponse add = (AddCoinResponse) Net.call(
				new AddCoinRequest("1002", Constant.APPID, "1005", ""));
		assertEquals(200, add.result);
		add = (AddCoinResponse) Net.call(new AddCoinRequest("1002", Constant.APPID, "1005", ""));
		assertEquals(201, add.result);

		// Charging for download 1006 gives 200 the first time and 201 the second, so nothing is
		// deducted twice.
		ReduceCoinResponse reduce = (ReduceCoinResponse) Net.call(
				new ReduceCoinRequest("1002", Constant.APPID, "1006", ""));
		assertEquals(200, reduce.result);
		reduce = (ReduceCoinResponse) Net.call(
				new ReduceCoinRequest("1002", Constant.APPID, "1006", ""));
		assertEquals(201, reduce.result);

		// Only the response type is checked, which proves the feedback request's reply was parsed.
		assertTrue(Net.call(new FeedBackJsonRequest("good", "a@b.cn", "1002"))
				instanceof FeedBackJsonResponse);
	}
}
