/*
 * Saves and lists collected words in the word table through the shared database handle. Both
 * methods are synchronized on the instance, so one WordOp runs its own calls one at a time.
 */
package com.zaldenix.core.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.core.sqlite.db.DatabaseService;
import com.zaldenix.core.sqlite.mode.Word;

import java.util.ArrayList;

/**
 * The collected words in table word.
 */
public class WordOp extends DatabaseService {
	public static final String TABLE_NAME = "word";

	public WordOp(Context context) {
		super(context);
	}

	// a word collected again replaces its row
	public synchronized void saveData(String word, String pron, String def) {
		importDatabase.openDatabase().execSQL(
				"insert or replace into " + TABLE_NAME
						+ " (word,pron,def) values(?,?,?)",
				new Object[] { word, pron, def });
		// closeDatabase does nothing, so the shared handle stays open for other callers.
		closeDatabase(null);
	}

	public synchronized ArrayList<Word> findDataByAll() {
		ArrayList<Word> words = new ArrayList<Word>();
		SQLiteDatabase db = importDatabase.openDatabase();
		Cursor cursor = db.rawQuery("select word,pron,def from " + TABLE_NAME
				+ " order by word", new String[] {});
		while (cursor.moveToNext()) {
			Word word = new Word();
			word.word = cursor.getString(0);
			word.pron = cursor.getString(1);
			word.def = cursor.getString(2);
			words.add(word);
		}
		cursor.close();
		closeDatabase(null);
		return words;
	}
}
