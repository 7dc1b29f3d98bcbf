/*
 * The search button shows the WordCard and passes it the trimmed word. All lookup and collecting
 * happen inside WordCard.
 */
package com.zaldenix.core.activity.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.zaldenix.core.widget.WordCard;
import com.zaldenix.music.R;

/**
 * Looks up a typed word in a WordCard, from which it can be collected.
 */
public class SearchWord extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_word);
		final EditText text = (EditText) findViewById(R.id.search_word_text);
		final WordCard card = (WordCard) findViewById(R.id.search_word_card);
		findViewById(R.id.search_word_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_word_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String word = text.getText().toString().trim();
				// Input of only spaces trims to empty and is ignored; "  cat " is searched as
				// "cat".
				if (word.length() > 0) {
					card.setVisibility(View.VISIBLE);
					card.searchWord(word);
				}
			}
		});
	}
}
