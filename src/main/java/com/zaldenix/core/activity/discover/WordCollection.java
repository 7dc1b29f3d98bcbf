/*
 * Reads every stored word once in onCreate through WordOp.findDataByAll and turns each into two
 * lines: the word with its pronunciation in brackets, then the definition. The list is not
 * refreshed while the screen stays open, and the empty view shows when nothing is stored.
 */
package com.zaldenix.core.activity.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldenix.core.sqlite.mode.Word;
import com.zaldenix.core.sqlite.op.WordOp;
import com.zaldenix.music.R;

import java.util.ArrayList;

/**
 * The collected words.
 */
public class WordCollection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_collection);
		findViewById(R.id.word_collection_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<String> lines = new ArrayList<String>();
		for (Word word : new WordOp(this).findDataByAll()) {
			// For example word "cat", pron "kat" and def "n. an animal" give "cat  [kat]", a
			// newline, then "n. an animal".
			lines.add(word.word + "  [" + word.pron + "]\n" + word.def);
		}
		ListView list = (ListView) findViewById(R.id.word_collection_list);
		list.setEmptyView(findViewById(R.id.word_collection_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}
}
