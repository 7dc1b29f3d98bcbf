/*
 * Each searchWord resets the card, sends a WordRequest through ExeProtocol and shows the answer
 * when it arrives. The reply callbacks are moved onto the main thread by the handler. The word
 * looked up last, kept in current, decides which reply may touch the views. The answer is kept in
 * found, which the collect button saves. The button stays disabled until a successful reply sets
 * found.
 */
package com.zaldenix.core.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.news.WordRequest;
import com.zaldenix.core.protocol.news.WordResponse;
import com.zaldenix.core.sqlite.op.WordOp;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.music.R;

/**
 * Looks a word up and shows it with its pronunciation and meaning; collect stores it in the
 * word table, close hides the card.
 */
public class WordCard extends LinearLayout {
	private TextView word, pron, def;
	private Button collect;
	private String current;
	private WordResponse found;
	/**
	 * Views are changed only through this handler, so replies are applied on the main thread
	 * whatever thread delivers them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public WordCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF3A4A6B);
		LayoutInflater.from(context).inflate(R.layout.word_card, this);
		word = (TextView) findViewById(R.id.word_card_word);
		pron = (TextView) findViewById(R.id.word_card_pron);
		def = (TextView) findViewById(R.id.word_card_def);
		collect = (Button) findViewById(R.id.word_card_collect);
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// found is not null here, because collect is enabled only after a successful reply
				// has set it.
				new WordOp(getContext()).saveData(found.key, found.pron, found.def);
				Toast.makeText(getContext(), R.string.screen_word_collected,
						Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.word_card_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}

	public void searchWord(final String key) {
		current = key;
		// Clearing found and disabling collect stop the previous word from being saved while the
		// new one loads.
		found = null;
		word.setText(key);
		pron.setText("");
		def.setText(R.string.screen_word_searching);
		collect.setEnabled(false);
		ExeProtocol.exe(new WordRequest(key), new ProtocolResponse() {
			@Override
			public void finish(final BaseHttpResponse bhr) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						WordResponse response = (WordResponse) bhr;
						// an answer for a word looked up before this one is dropped
						if (!key.equals(current)) {
							return;
						}
						// A found word has result "1"; any other value shows the not-found text.
						if ("1".equals(response.result)) {
							found = response;
							word.setText(response.key);
							// The pronunciation is shown in square brackets, e.g. a pron of ab
							// appears as [ab].
							pron.setText("[" + response.pron + "]");
							def.setText(response.def);
							collect.setEnabled(true);
						} else {
							def.setText(R.string.screen_word_unknown);
						}
					}
				});
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed lookup for an older word is ignored too, so it cannot overwrite
						// the newest result.
						if (key.equals(current)) {
							def.setText(R.string.screen_word_fail);
						}
					}
				});
			}
		});
	}
}
