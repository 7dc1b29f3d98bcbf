/*
 * Reads and writes per-voaid rows of local_voa (favourite, download, isread and synchro flags plus
 * times and duration counters), and joins them with the voa table to list favourite, read or
 * downloaded items as Voa objects. The flag updaters rewrite one column of an existing row.
 * updataByReadDuration reads through findDataById and writes back through saveData. Each list
 * query turns an empty result into null. Cursor columns are read by position, so each SELECT's
 * column order must match fillIn or fillInVoa. All public methods are synchronized, so calls on
 * one instance run one at a time.
 */
package com.zaldenix.music.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.music.sqlite.db.DatabaseService;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.ArrayList;

public class LocalInfoOp extends DatabaseService {
	// ------------------collection
	public static final String TABLE_NAME = "local_voa";
	/**
	 * Column names of local_voa; the join queries qualify VOAID with a table name because both
	 * tables carry that column.
	 */
	public static final String VOAID = "voaid";
	public static final String FAVOURITE = "favourite";
	public static final String DOWNLOAD = "download";
	public static final String ISREAD = "isread";
	public static final String TIMES = "times";
	public static final String DURATION = "duration";
	public static final String SYNCHRO = "synchro";
	/**
	 * Selected unqualified by the joined queries and not written by saveData(LocalInfo).
	 */
	public static final String CREATETIME = "createtime";

	// ------------------voa
	public static final String TABLE_NAME2 = "voa";
	public static final String TITLE = "title";
	public static final String DESC = "desccn";
	public static final String CATEGORY = "category";
	public static final String SINGER = "singer";
	public static final String ANNOUNCER = "announcer";
	public static final String SONG = "song";
	public static final String SOUND = "sound";
	public static final String PIC = "pic";
	public static final String READCOUNT = "readcount";

	public LocalInfoOp(Context context) {
		super(context);
	}

	//根据收藏更新voaid=x的收藏状态信息
	public synchronized void updataByFavor(int voaid, int state) {
		// Writes state as an unquoted number for the matching voaid; an UPDATE that matches no row
		// changes nothing, so the voaid needs an existing row (for example from saveData) for the
		// flag to stick.
		importDatabase
				.openDatabase()
				.execSQL(
						"update " + TABLE_NAME + " set " + FAVOURITE + "="
								+ String.valueOf(state) + " where " + VOAID
								+ "=" + voaid);
		closeDatabase(null);
	}

	//更新voaid=x的下载状态信息
	public synchronized void updataByDown(int voaid, int state) {
		// Download state is written the same way; findDataByDown lists the values 1 and 2, while
		// findDataByDownMul takes anything that compares greater than '0'.
		importDatabase
				.openDatabase()
				.execSQL(
						"update " + TABLE_NAME + " set " + DOWNLOAD + "="
								+ String.valueOf(state) + " where " + VOAID
								+ "=" + voaid);
		closeDatabase(null);
	}

	//更新voaid=x的阅读状态信息
	public synchronized void updataByRead(int voaid, int state) {
		// Read state; findDataByReadMul lists the rows whose isread compares equal to '1'.
		importDatabase
				.openDatabase()
				.execSQL(
						"update " + TABLE_NAME + " set " + ISREAD + "="
								+ String.valueOf(state) + " where " + VOAID
								+ "=" + voaid);
		closeDatabase(null);
	}

