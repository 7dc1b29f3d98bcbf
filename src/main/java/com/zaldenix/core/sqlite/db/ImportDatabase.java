/*
 * Opens the app's database once and builds it from an SQL script in the assets while its version
 * is still 0. openDatabase guards the shared static handle with a class lock and reopens it when
 * it was closed or its path changed. createFromAsset runs the script statement by statement in one
 * transaction and sets version 1 only at the end.
 */
package com.zaldenix.core.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's one database, creating it from the asset music.sql on first use. All callers
 * share one open handle.
 */
public class ImportDatabase {
	public static final String DB_NAME = "music.db";
	public static final String SQL_ASSET = "music.sql";

	private static SQLiteDatabase database;
	private static String databasePath;

	private Context context;

	public ImportDatabase(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		// The lock is on the class because database and databasePath are static and shared by
		// every instance.
		synchronized (ImportDatabase.class) {
			String path = context.getDatabasePath(DB_NAME).getPath();
			// A new data directory (another app sandbox) gets its own database.
			if (database == null || !database.isOpen() || !path.equals(databasePath)) {
				database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				databasePath = path;
				// Version 0 marks a database the script has not yet filled.
				if (database.getVersion() == 0) {
					createFromAsset(database);
				}
			}
			return database;
		}
	}

	private void createFromAsset(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(SQL_ASSET), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Whole-line comments starting with -- are skipped; every other line is kept as it
				// is.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				// Statements end with ';' at the end of a line.
				if (line.trim().endsWith(";")) {
					// A statement spread over several lines runs once its last line, the one
					// ending in ;, has been read.
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
			// Set inside the transaction, so a failed import rolls back and leaves the version at
			// 0.
			db.setVersion(1);
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// The IOException becomes unchecked; endTransaction then rolls back, because
			// setTransactionSuccessful was never reached.
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}
}
