/*
 * Gives each table class an ImportDatabase; all of them reach the one static database handle that
 * ImportDatabase keeps.
 */
package com.zaldenix.core.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table operation classes: gives them the shared database through importDatabase.
 */
public class DatabaseService {
	/**
	 * Each service makes its own ImportDatabase, but the handle behind it is shared.
	 */
	protected ImportDatabase importDatabase;

	public DatabaseService(Context context) {
		importDatabase = new ImportDatabase(context);
	}

	/**
	 * Callers open the database for each call and close it after; the handle is shared by every
	 * operation class and thread, so it stays open.
	 */
	public void closeDatabase(SQLiteDatabase db) {
	}
}
