/*
 * Reads and writes rows of the voa table through the inherited importDatabase. Every finder builds
 * one SQL suffix and hands it to query. query maps the eleven columns, in COLUMNS order, onto a
 * new Voa per row, then closes the cursor and database. saveData writes a whole list in one
 * transaction. The public methods are synchronized per instance, so two VoaOp objects do not
 * exclude each other.
 */
package com.zaldenix.music.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.music.sqlite.db.DatabaseService;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs in table voa. Local state (favourite, download, read) lives in local_voa, so saving a
 * song again keeps it.
 */
public class VoaOp extends DatabaseService {
	public static final String TABLE_NAME = "voa";
	public static final String VOAID = "voaid";
	public static final String TITLE = "title";
	public static final String DESC = "desccn";
	public static final String CATEGORY = "category";
	public static final String SONG = "song";
	public static final String SOUND = "sound";
	public static final String SINGER = "singer";
	public static final String ANNOUNCER = "announcer";
	public static final String PIC = "pic";
	public static final String CREATETIME = "createtime";
	public static final String READCOUNT = "readcount";

	/**
	 * This order fixes both the eleven insert placeholders and the cursor indexes 0 to 10 in
	 * query; adding a column means changing all three.
	 */
	private static final String COLUMNS = VOAID + "," + TITLE + "," + DESC + ","
			+ CATEGORY + "," + SONG + "," + SOUND + "," + SINGER + ","
			+ ANNOUNCER + "," + PIC + "," + CREATETIME + "," + READCOUNT;

	public VoaOp(Context context) {
		super(context);
	}

	public synchronized void saveData(List<Voa> voas) {
		SQLiteDatabase db = importDatabase.openDatabase();
		// If any insert throws, endTransaction runs without setTransactionSuccessful and every row
		// in the batch is rolled back.
		db.beginTransaction();
		try {
			for (Voa voa : voas) {
				// When a row conflicts on a unique key, insert or replace deletes it and writes
				// all eleven new values.
				db.execSQL("insert or replace into " + TABLE_NAME + " (" + COLUMNS
						+ ") values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
						voa.voaid, voa.title, voa.desc, voa.category, voa.song,
						voa.sound, voa.singer, voa.announcer, voa.pic,
						voa.createtime, voa.readCount });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		closeDatabase(null);
	}

	public synchronized Voa findDataById(int voaid) {
		ArrayList<Voa> voas = query(" where " + VOAID + "=?",
				new String[] { String.valueOf(voaid) });
		// null when no row has that voaid.
		return voas.size() == 0 ? null : voas.get(0);
	}

	public synchronized List<Voa> findDataByAll() {
		return query(" order by " + VOAID + " desc", new String[] {});
	}

	// Ascending: NextVideo walks a category list from its end to get the list order (newest first).
	public synchronized List<Voa> findDataByCategory(String category) {
		return query(" where " + CATEGORY + "=? order by " + VOAID + " asc",
				new String[] { category });
	}

	/**
	 * Example: pageSize 20 and offset 40 return the third page of 20, highest voaid first.
	 */
	public synchronized List<Voa> findDataByPage(int pageSize, int offset) {
		return query(" order by " + VOAID + " desc limit ? offset ?",
				new String[] { String.valueOf(pageSize), String.valueOf(offset) });
	}

	public synchronized List<Voa> findDataByPageAndCategory(int category,
			int pageSize, int offset) {
		// Same paging as findDataByPage, limited to one category; the int category is bound as
		// text like the other arguments.
		return query(" where " + CATEGORY + "=? order by " + VOAID
				+ " desc limit ? offset ?", new String[] {
				String.valueOf(category), String.valueOf(pageSize),
				String.valueOf(offset) });
	}

	/**
	 * condition is appended straight after the table name, so it must begin with a space, and args
	 * must match its ? count.
	 */
	private ArrayList<Voa> query(String condition, String[] args) {
		ArrayList<Voa> voas = new ArrayList<Voa>();
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME + condition, args);
		while (cursor.moveToNext()) {
			Voa voa = new Voa();
			voa.voaid = cursor.getInt(0);
			voa.title = cursor.getString(1);
			voa.desc = cursor.getString(2);
			voa.category = cursor.getString(3);
			voa.song = cursor.getString(4);
			voa.sound = cursor.getString(5);
			voa.singer = cursor.getString(6);
			voa.announcer = cursor.getString(7);
			voa.pic = cursor.getString(8);
			voa.createtime = cursor.getString(9);
			voa.readCount = cursor.getString(10);
			voas.add(voa);
		}
		cursor.close();
		closeDatabase(null);
		return voas;
	}
}
