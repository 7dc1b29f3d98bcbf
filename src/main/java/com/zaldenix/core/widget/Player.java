/*
 * Each playUrl resets the single MediaPlayer and prepares the new source in the background, and
 * onPrepared starts it. Completion and every failure go to the listener, each call skipping a null
 * listener. A failure may be a source rejected at once or an error the player reports later. The
 * other methods pass straight through to the MediaPlayer without checking its state.
 */
package com.zaldenix.core.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.zaldenix.core.listener.OnPlayStateChangedListener;

import java.io.IOException;

/**
 * Plays one URL or file at a time and starts it as soon as it is prepared. The listener may be
 * null.
 */
public class Player implements OnPreparedListener, OnCompletionListener, OnErrorListener {
	private final MediaPlayer mp = new MediaPlayer();
	private final OnPlayStateChangedListener listener;

	public Player(Context context, OnPlayStateChangedListener listener) {
		this.listener = listener;
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
	}

	public void playUrl(String url) {
		// reset puts the player back to idle, so setDataSource can be called again whatever the
		// player was doing.
		mp.reset();
		try {
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (IOException e) {
			playFaild();
		} catch (IllegalArgumentException e) {
			playFaild();
		}
	}

	/** Every player starts on the music stream; the bell plays on the alarm stream. */
	public void setAudioStreamType(int streamType) {
		mp.setAudioStreamType(streamType);
	}

	public boolean isPlaying() {
		return mp.isPlaying();
	}

	public void pause() {
		mp.pause();
	}

	public void reset() {
		mp.reset();
	}

	public void release() {
		mp.release();
	}

	public void stop() {
		mp.stop();
	}

	public int getTime() {
		return mp.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (listener != null) {
			listener.playCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		playFaild();
		// Returning true marks the error as handled, so onCompletion is not also called and the
		// listener hears only playFaild.
		return true;
	}

	private void playFaild() {
		if (listener != null) {
			listener.playFaild();
		}
	}
}
