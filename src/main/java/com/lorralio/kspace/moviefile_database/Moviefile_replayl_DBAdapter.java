/*
 * Keeps one replay record per key in a local SQLite table: total length, last position and a
 * completion value, all stored as text. A caller constructs the adapter, calls open() before any
 * query or write, and calls close() when done. countEntry_for_movie_replay_url tells whether a key
 * already has a row. insertEntry adds a row, and updateEntry rewrites the row whose id
 * getEntry_for_movie_replay_url returns in column 0.
 */
package com.lorralio.kspace.moviefile_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of video replay positions, one row per key (a URL, or "subjCode:uri"). The
 * duration, the position (both ms) and the completion value are kept as text.
 */
public class Moviefile_replayl_DBAdapter {

	private static final String DATABASE_NAME = "moviefile_replay.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "movie_replay";

	private static final String KEY_ID = "id";
	private static final String KEY_URL = "movie_replay_url";
	private static final String KEY_TIME_ALL = "movie_replay_time_all";
	private static final String KEY_TIME_NUM = "movie_replay_time_num";
	private static final String KEY_COMPLETE = "movie_replay_complete";

	/**
	 * The key column has no UNIQUE constraint, so one key can hold several rows; getEntry orders
	 * them by id, so its first row is the oldest.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_URL + " TEXT NOT NULL, " + KEY_TIME_ALL + " TEXT, "
			+ KEY_TIME_NUM + " TEXT, " + KEY_COMPLETE + " TEXT)";

	private final DatabaseHelper mHelper;
	/**
	 * Null until open() is called; every query and write goes through it.
	 */
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public Moviefile_replayl_DBAdapter(Context context) {
		mHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns this so construction and opening can be chained in one expression.
	 */
	public Moviefile_replayl_DBAdapter open() {
		mDb = mHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mHelper.close();
	}

	public int countEntry_for_movie_replay_url(String url) {
		// The key is bound as a "?" argument, so quotes or other SQL characters in a URL need no
		// escaping. COUNT(*) always yields one row, so moveToFirst succeeds and gives 0 when
		// nothing matches.
		Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + KEY_URL + " = ?", new String[] { url });
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/** The key's row, with the cursor already on it; the caller closes it. */
	public Cursor getEntry_for_movie_replay_url(String url) {
		// When no row matches, moveToFirst returns false and reading any column fails;
		// countEntry_for_movie_replay_url tells beforehand whether a row exists.
		Cursor cursor = mDb.query(TABLE, new String[] { KEY_ID, KEY_URL, KEY_TIME_ALL, KEY_TIME_NUM, KEY_COMPLETE },
				KEY_URL + " = ?", new String[] { url }, null, null, KEY_ID);
		cursor.moveToFirst();
		return cursor;
	}

	public long insertEntry(String url, String timeAll, String timeNum, String complete) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a null
		// url, which the NOT NULL column rejects.
		return mDb.insert(TABLE, null, values(url, timeAll, timeNum, complete));
	}

	public boolean updateEntry(long rowId, String url, String timeAll, String timeNum, String complete) {
		// True only if some row had this id. All four columns are overwritten, the key included.
		return mDb.update(TABLE, values(url, timeAll, timeNum, complete), KEY_ID + " = ?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	private static ContentValues values(String url, String timeAll, String timeNum, String complete) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_TIME_ALL, timeAll);
		values.put(KEY_TIME_NUM, timeNum);
		values.put(KEY_COMPLETE, complete);
		return values;
	}
}