	//将voaid=x标记为已上传
	public synchronized void updataBySynchro(int voaid) {
		// Unlike the other updaters, the value is fixed as the quoted text '1'; as with them, a
		// voaid with no row is left untouched.
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set " + SYNCHRO + "='1'" + " where "
						+ VOAID + "=" + voaid);
		closeDatabase(null);
	}

	//根据voaid=x的阅读进行数据库更新
	public synchronized void updataByReadDuration(int voaid, int durationTmp) {

		// Read-modify-write: with no stored row, a default LocalInfo stands in. Example: stored
		// times 2 and duration 30 plus durationTmp 15 is saved as times 3, duration 45; a first
		// read with durationTmp 15 saves times 1, duration 15.
		LocalInfo localInfo = findDataById(voaid);
		//数据库中没有数据，第一次进行阅读，新建entry，添加数据
		if (localInfo == null) {
			localInfo = new LocalInfo(voaid);
		}
		//对查询得到的数据库进行信息扩充
		localInfo.times = localInfo.times + 1;
		localInfo.duration = localInfo.duration + durationTmp;
		//保存更新的数据
		saveData(localInfo);
		closeDatabase(null);
	}

	//根据voaid进行数据库条目插入
	public synchronized void saveData(int voaid) {

		SQLiteDatabase db = importDatabase.openDatabase();
		// Inserts voaid alone, so the other columns take their table defaults; execSQL throws
		// SQLException if this breaks a constraint, such as a key on voaid when a row already
		// exists.
		db.execSQL("insert into " + TABLE_NAME + " (" + VOAID + ") "
				+ "values(?)", new Object[] { voaid });
	}

	//根据localInfo.voaid进行数据库条目插入
	public synchronized void saveData(LocalInfo localInfo) {

		SQLiteDatabase db = importDatabase.openDatabase();
		// Values are bound to the ? placeholders in the listed column order. 'insert or replace'
		// replaces only on a key conflict, so it updates in place only if voaid is unique in
		// local_voa; a replaced row gets defaults for any column not listed here.
		db.execSQL("insert or replace into " + TABLE_NAME + " (" + VOAID + ","
				+ FAVOURITE + "," + DOWNLOAD + "," + ISREAD + "," + TIMES + ","
				+ DURATION + "," + SYNCHRO + ") "
				+ "values(?,?,?,?,?,?,?)", new Object[] { localInfo.voaid,
				localInfo.favourite, localInfo.download, localInfo.isread,
				localInfo.times, localInfo.duration, localInfo.synchro });
	}

	//根据voaid进行voa信息查询并返回
	public synchronized LocalInfo findDataById(int voaid) {

		LocalInfo localInfo = null;
		SQLiteDatabase db = importDatabase.openDatabase();
		String sql = "select " + VOAID + "," + FAVOURITE + ","
				+ DOWNLOAD + "," + ISREAD + "," + TIMES + "," + DURATION + ","
				+ SYNCHRO + " from " + TABLE_NAME + " WHERE " + VOAID + " = "
				+ voaid;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		// Only the first matching row is read; with no row the method returns null, which
		// updataByReadDuration turns into a fresh LocalInfo.
		if (cursor != null && cursor.moveToNext()) {
			localInfo = fillIn(cursor);
			closeDatabase(null);
			cursor.close();
		} else {
			cursor.close();
		}
		return localInfo;
	}

	//查询favour=1（喜爱）的voa
	public synchronized ArrayList<LocalInfo> findDataByFavor() {

		ArrayList<LocalInfo> informations = new ArrayList<LocalInfo>();
		SQLiteDatabase db = importDatabase.openDatabase();
		String condition = FAVOURITE + " = '1'";
		String sql = "select " + VOAID + "," + FAVOURITE + ","
				+ DOWNLOAD + "," + ISREAD + "," + TIMES + "," + DURATION + ","
				+ SYNCHRO + " from " + TABLE_NAME + " WHERE " + condition;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body is
		// skipped.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			informations.add(fillIn(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		// An empty result becomes null rather than an empty list, so callers must check for null
		// before iterating.
		if (informations.size() == 0) {
			informations = null;
		}
		return informations;
	}

	public synchronized ArrayList<Voa> findDataByFavorMul() {

		ArrayList<Voa> informations = new ArrayList<Voa>();
		SQLiteDatabase db = importDatabase.openDatabase();
		String condition = FAVOURITE + " = '1'";
		// Comma join on matching voaid, highest voaid first. voa.voaid is qualified because both
		// tables have that column, and the column order matches fillInVoa's indexes 0 to 10.
		String sql = "select " + TABLE_NAME2 + "." + VOAID + "," + TITLE + ","
				+ DESC + "," + CATEGORY + "," + SONG + "," + SOUND + ","
				+ SINGER + "," + ANNOUNCER + "," + PIC + "," + CREATETIME
				+ "," + READCOUNT + " from " + TABLE_NAME + "," + TABLE_NAME2
				+ " WHERE " + condition + " and " + TABLE_NAME2 + "." + VOAID
				+ "=" + TABLE_NAME + "." + VOAID + " order by " + TABLE_NAME
				+ "." + VOAID + " DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			informations.add(fillInVoa(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		if (informations.size() == 0) {
			informations = null;
		}
		return informations;
	}

	public synchronized ArrayList<Voa> findDataByReadMul() {

		ArrayList<Voa> informations = new ArrayList<Voa>();
		SQLiteDatabase db = importDatabase.openDatabase();
		// Same join as findDataByFavorMul, filtered on isread instead of favourite.
		String condition = ISREAD + " = '1'";
		String sql = "select " + TABLE_NAME2 + "." + VOAID + "," + TITLE + ","
				+ DESC + "," + CATEGORY + "," + SONG + "," + SOUND + ","
				+ SINGER + "," + ANNOUNCER + "," + PIC + "," + CREATETIME
				+ "," + READCOUNT + " from " + TABLE_NAME + "," + TABLE_NAME2
				+ " WHERE " + condition + " and " + TABLE_NAME2 + "." + VOAID
				+ "=" + TABLE_NAME + "." + VOAID + " order by " + TABLE_NAME
				+ "." + VOAID + " DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			informations.add(fillInVoa(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		if (informations.size() == 0) {
			informations = null;
		}
		return informations;
	}

	//查询download='1'或'2'的信息
	public synchronized ArrayList<LocalInfo> findDataByDown() {

		ArrayList<LocalInfo> informations = new ArrayList<LocalInfo>();
		SQLiteDatabase db = importDatabase.openDatabase();
		// Only '1' and '2' match, so the "0" default from LocalInfo(int) is left out.
		String condition = DOWNLOAD + " in ('1','2')";
		String sql = "select " + TABLE_NAME + "." + VOAID + "," + FAVOURITE
				+ "," + DOWNLOAD + "," + ISREAD + "," + TIMES + "," + DURATION
				+ "," + SYNCHRO + " from " + TABLE_NAME + " WHERE " + condition;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			informations.add(fillIn(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		if (informations.size() == 0) {
			informations = null;
		}
		return informations;
	}

	public synchronized ArrayList<Voa> findDataByDownMul() {

		ArrayList<Voa> informations = new ArrayList<Voa>();
		SQLiteDatabase db = importDatabase.openDatabase();
		// A comparison with '0' rather than a list, so any value above '0' qualifies, not only '1'
		// and '2'; the voaid selected from local_voa equals voa.voaid by the join condition.
		String condition = DOWNLOAD + " > '0'";
		String sql = "select " + TABLE_NAME + "." + VOAID + "," + TITLE + ","
				+ DESC + "," + CATEGORY + "," + SONG + "," + SOUND + ","
				+ SINGER + "," + ANNOUNCER + "," + PIC + "," + CREATETIME
				+ "," + READCOUNT + " from " + TABLE_NAME + "," + TABLE_NAME2
				+ " WHERE " + condition + " and " + TABLE_NAME2 + "." + VOAID
				+ "=" + TABLE_NAME + "." + VOAID + " order by " + TABLE_NAME
				+ "." + VOAID + " DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			informations.add(fillInVoa(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		if (informations.size() == 0) {
			informations = null;
		}
		return informations;
	}

	//将cursor中的信息转化成LocalInfo类型并返回
	private LocalInfo fillIn(Cursor cursor) {
		LocalInfo information = new LocalInfo();
		information.voaid = cursor.getInt(0);
		information.favourite = cursor.getString(1);
		information.download = cursor.getString(2);
		information.isread = cursor.getString(3);
		information.times = cursor.getInt(4);
		information.duration = cursor.getInt(5);
		information.synchro = cursor.getString(6);
		return information;
	}

	//填充Voa的信息
	private Voa fillInVoa(Cursor cursor) {
		Voa information = new Voa();
		information.voaid = cursor.getInt(0);
		information.title = cursor.getString(1);
		information.desc = cursor.getString(2);
		information.category = cursor.getString(3);
		information.song = cursor.getString(4);
		information.sound = cursor.getString(5);
		information.singer = cursor.getString(6);
		information.announcer = cursor.getString(7);
		information.pic = cursor.getString(8);
		information.createtime = cursor.getString(9);
		information.readCount = cursor.getString(10);
		return information;
	}
}
