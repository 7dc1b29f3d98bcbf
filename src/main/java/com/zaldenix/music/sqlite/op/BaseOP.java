/*
 * Base for table helpers: the constructor runs whatever SQL the subclass returns from
 * setCreateTabSql, and getDatabase hands back importDatabase.openDatabase().
 */
package com.zaldenix.music.sqlite.op;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.core.sqlite.db.DatabaseService;

public abstract class BaseOP extends DatabaseService{
	
	public BaseOP(Context context) {
		super(context);
		// The subclass override runs here, before the subclass's own field initialisers, so
		// setCreateTabSql must not rely on instance fields.
		createConfigTable();
	}

	public void createConfigTable(){
		 SQLiteDatabase database = importDatabase.openDatabase();
		 database.execSQL(setCreateTabSql());
	}
	
	public abstract String setCreateTabSql();
	
	
	public SQLiteDatabase getDatabase(){
		return importDatabase.openDatabase();
	}

}
