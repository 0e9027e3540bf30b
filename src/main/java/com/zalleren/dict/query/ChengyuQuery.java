/*
 * Looks up one idiom row, by plain name or at random. It joins the encoded chengyu table to cy on
 * id and copies the ten columns into a ChengyuEntry tagged with the content language. Both public
 * lookups go through queryOne, which keeps only the first row and turns any failure into null.
 */
package com.zalleren.dict.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.ChengyuEntry;

/**
 * Reads idioms from table chengyu, whose text fields are stored encoded (see ChengyuDictionary).
 * A name is looked up through the plain name in table cy, which shares the id.
 */
public class ChengyuQuery {
	/**
	 * The order of these columns fixes the cursor indexes 0 to 9 that queryOne reads.
	 */
	private static final String COLUMNS = "chengyu.id,cy.type,chengyu.cipher,chengyu.cipher_override,chengyu.name,chengyu.pinyin,"
			+ "chengyu.meaning,chengyu.example,chengyu.example_meaning,chengyu.source";
	private SQLiteDatabase db;
	/**
	 * When true, the database is closed after each query, so such an instance serves one lookup.
	 */
	private boolean closeDb;

	public ChengyuQuery(SQLiteDatabase db, boolean closeDb) {
		this.db = db;
		this.closeDb = closeDb;
	}

	/**
	 * A random idiom among those without a cipher override (the random path decodes with the
	 * entry's own cipher only); null when there is none or the query fails.
	 */
	public ChengyuEntry queryRandom() {
		// The clause has no placeholders, hence the empty argument array.
		return queryOne("chengyu.cipher_override=0 order by random() limit 1", new String[] {});
	}

	/** The idiom named word, or null. */
	public ChengyuEntry search(String word) {
		return queryOne("cy.name=?", new String[] { word });
	}

	private ChengyuEntry queryOne(String where, String[] args) {
		ChengyuEntry result = null;
		Cursor c = null;
		try {
			// The where text is pasted into the SQL, but only the two fixed clauses above reach
			// it; the word travels as a bound argument.
			c = db.rawQuery("select " + COLUMNS + " from chengyu join cy on cy.id=chengyu.id where " + where, args);
			if (c.moveToFirst()) {
				result = new ChengyuEntry(AppConfig.getInstance().getContentLang(), "chengyu");
				result.setId(c.getInt(0));
				result.setType(c.getInt(1));
				result.setCipher(c.getInt(2));
				result.setCipherOverride(c.getInt(3));
				result.setName(c.getString(4));
				result.setPinyin(c.getString(5));
				result.setMeaning(c.getString(6));
				result.setExample(c.getString(7));
				result.setExampleMeaning(c.getString(8));
				result.setSource(c.getString(9));
			}
		} catch (Exception err) {
			Log.e("LexiconApp", "failed to query chengyu!\n" + err.getMessage());
		} finally {
			DbUtils.close(c);
			if (closeDb)
				DbUtils.close(db);
		}
		return result;
	}
}
