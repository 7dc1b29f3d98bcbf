/*
 * Robolectric tests of the daily bell. They cover choosing a downloaded song from the main list
 * and arming and disarming the alarm from PlaySet. They also cover the boot receiver rescheduling
 * from saved preferences, and BellService ringing at a rising alarm volume until StopBellWindow
 * stops it. Helpers create empty song files, build minute-rounded times relative to now, write the
 * config preferences and replay a boot broadcast. Results are checked against the shadow
 * AlarmManager, AudioManager and application.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.PlaySet;
import com.zaldenix.music.activity.MainActivity;
import com.zaldenix.music.activity.StopBellWindow;
import com.zaldenix.music.activity.Welcome;
import com.zaldenix.music.receiver.BellReceiver;
import com.zaldenix.music.service.BellService;
import com.zaldenix.music.sqlite.mode.Voa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BellTest {
	/**
	 * One day in milliseconds, 86 400 000: the expected repeat interval, and the shift applied
	 * when today's time has already passed.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Creates an empty file at the path a downloaded song would have: Constant.videoAddr, then the
	 * id, then Constant.append.
	 */
	private static String downloaded(int voaid) throws Exception {
		File file = new File(Constant.videoAddr + voaid + Constant.append);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file.getPath();
	}

	// hour and minute of now + minutes, and that time to the minute
	private static Calendar shifted(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// Seconds and milliseconds are cleared so the expected trigger equals a time set from hour
		// and minute alone; at 10:59:30, shifted(2) gives 11:01:00.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Writes the bell settings, removing belladdress when address is null. It then sends
	 * BOOT_COMPLETED so the app's boot receiver reschedules from them.
	 */
	private void bell(Calendar time, boolean on, String address) {
		SharedPreferences.Editor e = app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("wakeuphour", time.get(Calendar.HOUR_OF_DAY))
				.putInt("wakeupminute", time.get(Calendar.MINUTE)).putBoolean("bell_is_on", on);
		(address == null ? e.remove("belladdress") : e.putString("belladdress", address)).commit();
		// The edits were committed synchronously, so the receiver sees them; idling the main
		// looper delivers the broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getDeclaredField searches only the runtime class of owner, not its superclasses, and
	 * setAccessible opens private fields.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void downloadedSongChosenInTheListRingsDailyOnceSwitchedOn() throws Exception {
		Host.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// The first rows come from the server, so the test waits until the list has more than one
		// child.
		assertTrue(Net.waitFor(() -> list.getChildCount() > 1));
		Voa voa = (Voa) list.getItemAtPosition(0);
		// The song file must exist before the ring button is pressed for the choice to be stored.
		String path = downloaded(voa.voaid);
		// Pressing ring and confirming the dialog stores the file path as belladdress.
		list.getChildAt(0).findViewById(R.id.ring).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(path, ConfigManager.Instance().loadString("belladdress"));

		PlaySet set = Robolectric.buildActivity(PlaySet.class).setup().get();
		// PlaySet's song label must show the chosen song, checked through its voaid.
		assertTrue(((TextView) set.findViewById(R.id.playset_bell_song)).getText().toString()
				.contains(String.valueOf(voa.voaid)));
		// Two minutes ago has already passed today, so the alarm must fire tomorrow: set at 08:30,
		// 08:28 gives a trigger at 08:28 the next day.
		Calendar passed = shifted(-2);
		TimePicker time = (TimePicker) set.findViewById(R.id.playset_bell_time);
		time.setCurrentHour(passed.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(passed.get(Calendar.MINUTE));
		CheckBox on = (CheckBox) set.findViewById(R.id.playset_bell_on);
		// Checking the box arms the alarm. It must be an RTC_WAKEUP alarm repeating every DAY and
		// aimed at BellService.
		on.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(passed.getTimeInMillis() + DAY, alarm.getTriggerAtMs());
		assertEquals(DAY, alarm.getIntervalMs());
		assertEquals(BellService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Unchecking cancels it, leaving no scheduled alarm.
		on.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void alarmRingsRisingUntilStoppedThenRestoresAndOpensWelcome() throws Exception {
		Host.start();
		// The alarm stream starts at 7 so the test can see it lowered while ringing and restored
		// afterwards.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
		bell(shifted(2), true, downloaded(1003));
		Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		ServiceController<BellService> controller = Robolectric.buildService(BellService.class, fired)
				.create().startCommand(0, 1);
		BellService service = controller.get();
		Intent window = shadowOf(app).getNextStartedActivity();
		assertEquals(StopBellWindow.class.getName(), window.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		// The playing MediaPlayer is reached by reflection: the service's mediaPlayer field, then
		// that object's mp field.
		MediaPlayer player = (MediaPlayer) field(field(service, "mediaPlayer"), "mp");
		assertTrue(player.isPlaying());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
		// Ringing starts at 4 and has risen by one step to 5 after ten seconds.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// the alarm again while it rings: the same bell goes on
		controller.startCommand(0, 2);
		// No second StopBellWindow is started and the volume stays at 5.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

		// The window is built from the intent the service started, so its stop button reaches the
		// ringing service.
		StopBellWindow stop = Robolectric.buildActivity(StopBellWindow.class, window).setup().get();
		stop.findViewById(R.id.stop_bell).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Destroying the service restores the volume to 7, stops the player and opens Welcome.
		controller.destroy();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		assertEquals(Welcome.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void receiverArmsForTheNextTimeAndCancelsOnlyWhenSwitchedOff() throws Exception {
		// Each bell call rewrites the preferences and replays boot. This test proves the receiver
		// replaces rather than adds alarms, and cancels only when switched off.
		String song = downloaded(1001);
		Calendar later = shifted(2);
		bell(later, true, song);
		assertEquals(later.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// An already-passed time moves to tomorrow, still as the only alarm.
		Calendar passed = shifted(-2);
		bell(passed, true, song);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(passed.getTimeInMillis() + DAY, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
		// no bell song: the alarm is left as it is
		bell(later, true, null);
		assertEquals(passed.getTimeInMillis() + DAY, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
		// Switched off, the alarm is cancelled even though a song is set.
		bell(later, false, song);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// Switching on again with no song arms nothing.
		bell(later, true, null);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void bellWithoutItsFileOpensTheWindowButLeavesTheVolume() throws Exception {
		// The path for 1002 is never created, so the bell has no file to play.
		bell(shifted(2), true, Constant.videoAddr + "1002.mp3");
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
		ServiceController<BellService> controller = Robolectric.buildService(BellService.class,
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent())
				.create().startCommand(0, 1);
		assertEquals(StopBellWindow.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Even after thirty seconds, the missing file leaves the volume at 2 once the service is
		// destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		controller.destroy();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}
}
