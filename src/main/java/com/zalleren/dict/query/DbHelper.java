/*
 * SQLiteOpenHelper for the history database, named and versioned by default from AppConfig's
 * user-db values. onCreate makes the single history table. openDatabase bypasses the helper and
 * opens the file at path read-only.
 */
package com.zalleren.dict.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalleren.dict.storage.AppConfig;

/**
 * The history database (table history, with the columns of both scripts), inside the app or at
 * a given path; openDatabase opens the dictionary database at that path as it is.
 */
public class DbHelper extends SQLiteOpenHelper {
	private String path;

	public DbHelper(Context context) {
		this(context, AppConfig.getInstance().getUserDbName(), AppConfig.getInstance().getUserDbVersion());
	}

	public DbHelper(Context context, String path, int version) {
		super(context, path, null, version);
		// Kept for openDatabase, which opens the file directly, without create or upgrade steps.
		this.path = path;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history (create_time integer, zi text, unicode text, pinyin text, zhuyin text, bushoucn text, bushoutw text, "
				+ "bihuacountcn integer, bihuacountcn2 integer, bihuacounttw integer, bihuacounttw2 integer)");
	}

	/**
	 * Empty, so a higher version keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openDatabase() {
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Both close helpers delegate to DbUtils and accept null.
	 */
	public static void closeCursor(Cursor cursor) {
		DbUtils.close(cursor);
	}

	public static void closeDatabase(SQLiteDatabase db) {
		DbUtils.close(db);
	}
}
