/*
 * Passes the context to the library constructor and adds nothing else.
 */
package com.zaldenix.music.sqlite.db;

import android.content.Context;

/**
 * The music module's name for the library's DatabaseService.
 */
public class DatabaseService extends com.zaldenix.core.sqlite.db.DatabaseService {

	public DatabaseService(Context context) {
		super(context);
	}
}
