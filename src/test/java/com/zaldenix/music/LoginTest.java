/*
 * Fills the login form with a wrong and then the right password and presses login each time. After
 * the wrong one it checks the server's refusal text and that no user is logged in. After the right
 * one it checks that the screen finishes with result code 1 and that the account manager holds the
 * user name. Waits go through Net.waitFor because the reply arrives on another thread.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.zaldenix.core.activity.Login;
import com.zaldenix.core.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void wrongPasswordIsRefusedRightOneLogsIn() throws Exception {
		Net.awaitServer();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TextView message = (TextView) login.findViewById(R.id.login_message);
		((EditText) login.findViewById(R.id.login_name)).setText("tester");
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		login.findViewById(R.id.login_button).performClick();
		// The message stays empty until the reply is handled, so non-empty text marks the answer's
		// arrival.
		assertTrue(Net.waitFor(() -> message.getText().length() > 0));
		assertEquals("用户名或密码错误", message.getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.Instace(login).checkUserLogin());

		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// Success finishes the screen; waiting on isFinishing covers the reply's thread and the
		// main looper.
		assertTrue(Net.waitFor(login::isFinishing));
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("tester", AccountManager.Instace(login).userName);
	}
}
