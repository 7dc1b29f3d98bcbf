/*
 * Launches the app as a user would. It prepares the host, builds Welcome and moves the clock two
 * seconds so Welcome starts its next screen, then builds that screen from the intent. Once more
 * than twenty visible texts exist, it waits and drains the looper. It then prints every visible
 * non-empty text and saves the drawn window as a PNG under target.
 */
package com.zaldenix.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.music.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example (README "Start"): does the host's part, launches the app from Welcome, prints
 * the texts on the screen and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Host.start();

		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Two seconds of looper time let Welcome's delayed work start the next screen; that intent
		// names the class built next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = shadowOf(welcome).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
				.setup().get();
		// More than 20 visible texts marks the screen as filled; the result is ignored, so a slow
		// start still prints what is there.
		Net.waitFor(() -> countTexts(screen.getWindow().getDecorView()) > 20);
		// A real sleep lets background threads finish; idle then applies the work they posted.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; a width or height of 0 would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start-screen.png");
	}

	private static int countTexts(View view) {
		// Only shown views count; Button and other TextView subclasses count too.
		int count = view instanceof TextView && view.isShown() ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += countTexts(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()
				&& ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
