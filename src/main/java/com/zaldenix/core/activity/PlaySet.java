/*
 * Each check box is loaded from its stored value and wired to onCheckedChanged, which saves a
 * change at once. Four boxes go through SettingConfig, while "sound only" writes both
 * Constant.download and the "download" key, so the running process and the next start agree. The
 * bell's on flag, hour and minute live directly in "config", and any time change or toggle
 * rewrites all three together.
 */
package com.zaldenix.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.setting.SettingConfig;
import com.zaldenix.music.R;
import com.zaldenix.music.receiver.BellReceiver;

/**
 * The play settings and the wake-up bell. Each change is stored at once; a bell change is
 * committed to "config" and then handed to BellReceiver, which arms or cancels the alarm.
 */
public class PlaySet extends Activity implements OnCheckedChangeListener {
	private CheckBox highSpeed, download, soundOnly, syncho, light, bellOn;
	private TimePicker bellTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playset);
		findViewById(R.id.playset_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SettingConfig config = SettingConfig.Instance();
		highSpeed = init(R.id.playset_highspeed, config.isHighSpeed());
		download = init(R.id.playset_download, config.isDownload());
		// Checked only when Constant.download is exactly 1; toggling it writes back 1 or 0.
		soundOnly = init(R.id.playset_sound_only, Constant.download == 1);
		syncho = init(R.id.playset_syncho, config.isSyncho());
		light = init(R.id.playset_light, config.isLight());

		SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
		bellOn = init(R.id.playset_bell_on, preferences.getBoolean("bell_is_on", false));
		bellTime = (TimePicker) findViewById(R.id.playset_bell_time);
		bellTime.setIs24HourView(true);
		// -1 marks a bell that was never set; in that case the picker keeps its own default time.
		int hour = preferences.getInt("wakeuphour", -1);
		int minute = preferences.getInt("wakeupminute", -1);
		if (hour != -1 && minute != -1) {
			bellTime.setCurrentHour(hour);
			bellTime.setCurrentMinute(minute);
		}
		// Attached after the stored time is applied, so restoring the time does not trigger a save
		// and a broadcast.
		bellTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				saveBell();
			}
		});
		// Shows the stored bell song id, or a placeholder text when none is stored.
		String bellvoaid = ConfigManager.Instance().loadString("bellvoaid");
		((TextView) findViewById(R.id.playset_bell_song)).setText(bellvoaid == null
				? getString(R.string.screen_bell_none)
				: getString(R.string.screen_bell_song, bellvoaid));
	}

	private CheckBox init(int id, boolean checked) {
		CheckBox box = (CheckBox) findViewById(id);
		// The box is checked before the listener is attached, so restoring a saved state in
		// onCreate writes nothing back.
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
		return box;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		SettingConfig config = SettingConfig.Instance();
		if (button == highSpeed) {
			config.setHighSpeed(isChecked);
		} else if (button == download) {
			config.setDownload(isChecked);
		} else if (button == soundOnly) {
			// Also kept in the static field so that code reading Constant.download sees the new
			// choice without reloading it.
			Constant.download = isChecked ? 1 : 0;
			ConfigManager.Instance().putInt("download", Constant.download);
		} else if (button == syncho) {
			config.setSyncho(isChecked);
		} else if (button == light) {
			config.setLight(isChecked);
		} else if (button == bellOn) {
			saveBell();
		}
	}

	/**
	 * commit finishes before sendBroadcast, so hour, minute and on flag are all stored by the time
	 * the broadcast goes out.
	 */
	private void saveBell() {
		getSharedPreferences("config", MODE_PRIVATE).edit()
				.putInt("wakeuphour", bellTime.getCurrentHour())
				.putInt("wakeupminute", bellTime.getCurrentMinute())
				.putBoolean("bell_is_on", bellOn.isChecked()).commit();
		sendBroadcast(new Intent(this, BellReceiver.class));
	}
}
