/*
 * Binds Comment objects to item_comment rows, showing each as either expression-rendered text or a
 * play button. All rows share one lazily created MediaPlayer. The playing index ties that player
 * to a single row, and every change to it calls notifyDataSetChanged so each row redraws its play
 * or pause icon. Clicking the playing row resets the player. Clicking any other row resets it and
 * loads the new URL asynchronously.
 */
package com.zaldenix.music.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.core.thread.GitHubImageLoader;
import com.zaldenix.core.util.Expression;
import com.zaldenix.music.R;
import com.zaldenix.music.sqlite.mode.Comment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows of comments (mode 0) or read-along recordings (mode 1). A voice row (shuoshuoType other
 * than 0, and every recording) holds the audio URL in shuoshuo and plays it with its button.
 */
public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Comment> list;
	private int mode;
	/**
	 * Created on the first play and reused for every row afterwards; each new source is loaded
	 * after a reset.
	 */
	private MediaPlayer player;
	/**
	 * Position of the row whose audio is loading or playing, or -1 for none; getView compares
	 * against it to choose the icon.
	 */
	private int playing = -1;

	public CommentListAdapter(Context context, ArrayList<Comment> list, int mode) {
		this.mContext = context;
		this.list = list;
		this.mode = mode;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
		}
		Comment c = list.get(position);
		GitHubImageLoader.Instace(mContext).setCirclePic(c.imgsrc,
				(ImageView) convertView.findViewById(R.id.comment_user_image),
				R.drawable.nearby_no_icon);
		((TextView) convertView.findViewById(R.id.comment_user_name)).setText(c.username);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(c.createdate);
		TextView content = (TextView) convertView.findViewById(R.id.comment_content);
		ImageView play = (ImageView) convertView.findViewById(R.id.comment_play);
		final String url = c.shuoshuo;
		// In mode 1 every row is a voice row, whatever its shuoshuoType.
		if (mode == 1 || c.shuoshuoType != 0) {
			content.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
			play.setImageResource(position == playing ? R.drawable.comment_voice_pause
					: R.drawable.comment_voice_play);
			// The listener captures this binding's position and url; because convertView is
			// recycled, setting it on every bind replaces the listener left by the row's previous
			// item.
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == playing) {
						pausePlayer();
					} else {
						play(url, position);
					}
				}
			});
		} else {
			play.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			// The pattern matches "image" followed by one or two digits, for example image7 or
			// image12, and those tokens are handed to Expression for rendering.
			content.setText(Expression.getExpressionString(mContext, c.shuoshuo,
					"image[0-9]{2}|image[0-9]"));
		}
		return convertView;
	}

	private void play(String url, int position) {
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns before the audio is ready, so playback only begins here.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// At the natural end the row goes back to the play icon.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = -1;
					notifyDataSetChanged();
				}
			});
		}
		// reset stops and drops any previous source, so switching rows silences the old one before
		// the new URL is set.
		player.reset();
		try {
			player.setDataSource(url);
			player.prepareAsync();
			// Set before preparation finishes, so the row shows pause while the audio is still
			// loading.
			playing = position;
		} catch (IOException e) {
			// A bad or unreachable URL leaves no row marked as playing; notifyDataSetChanged below
			// still runs.
			playing = -1;
		} catch (IllegalArgumentException e) {
			playing = -1;
		}
		notifyDataSetChanged();
	}

	/** Stops the row that is playing, if any. */
	public void pausePlayer() {
		// Uses reset rather than pause, so a later click on the same row starts again from the
		// beginning through play().
		if (player != null && playing != -1) {
			player.reset();
			playing = -1;
			notifyDataSetChanged();
		}
	}
}
