/*
 * Wraps one MediaPlayer and tracks its state in the prepared flag, which onPrepared sets and
 * reset, release and onError clear. Setting a path resets the player and starts an asynchronous
 * prepare. Until that finishes, start and pause do nothing and the getters return defaults. The
 * prepared listener given here runs after any pending seek has been applied.
 */
package com.zaldenix.core.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.IOException;

/**
 * A MediaPlayer with VideoView's calls: position, duration and buffer are read only once the
 * source is prepared, and a seek made before that is applied when it is.
 */
public class BackPlayer implements OnPreparedListener, OnBufferingUpdateListener, OnErrorListener {
	private final MediaPlayer mp = new MediaPlayer();
	private OnPreparedListener preparedListener;
	private boolean prepared;
	/**
	 * 0 means no seek is pending, so a seek to 0 made before preparation is not replayed; playback
	 * begins there anyway.
	 */
	private int seekWhenPrepared;
	/**
	 * Percent from 0 to 100. It starts at 0 for an http stream and then follows the player's
	 * buffering reports.
	 */
	private int bufferPercent;

	public BackPlayer(Context context) {
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnErrorListener(this);
	}

	public void setVideoPath(String path) {
		// Resetting first lets a new path be set while another is loading or playing, and it drops
		// any pending seek from the old one.
		reset();
		// A local file never reports buffering, so it counts as fully buffered.
		bufferPercent = path.startsWith("http") ? 0 : 100;
		try {
			mp.setDataSource(path);
			mp.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		if (prepared) {
			mp.start();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mp.pause();
		}
	}

	public boolean isPlaying() {
		return prepared && mp.isPlaying();
	}

	public void seekTo(int ms) {
		if (prepared) {
			mp.seekTo(ms);
		} else {
			seekWhenPrepared = ms;
		}
	}

	public int getCurrentPosition() {
		return prepared ? mp.getCurrentPosition() : 0;
	}

	public int getDuration() {
		// Before preparation callers get -1 rather than 0, which keeps it apart from a real length
		// of zero.
		return prepared ? mp.getDuration() : -1;
	}

	public int getBufferPercentage() {
		return bufferPercent;
	}

	public void reset() {
		prepared = false;
		seekWhenPrepared = 0;
		mp.reset();
	}

	public void release() {
		prepared = false;
		mp.release();
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mp.setOnCompletionListener(l);
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		// Applies the seek asked for while loading: seekTo(30000) before preparation makes a later
		// start() begin 30 s in.
		if (seekWhenPrepared != 0) {
			mp.seekTo(seekWhenPrepared);
			seekWhenPrepared = 0;
		}
		if (preparedListener != null) {
			preparedListener.onPrepared(player);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		bufferPercent = percent;
	}

	// A failed source stops here instead of reporting a completion.
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Clearing prepared makes start, seekTo and the getters fall back to their not-ready
		// behaviour until a new path is set.
		prepared = false;
		return true;
	}
}
