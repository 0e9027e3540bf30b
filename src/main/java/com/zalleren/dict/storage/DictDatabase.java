/*
 * Stores a history of looked-up entries in one SQLite table whose name is given to the
 * constructor. Each row holds the character or word, its code, phonetic, radical, two stroke
 * counts and a timestamp. Saving an entry inserts it or refreshes its timestamp, and pages are
 * read newest first. openDatabase either opens a connection per call, which the caller closes in
 * its finally block, or keeps one cached connection until close(), depending on autoClose.
 * queryPageAsync runs queryPage on a worker thread and hands the list to the listener through a
 * Handler.
 */
package com.zalleren.dict.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalleren.dict.query.DbHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DictDatabase extends DictStore {
	private SQLiteDatabase database = null;
	private Context context = null;
	/**
	 * When true, every operation closes its own connection. When false, the connection is cached
	 * in the database field and released only by close().
	 */
	private boolean autoClose = true;
	private String tableName = "";
	/**
	 * The column order is fixed because readRecord and the insert in saveRecord use positions 0 to
	 * 6. The traditional set uses zhuyin and bushoutw, and the simplified set uses pinyin and
	 * bushoucn.
	 */
	private String columns = "";
	private DbHelper internalDict = null;
	private DbHelper externalDict = null;
	private String lang;
	private String dictKind;
	protected ResultListener listener;
	/**
	 * Reads the dictionary type and content language from AppConfig, so AppConfig.load must
	 * already have run.
	 */
	public DictDatabase(Context context, String tableName, boolean autoClose) {
		super();
		this.autoClose = autoClose;
		this.context = context;
		this.tableName = tableName;
		if ("chengyu".equals(AppConfig.getInstance().getDictType())){
			dictKind = "chengyu";
		} else {
			dictKind = "hanzi";
		}
		lang = AppConfig.getInstance().getContentLang();
		if ("zh-rTW".equals(lang)){
			columns = "create_time,zi,unicode,zhuyin,bushoutw,bihuacounttw,bihuacounttw2";
		} else {
			columns = "create_time,zi,unicode,pinyin,bushoucn,bihuacountcn,bihuacountcn2";
		}
	}

	/**
	 * Maps the cursor columns by position: 0 create_time, 1 zi, 2 unicode, 3 phonetic, 4 radical,
	 * 5 and 6 stroke counts. Any zi longer than one char is marked "ciyu", and anything else, null
	 * included, is "hanzi".
	 */
	private CharRecord readRecord(Cursor cursor) {
		CharRecord result = new CharRecord(lang, dictKind);
		String zi = cursor.getString(1);
		result.setCreateTime(cursor.getLong(0));
		result.setZi(zi);
		result.setUnicode(cursor.getString(2));
		result.setPhonetic(cursor.getString(3));
		result.setBushou(cursor.getString(4));
		result.setStrokeCount(cursor.getInt(5));
		result.setStrokeCount2(cursor.getInt(6));
		if (zi != null && zi.length() > 1) {
			result.setItemType("ciyu");
		} else {
			result.setItemType("hanzi");
		}
		return result;
	}

	private void saveRecord(DictEntry obj, boolean needCheck) {
		CharRecord rec = (CharRecord) obj;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase();
			cursor = db.rawQuery("select zi from " + tableName
					+ " where zi=?", new String[] { rec.getZi() });
			boolean found = false;
			while (cursor.moveToNext()) {
				found = true;
				break;
			}
			// Timestamp in milliseconds since the epoch. queryPage sorts on it, so a save moves
			// the entry to the top of page 1.
			long ts = new Date().getTime();
			if (!found) {
				// The timestamp and stroke counts are written into the SQL text as numbers, while
				// the four strings are bound as arguments.
				db.execSQL("insert into " + tableName + " (" + columns + ") values("
						+ ts + ",?,?,?,?," + rec.getStrokeCount() + "," + rec.getStrokeCount2() + ")", new String[] {
						rec.getZi(), rec.getUnicode(), rec.getPhonetic(), rec.getBushou() });
			} else {
				// An entry already saved keeps its stored fields, and only create_time is
				// refreshed.
				db.execSQL("update " + tableName + " set create_time="
						+ ts + " where zi=?", new String[] { rec.getZi() });
			}
		} catch (Exception e) {
			Log.e("Zalleren", "failed to createItem0 records!\n" + e.getMessage());
		} finally {
			DbHelper.closeCursor(cursor);
			if (autoClose) {
				DbHelper.closeDatabase(db);
			}
		}
	}
	
	/**
	 * Returns null if opening fails, after logging a warning. With autoClose off, a cached
	 * connection that has been closed is reopened.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;	
		try {
			// isExternalStorage returns false, so only the internal helper is reached here.
			if (isExternalStorage()) {
				if (autoClose) {
					db = getExternalDict().getReadableDatabase();
				} else {
					if (database == null) {
						database = getExternalDict().getReadableDatabase();
					}
					if (!database.isOpen()) {
						database = getExternalDict().getReadableDatabase();
					}
					db = database;
				}
			} else {
				if (autoClose) {
					db = getInternalDict().getReadableDatabase();
				} else {
					if (database == null) {
						database = getInternalDict().getReadableDatabase();
					}
					if (!database.isOpen()) {
						database = getInternalDict().getReadableDatabase();
					}
					db = database;
				}
			}
		} catch (Exception e) {
			Log.w("Zalleren", e.getMessage());
		}
		return db;
	}
	
	private DbHelper getInternalDict() {
		if(internalDict == null){
			internalDict = new DbHelper(this.context);
		}
		return internalDict;
	}
	
	/**
	 * Built once, from the user database name, user database version and directory in AppConfig.
	 */
	private DbHelper getExternalDict() {
		if(externalDict == null){
			String dbNamePrefix = AppConfig.getInstance().getUserDbName();
			int dbVersion = AppConfig.getInstance().getUserDbVersion();
			String dbDirPath = AppConfig.getInstance().getDbDirPath();
			String externalDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Example: external dir + "/zalleren/data/" + appKey + "/" + userDbName.
			String dbPathName = externalDir + dbDirPath + dbNamePrefix;

			externalDict = new DbHelper(context, dbPathName, dbVersion);
		}
		return externalDict;
	}
	
	private boolean isExternalStorage(){
		return false;
	}

	@Override
	public int deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.execSQL("delete from " + tableName, new String[] {});
		} catch (Exception e) {
			Log.e("Zalleren", "failed to deleteAll records!\n" + e.getMessage());
		} finally {
			DbHelper.closeCursor(null);
			if (autoClose) {
				DbHelper.closeDatabase(db);
			}
		}
		return 1;
	}

	@Override
	public List<DictEntry> queryPage(String key, int page, int pageSize) {
		// key is not used for now
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DictEntry> result = new ArrayList<DictEntry>();
		try {
			db = openDatabase();
			// Example: page 3 with pageSize 20 gives offset 40, so rows 41 to 60 by newest
			// create_time.
			int offset = (page - 1) * pageSize;
			cursor = db.rawQuery("select " + columns
					+ " from " + tableName
					+ " order by create_time desc limit " + offset + ", "
					+ pageSize, new String[] {});
			while (cursor.moveToNext()) {
				result.add(readRecord(cursor));
			}
		} catch (Exception e) {
			Log.e("Zalleren", "failed to get records list!\n" + e.getMessage());
		} finally {
			DbHelper.closeCursor(cursor);
			if (autoClose) {
				DbHelper.closeDatabase(db);
			}
		}
		return result;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void queryPageAsync(final long id, final String key, final int page,
			final int pageSize) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one. The listener must be set before the result arrives.
		final android.os.Handler handler = new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Bundle data = msg.getData();
				List<DictEntry> newList = (List<DictEntry>) data.get("list");
			    listener.onResult(id, newList);
			}
		};
		// The query runs off the calling thread, and the list travels to the handler as a
		// Serializable entry under "list".
		new Thread() {
			@Override
			public void run() {
				List<DictEntry> ulist = queryPage(key, page, pageSize);
				android.os.Message msg = new android.os.Message();
				Bundle data = new Bundle();
				data.putSerializable("list",
						(Serializable) ulist);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void saveItem(DictEntry item, boolean isAdding) {
		saveRecord(item, isAdding);
	}

	@Override
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean exists(String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase();
			cursor = db.rawQuery("select zi from " + tableName
					+ " where zi=?", new String[] { key });
			// Returns on the first matching row, and the finally block still closes the cursor and
			// database.
			while (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			Log.e("Zalleren", "failed to get records!\n" + e.getMessage());
		} finally {
			DbHelper.closeCursor(cursor);
			if (autoClose) {
				DbHelper.closeDatabase(db);
			}
		}
		return false;
	}

	@Override
	public int deleteItem(String key) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.execSQL("delete from " + tableName + " where zi=?",
					new String[] { key });
		} catch (Exception e) {
			Log.e("Zalleren", "failed to deleteItem records!\n" + e.getMessage());
		} finally {
			DbHelper.closeCursor(null);
			if (autoClose) {
				DbHelper.closeDatabase(db);
			}
		}
		return 1;
	}

	@Override
	public void close() {
		try {
			if (database != null && database.isOpen()) {
				database.close();
				database = null;
			}
		} catch (Exception e) {
		}
	}

}
