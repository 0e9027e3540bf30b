/*
 * Opens the internal dictionary database and, when it is first created, fills it by running the
 * SQL scripts found under AppConfig's data folder. Its static close methods are the null-safe
 * closers that the query classes use in their finally blocks.
 */
package com.zalleren.dict.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import com.zalleren.dict.storage.AppConfig;

/**
 * The dictionary database inside the app (AppConfig dbName and dbVersion). On first open it is
 * built from the SQL scripts in the data folder of the assets, in file name order; each statement
 * ends with ';' at the end of a line.
 */
public class DbUtils extends SQLiteOpenHelper {
	private Context context;

	public DbUtils(Context context) {
		super(context, AppConfig.getInstance().getDbName(), null, AppConfig.getInstance().getDbVersion());
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String dir = AppConfig.getInstance().getDataDir();
		try {
			// getDataDir ends with a separator that list() must not get, while open() needs it to
			// join dir and file.
			String[] files = context.getAssets().list(dir.substring(0, dir.length() - 1));
			// Sorting by name fixes the run order: 01.sql runs before 02.sql.
			Arrays.sort(files);
			for (String file : files) {
				if (!file.endsWith(".sql")) continue;
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(dir + file), "UTF-8"));
				StringBuilder sql = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sql.append(line).append('\n');
					// A statement may span lines; any text after the last ';' in a file is never
					// executed.
					if (line.trim().endsWith(";")) {
						db.execSQL(sql.toString().trim());
						sql.setLength(0);
					}
				}
				reader.close();
			}
		} catch (IOException e) {
			// A read failure aborts creation, so the open fails and no half-built database is left
			// behind.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void close(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) cursor.close();
	}

	public static void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) db.close();
	}
}
