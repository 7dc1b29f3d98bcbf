/*
 * Plays one timed sentence at a time from a single shared MediaPlayer. initVoaPlayer loads the
 * audio asynchronously, and onPrepared marks it ready. playSen then seeks to the sentence start,
 * while a Handler counts curTime up in 200 ms ticks and pauses the player once it reaches durTime.
 * pausePlaySen, rePlaySen and stopPlaySen halt, resume or end that tick loop, and release frees
 * the player until initVoaPlayer builds a new one.
 */
package com.zaldenix.music.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldenix.core.listener.OnPlayStateChangedListener;
import com.zaldenix.music.sqlite.mode.LrcDetail;

import java.io.IOException;
import java.util.List;

public class VoaPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
	
	private static final String TAG = VoaPlayManager.class.getSimpleName();
	
	private static VoaPlayManager instance;
	
	private String audioUrl;
	private MediaPlayer mPlayer;
	private Context mContext;

	private long curTime;
	private long durTime;
	private boolean isPrepared;
	private boolean isSeekComplete;
	private boolean isPausing;
	
    OnPlayStateChangedListener opscl = new OnPlayStateChangedListener() {
		@Override
		public void playFaild() {
			
		}

		@Override
		public void playCompletion() {
			
		}
	};
	
	private VoaPlayManager() {
		
	}
	
	public synchronized static VoaPlayManager Instance() {
		if (instance == null) {
			instance = new VoaPlayManager();
		}
		
		return instance;
	}
	
	/**
	 * Reuses the existing player when there is one, so its listeners are attached only once. A
	 * null url leaves the player reset and unprepared.
	 */
	public void initVoaPlayer(Context context, String url) {
		mContext = context;
		audioUrl = url;		
		
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnSeekCompleteListener(this);
		}
		
		// reset returns a reused player to the idle state before a new data source is set; it is
		// prepared again for the new source, and nothing of it is paused.
		isPrepared = false;
		isPausing = false;
		mPlayer.reset();
		if (audioUrl != null) {
			// Failures are only printed, so isPrepared stays false and playSen will not start the
			// audio.
			try {
				//设置player要播放的文件资源，可以是本地路径，也可是网络路径
				mPlayer.setDataSource(audioUrl);
				//进入准备状态 当在String参数中是网络地址时，如果用prepare()方法，
				//影响准备的时间，可能会阻塞应用程序
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Message 0 pauses, zeroes curTime and ends a pause. Message 1 advances curTime every 200 ms
	 * until durTime. Message 2 logs the player position.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler runs each case on the looper of the thread that first
			// created the instance.
			switch (msg.what) {
			case 0:
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				curTime = 0;
				isPausing = false;
				break;

			case 1:
				// curTime counts elapsed ticks, not the player position. For example, a durTime of
				// 2700 stops on the 14th tick, when curTime reaches 2800.
				curTime += 200;
				Log.e("curTime", "curTime  is " + curTime);
				if (curTime < durTime) {
					handler.sendEmptyMessageDelayed(1, 200);
				} else {
					handler.sendEmptyMessage(0);
				}
				break;
				
			case 2:
				Log.e(TAG, "mPlayer timepoint: " + mPlayer.getCurrentPosition());
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Does nothing while lrcDetailsTemp is empty. startTime is in seconds and becomes
	 * milliseconds, so 3.5 gives 3500.
	 */
	public void playSen(int senIndex) {

		if (VoaDataManager.Instace().lrcDetailsTemp == null || VoaDataManager.Instace().lrcDetailsTemp.size() == 0) {
			return;
		}

		setSentenceDuration(senIndex);

		int startPoint = (int) (VoaDataManager.Instace().lrcDetailsTemp.get(senIndex).startTime * 1000);
		
		Log.e(TAG, "playSentence from " + startPoint);

		// Before onPrepared the audio is not started, yet the tick loop below still runs and later
		// sends message 0.
		if (isPrepared) {
			Log.e("VoaPlayManager ","mplayer is playing");
			mPlayer.seekTo(startPoint);
			mPlayer.start();
		}
		
		handler.sendEmptyMessage(2);
		curTime = 0;
		isPausing = false;
		// One tick loop: a sentence still counting stops counting here.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		
	}
	
	/**
	 * Sets the length in milliseconds as endTime minus startTime when endTime is set. Otherwise it
	 * runs up to the next sentence's start, or to the track end for the last sentence. An
	 * out-of-range index gives 0, which pauses on the first tick.
	 */
	private void setSentenceDuration(int senIndex) {
		List<LrcDetail> lrcDetails = VoaDataManager.Instace().lrcDetailsTemp;
		
		if (lrcDetails != null && senIndex >= 0 && senIndex < lrcDetails.size()) {
			LrcDetail lrcDetail = lrcDetails.get(senIndex);
			if (lrcDetail.endTime != 0) {
				durTime = (long) (lrcDetail.endTime * 1000) - (long) (lrcDetail.startTime * 1000);
			} else {
				if (senIndex == lrcDetails.size()-1) {
					durTime = (long) mPlayer.getDuration() - (long) (lrcDetails.get(senIndex).startTime * 1000);
				} else {
					// For example, a startTime of 3.5 and a next start of 6.2 give 6200 - 3500 =
					// 2700 ms.
					durTime = (long) (lrcDetails.get(senIndex + 1).startTime * 1000) - (long) (lrcDetail.startTime * 1000);
				}
			}
		} else {
			durTime = 0;
		}
		
		Log.e(TAG, "durTime for sentence " + senIndex + " is " + durTime);
	}
	
	/**
	 * 暂停播放
	 */
	public void pausePlaySen() {
		// Removing pending ticks freezes curTime, so rePlaySen resumes the count where it stopped.
		handler.removeMessages(1);
		
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPausing = true;
		}
	}
	
	/**
	 * 继续播放
	 */
	public void rePlaySen() {
		if (mPlayer != null) {
			mPlayer.start();
		}
		isPausing = false;
		
		// Restarts ticking from the frozen curTime, so the sentence still pauses at durTime.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlaySen() {
		handler.removeMessages(1);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 获取当前的播放时间点
	 */
	public long getCurTime() {
		return curTime;
	}
	
	/**
	 * 获取当前播放的句子的总的播放时长
	 * 
	 * @return Duration time for current playing sentence
	 */
	public long getDuration() {
		return durTime;
	}
	
	/**
	 * 判断是否正在播放
	 */
	public boolean isPlaying() {
		return (mPlayer != null) ? mPlayer.isPlaying() : false;
	}
	
	/**
	 * 判断是否在暂停
	 */
	public boolean isPausing() {
		return isPausing;
	}
	
	/**
	 * 释放MediaPlayer
	 */
	public void release() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			// After this mPlayer is null, so initVoaPlayer must run before playing again.
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false lets MediaPlayer go on to call onCompletion, which does nothing here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		isSeekComplete = true;
		Log.e("seekComplete", "定位完成");
	}
	
}
