/*
 * Test helpers that bridge the app's threaded networking and Robolectric's paused main looper.
 * call runs a request through ExeProtocol and blocks on a latch until finish or error. waitFor
 * advances the main looper while polling a condition. changes counts adapter notices, and looping
 * finds threads still inside a message loop. awaitServer polls the proxy port until it accepts a
 * connection, and call runs it first.
 */
package com.zaldenix.music;

import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.Adapter;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.util.ExeProtocol;

import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: runs requests against the stand-in server and waits for the app's threads. */
public class Net {
	public static BaseHttpResponse call(BaseHttpRequest request) throws InterruptedException {
		awaitServer();
		// The latch lets the test thread wait for the callback's thread; the AtomicReference
		// carries the response across and stays null on error.
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<BaseHttpResponse> result = new AtomicReference<BaseHttpResponse>();
		ExeProtocol.exe(request, new ProtocolResponse() {
			@Override
			public void finish(BaseHttpResponse bhr) {
				result.set(bhr);
				done.countDown();
			}

			@Override
			public void error() {
				done.countDown();
			}
		});
		// After 20 s the wait gives up without throwing; the result is then null, as on error.
		done.await(20, TimeUnit.SECONDS);
		return result.get();
	}

	/**
	 * Runs the main looper, moving its clock on in 20 ms steps (frames run too: the app's messages
	 * can wait behind them), until the condition holds (or 30 s pass); returns the condition.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each step moves the looper clock 20 ms and then sleeps 10 ms of real time so the app's
		// own threads can run; looper time and wall time therefore differ.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		// One last check after the deadline, so a condition that turned true during the final
		// sleep still counts.
		return condition.getAsBoolean();
	}

	/** Counts the adapter's change notices from now on (sent as the main thread takes each change). */
	public static int[] changes(Adapter adapter) {
		// A one-element array so the observer can change it while the caller reads the count live.
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		return changes;
	}

	/** Whether some thread still sits in a message loop that the given class's code entered. */
	public static boolean looping(String className) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean loop = false;
			for (StackTraceElement e : stack) {
				// Frames run from innermost outward, so once a Looper.loop frame is seen, any
				// later frame of the class is a caller that entered that loop.
				loop |= e.getClassName().equals("android.os.Looper") && e.getMethodName().equals("loop");
				if (loop && e.getClassName().startsWith(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void awaitServer() throws InterruptedException {
		// The port comes from http.proxyPort, default 18080; up to 300 tries 100 ms apart (about
		// 30 s), then it returns silently even if nothing answered.
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}
}
