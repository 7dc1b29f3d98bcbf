/*
 * A JUnit run listener that, before every test, waits for the server and requests its reset page
 * so each test sees the seed data.
 */
package com.zaldenix.music;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.HttpURLConnection;
import java.net.URL;

/** Test helper (surefire listener): the stand-in server goes back to its data before each test. */
public class ServerReset extends RunListener {
	@Override
	public void testStarted(Description description) throws Exception {
		Net.awaitServer();
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://api.learnapp.example/test/reset.jsp").openConnection();
		// Asking for the status code is what sends the request; the status and body are ignored.
		c.getResponseCode();
		c.disconnect();
	}
}
