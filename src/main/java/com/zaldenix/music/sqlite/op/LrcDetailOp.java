/*
 * Saves and loads timed lyric sentences in the lrcdetail table. saveData writes each LrcDetail
 * with bound parameters. findDataByVoaId returns the sentences of one item ordered by start time,
 * or null when there are none. Both methods are synchronized.
 */
package com.zaldenix.music.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.music.sqlite.db.DatabaseService;
import com.zaldenix.music.sqlite.mode.LrcDetail;

import java.util.ArrayList;
import java.util.List;

/**歌词数据的本地数据库操作*/
public class LrcDetailOp extends DatabaseService {
	public static final String TABLE_NAME = "lrcdetail";
	public static final String PARAID = "paraid";
	/**
	 * The voaid is stored in a column named "id".
	 */
	public static final String VOAID = "id";
	public static final String IDINDEX = "idindex";
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String SECTENCE = "sentence";
	public static final String SENTENCECN= "sentence_cn";

	public LrcDetailOp(Context context) {
		super(context);
	}

	/**
	 * Runs no SQL; it only calls closeDatabase(null).
	 */
	public void CreateTabSql() {
		closeDatabase(null);
	}

	public synchronized void saveData(List<LrcDetail> details) {

		// Null or empty input writes nothing.
		if(details==null || details.size()==0)
			return;

		int size = details.size();
		for(int i=0;i<size;i++){
			LrcDetail tempDetail = details.get(i);
			// The database is opened before each row and closed after it, so each sentence is its
			// own statement, and a failure partway leaves the earlier rows written.
			SQLiteDatabase db = importDatabase.openDatabase();
			// 'insert or replace' overwrites only when the row conflicts with a unique key in
			// lrcdetail; without such a key, saving the same sentences again adds duplicate rows.
			db.execSQL("insert or replace into " + TABLE_NAME + " (" + VOAID + "," + PARAID + "," +
					IDINDEX + "," + STARTTIME + "," + ENDTIME + "," + SECTENCE + "," + SENTENCECN + ") "+ 
					"values(?,?,?,?,?,?,?)",
					new Object[]{tempDetail.voaid, tempDetail.paraid, tempDetail.idindex,
						tempDetail.startTime, tempDetail.endTime, tempDetail.sentence,
						tempDetail.sentence_cn});
			closeDatabase(null);
		}
	}

	public synchronized List<LrcDetail> findDataByVoaId(int voaId) {
		List<LrcDetail> details = new ArrayList<LrcDetail>();
		SQLiteDatabase db = importDatabase.openDatabase();
		String sql = "select " + VOAID + "," + PARAID + "," +
				IDINDEX + "," + STARTTIME + "," + ENDTIME + "," + SECTENCE + "," + SENTENCECN +
				" from " + TABLE_NAME + " where " + VOAID + "=? " + "ORDER BY " + STARTTIME + " ASC";
		// The int id is bound as a string parameter through the ? placeholder.
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(voaId) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LrcDetail detail = new LrcDetail();
			detail.voaid = cursor.getInt(0);
			detail.paraid = cursor.getString(1);
			detail.idindex = cursor.getString(2);
			detail.startTime = cursor.getDouble(3);
			detail.endTime = cursor.getDouble(4);
			detail.sentence = cursor.getString(5);
			detail.sentence_cn = cursor.getString(6);
			
			details.add(detail);

			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		// No rows yields null, not an empty list, so callers must null-check.
		if(details.size()==0){
			details=null;
		}
		return details;
	}
}
