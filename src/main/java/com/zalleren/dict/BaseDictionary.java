/*
 * Base for the dictionaries: create picks the concrete class by name, query hands a parsed request
 * to a searcher chosen by its type, and getDatabase opens SQLite either from a path on external
 * storage or through the internal helper, as the stored setting says. With singleConnection true
 * each call opens a new handle; otherwise one handle is kept in cachedDatabase and reused. Both
 * helpers are built lazily on first use and then kept for the object's life.
 */
package com.zalleren.dict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zalleren.dict.query.DbHelper;
import com.zalleren.dict.query.DbUtils;
import com.zalleren.dict.query.DictSearcher;
import com.zalleren.dict.query.SearcherFactory;
import com.zalleren.dict.query.XmlSectionLoader;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.ConvertingDict;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictInfo;
import com.zalleren.dict.storage.DictStore;
import com.zalleren.dict.storage.ParseResult;
import com.zalleren.dict.storage.ResultListener;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class BaseDictionary  {
	protected Context context;
	protected boolean fullDetail;
	private  DictInfo cachedInfo = null;
	protected  SQLiteDatabase cachedDatabase = null;
	protected boolean singleConnection = true;
	private  DbUtils internalDbHelper = null;
	private DbHelper externalDbHelper = null;
	protected  String dictName;
	
	/**
	 * Other types go to SearcherFactory with the handle from getDatabase, which is null when
	 * opening failed; 109 and 110 both open the DictStore with the same arguments.
	 */
	private DictSearcher createSearcher(int type) {
		// types 105, 109 and 110 have their own searchers
		if (type == 105) {
			return new XmlSectionLoader(context);
		}
		if (type == 109) {
			return DictStore.open(context, true);
		}
		if (type == 110) {
			return DictStore.open(context, true);
		}
		return SearcherFactory.create(dictName, type, this.getDatabase(), singleConnection);
	}
	private DbUtils getInternalHelper() {
		if (internalDbHelper == null) {
			internalDbHelper = new DbUtils(context);
		}
		return internalDbHelper;
	}
	
	/**
	 * The match ignores case, so "Chengyu" also selects the chengyu dictionary; any other name,
	 * including null, yields a ConvertingDict, which does not receive fullDetail.
	 */
	public static BaseDictionary create(String dictName, Context context, boolean singleConnection, boolean fullDetail) {
		if ("chengyu".equalsIgnoreCase(dictName)) {
			return new ChengyuDictionary(context, singleConnection, fullDetail);
		}
		return new ConvertingDict(context, singleConnection);
	}

	/**
	 * The path is plain concatenation of the external storage root, the configured directory and
	 * the file name, so the configured directory must carry its own separators; the values are
	 * read only once per helper.
	 */
	private DbHelper getExternalHelper() {
		if (externalDbHelper == null) {
			String name = AppConfig.getInstance().getDbName();
			int version = AppConfig.getInstance().getDbVersion();
			String dbDir = AppConfig.getInstance().getDbDirPath();
			String prefix = Environment.getExternalStorageDirectory().getAbsolutePath();
			String dbPath = prefix + dbDir + name;
			externalDbHelper = new DbHelper(context, dbPath, version);
		}
		return externalDbHelper;
	}

	private boolean  isDbOnSdcard() {
		return AppSettings.getInstance().isDbInSdCard();
	}
	/**
	 * A new searcher is built on each call and gets the listener before the search starts; offset
	 * is passed before limit, the reverse of this method's parameter order.
	 */
	public void query(ResultListener listener, long requestTime, ParseResult parseResult, int limit, int offset) {
		
			DictSearcher searcher = this.createSearcher(parseResult.getType());
			searcher.setListener(listener);
			searcher.search(requestTime, parseResult.getWord(), offset, limit);
	
	}
	
	
	public abstract DictEntry queryEntry()
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException ;
	public abstract DictEntry queryEntry(String name) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException;
	
	/**
	 * Any failure while opening is logged and turns into a null return, so callers must cope with
	 * null.
	 */
	protected SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		try {
			if (isDbOnSdcard()) {
				if (singleConnection) {
					db = getExternalHelper().openDatabase();
				} else {
					// A cached handle is replaced both when none exists yet and when an earlier
					// one has been closed.
					if (cachedDatabase == null) {
						cachedDatabase = getExternalHelper().openDatabase();
					}
					if (!cachedDatabase.isOpen()) {
						cachedDatabase = getExternalHelper().openDatabase();
					}
					db = cachedDatabase;
				}

			} else {
				
				if (singleConnection) {
					db = getInternalHelper().getReadableDatabase();
				} else {
					if (cachedDatabase == null) {
						cachedDatabase = getInternalHelper().getReadableDatabase();
					}
					if (!cachedDatabase.isOpen()) {
						cachedDatabase = getInternalHelper().getReadableDatabase();
					}
					db = cachedDatabase;
				}
	
			}
		} catch (Exception ex) {
			Log.w("DictApp", ex.getMessage());
			db = null;
		}
		return db;
	}	
	
	
}
