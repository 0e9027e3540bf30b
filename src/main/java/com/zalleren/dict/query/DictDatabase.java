/*
 * Builds the sectioned reading list for one duyin type from table duyin. The database is opened
 * from the external path when the settings say it is kept there, and through DbUtils otherwise.
 * Rows are read in id order, and a header entry is added each time the section column changes, so
 * every entry carries the index of the header above it. Failures are logged and the entries built
 * so far are returned; the cursor is closed before the database.
 */
package com.zalleren.dict.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictEntry;

/**
 * The reading index of the dictionary database (table duyin), from wherever the database is kept.
 */
public class DictDatabase {
	private Context context;

	public DictDatabase(Context context) {
		this.context = context;
	}

	/**
	 * The pinyin (1) or zhuyin (2) index: a header entry for each section, followed by that
	 * section's rows, named "main;tone flags;readings" (e.g. "ma;11111;mā,má,mǎ,mà,ma").
	 */
	public List<DictEntry> queryByType(int duyinType) {
		List<DictEntry> list = new ArrayList<DictEntry>();
		String lang = AppConfig.getInstance().getContentLang();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = AppSettings.getInstance().isDbInSdCard() ? new DbHelper(context, DatabaseMover.getPath(context, true),
					AppConfig.getInstance().getDbVersion()).openDatabase() : new DbUtils(context).getReadableDatabase();
			c = db.rawQuery("select section,name from duyin where type=? order by id", new String[] { "" + duyinType });
			String section = null;
			// Starts at -1 so the first header gets index 0.
			int sectionIndex = -1;
			while (c.moveToNext()) {
				// section starts as null, so the first row always opens a header. Sections must be
				// contiguous in id order: sections a, a, b give header a(0), two items, header
				// b(1), one item. A null section value throws here, and the catch then returns the
				// partial list.
				if (!c.getString(0).equals(section)) {
					section = c.getString(0);
					sectionIndex++;
					DictEntry header = new DictEntry(lang, "duyin");
					header.setHeader(true);
					header.setName(section);
					header.setType(duyinType);
					header.setSectionIndex(sectionIndex);
					list.add(header);
				}
				DictEntry item = new DictEntry(lang, "duyin");
				item.setName(c.getString(1));
				item.setType(duyinType);
				item.setSectionIndex(sectionIndex);
				list.add(item);
			}
		} catch (Exception err) {
			// The exception is only logged; callers get the rows read so far, or an empty list,
			// never the exception.
			Log.e("LexiconApp", "failed to query the reading index!\n" + err.getMessage());
		} finally {
			DbUtils.close(c);
			DbUtils.close(db);
		}
		return list;
	}
}
