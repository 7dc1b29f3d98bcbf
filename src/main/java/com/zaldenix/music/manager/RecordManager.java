/*
 * A singleton that owns one MediaRecorder at a time and one reused MediaPlayer. startRecord picks
 * the output file and the mode, and record starts capture plus a 100 ms level poll on the main
 * looper. stopRecord or stopRecordComment must follow to cancel that poll and release the
 * recorder. The public flags isRecording, isStopRecording and isPausing are only written here and
 * are left for callers to read.
 */
package com.zaldenix.music.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zaldenix.configation.Constant;

import java.io.File;

/**
 * One recorder for both the sentence recordings (voiceSingAddr + index + ".amr") and the voice
 * comment (voiceCommentAddr). While a sentence is recorded the handler gets what=2 with arg1 = the
 * level (0..100) every 100 ms, and what=6 once it is stopped; a voice comment shows its level on
 * the mic image instead.
 */
public class RecordManager {
	private static RecordManager instance;
	public boolean isRecording;
	public boolean isStopRecording;
	public boolean isPausing;

	/**
	 * Receives sentence messages; set through initRecordManager(Context, Handler).
	 */
	private Handler handler;
	private ImageView micLevel;
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Decides where levels go and whether stopRecord sends message 6; the last startRecord called
	 * sets it.
	 */
	private boolean sentence;
	private final Handler levelHandler = new Handler(Looper.getMainLooper());
	private final Runnable levelTask = new Runnable() {
		@Override
		public void run() {
			// getMaxAmplitude returns the peak since its previous call, so each tick measures
			// roughly the last 100 ms.
			int amp = recorder.getMaxAmplitude();
			// Decibels of the peak amplitude: 32767 gives about 90.
			int level = amp > 1 ? (int) (20 * Math.log10(amp)) : 0;
			if (sentence) {
				if (handler != null) {
					handler.obtainMessage(2, level, 0).sendToTarget();
				}
			} else if (micLevel != null) {
				// Alpha runs from 0.2 at silence to 0.68 at level 60 and about 0.92 at level 90.
				micLevel.setAlpha(0.2f + level * 0.008f);
			}
			// The task reschedules itself and only stops when finishRecord removes it.
			levelHandler.postDelayed(this, 100);
		}
	};

	public static synchronized RecordManager Instance() {
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}

	public void initRecordManager(Context context, Handler handler) {
		this.handler = handler;
	}

	public void initRecordManager(ImageView micLevel) {
		this.micLevel = micLevel;
	}

	public void startRecord(int idx) {
		sentence = true;
		record(Constant.voiceSingAddr + idx + ".amr");
	}

	public void startRecord() {
		sentence = false;
		record(Constant.voiceCommentAddr);
	}

	private void record(String path) {
		// Creates any missing folders so the recorder can open the output file.
		new File(path).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On any setup failure the recorder is released and no flags or polling change.
			recorder.release();
			recorder = null;
			return;
		}
		isRecording = true;
		isStopRecording = false;
		// post runs the first level tick at once; later ticks follow every 100 ms.
		levelHandler.post(levelTask);
	}

	public void stopRecord() {
		finishRecord();
		if (sentence && handler != null) {
			handler.sendEmptyMessage(6);
		}
	}

	public void stopRecordComment() {
		finishRecord();
		if (micLevel != null) {
			micLevel.setAlpha(1f);
		}
	}

	private void finishRecord() {
		// The poll is cancelled before the recorder is nulled, so no tick reads a released
		// recorder.
		levelHandler.removeCallbacks(levelTask);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopping right after start leaves no audio; the file is then simply empty.
			}
			recorder.release();
			recorder = null;
		}
		// The flags are set even when nothing was recording.
		isRecording = false;
		isStopRecording = true;
	}

	/** Plays the recording of sentence idx from the start. */
	public void playRecord(int idx) {
		// Created once; on completion isStopRecording becomes true, which callers read as playback
		// having ended.
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isStopRecording = true;
				}
			});
		}
		// reset clears any paused or finished track; prepare is synchronous, so start plays from
		// position 0.
		player.reset();
		try {
			player.setDataSource(Constant.voiceSingAddr + idx + ".amr");
			player.prepare();
			player.start();
			isStopRecording = false;
			isPausing = false;
		} catch (Exception e) {
			// When no file exists for idx, the flags keep their previous values.
			e.printStackTrace();
		}
	}

	/** A paused recording plays again from the start on the next playRecord. */
	public void pausePlayRecord() {
		// pause keeps the position, but playRecord resets, so playback restarts from the
		// beginning.
		if (isPlaying()) {
			player.pause();
			isPausing = true;
			isStopRecording = true;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Milliseconds as reported by MediaPlayer; 0 before any playback.
	 */
	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	/**
	 * Playback position in milliseconds; 0 before any playback.
	 */
	public int getCurrentTime() {
		return player == null ? 0 : player.getCurrentPosition();
	}
}
