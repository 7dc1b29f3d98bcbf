/*
 * Stores and reads the timed sentences of one item in the musicdetail table. saveData writes each
 * VoaDetail row by row. findDataByVoaId rebuilds the list in start-time order and returns null if
 * nothing is stored. Both methods are synchronized on the instance, and the column layout matches
 * LrcDetailOp apart from the table name.
 */
package com.zaldenix.music.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.music.sqlite.db.DatabaseService;
import com.zaldenix.music.sqlite.mode.VoaDetail;

import java.util.ArrayList;
import java.util.List;

public class VoaDetailOp extends DatabaseService {
	public static final String TABLE_NAME = "musicdetail";
	public static final String PARAID = "paraid";
	/**
	 * The voaid goes into a column named "id", which findDataByVoaId filters on.
	 */
	public static final String VOAID = "id";
	public static final String IDINDEX = "idindex";
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String SECTENCE = "sentence";
	public static final String SENTENCECN= "sentence_cn";

	public VoaDetailOp(Context context) {
		super(context);
	}

	/**
	 * Issues no SQL; its only step is closeDatabase(null).
	 */
	public void CreateTabSql() {
		closeDatabase(null);
	}

	/**
	 * @category 保存voa详细(设置每句的开关时间)
	 */
	public synchronized void saveData(List<VoaDetail> voaDetails) {

		// A null or empty list returns at once with nothing written.
		if(voaDetails==null || voaDetails.size()==0)
			return;

		int size = voaDetails.size();
		for(int i=0;i<size;i++){
			VoaDetail tempDetail = voaDetails.get(i);
			// Each row gets its own open, statement and closeDatabase call, so a failure midway
			// keeps the rows already written.
			SQLiteDatabase db = importDatabase.openDatabase();
			// Placeholder values follow the column list order. Whether a repeat save replaces or
			// duplicates a row depends on a unique key in musicdetail, since 'insert or replace'
			// acts only on a conflict.
			db.execSQL("insert or replace into " + TABLE_NAME + " (" + VOAID + "," + PARAID + "," +
					IDINDEX + "," + STARTTIME + "," + ENDTIME + "," + SECTENCE + "," + SENTENCECN + ") "+ 
					"values(?,?,?,?,?,?,?)",
					new Object[]{tempDetail.voaid, tempDetail.paraid, tempDetail.idindex,
						tempDetail.startTime, tempDetail.endTime, tempDetail.sentence,
						tempDetail.sentence_cn});
			closeDatabase(null);
		}
	}

	/**
	 * @category 通过voaid获取整个voa的数据(包括所有句子的设置)
	 */
	public synchronized List<VoaDetail> findDataByVoaId(int voaId) {
		List<VoaDetail> details = new ArrayList<VoaDetail>();
		SQLiteDatabase db = importDatabase.openDatabase();
		String sql = "select " + VOAID + "," + PARAID + "," +
				IDINDEX + "," + STARTTIME + "," + ENDTIME + "," + SECTENCE + "," + SENTENCECN +
				" from " + TABLE_NAME + " where " + VOAID + "=? " + "ORDER BY " + STARTTIME + " ASC";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(voaId) });
		// With no rows the cursor is already past the end, so the loop does not run.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			VoaDetail detail = new VoaDetail();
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
		// Empty results come back as null rather than an empty list.
		if(details.size()==0){
			details=null;
		}
		return details;
	}
}
