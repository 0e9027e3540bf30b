/*
 * Maps a parsed query code to the searcher that builds its SQL, checking the idiom dictionary
 * first by a case-insensitive name match. Each searcher supplies only buildSql and buildArgs.
 * Offset and size are bound to the two limit placeholders, which SQLite reads as offset, then
 * count. The stroke column is chosen from the current script setting each time SQL is built.
 */
package com.zalleren.dict.query;

import android.database.sqlite.SQLiteDatabase;

import com.zalleren.dict.storage.AppConfig;

/**
 * The list searcher for a ParseResult code: for the idiom dictionary 100 by name and 101 by
 * reading; else 100 character, 101 reading, 103 cangjie, 104 wubi, 106 stroke count. Any other
 * code gives null. Rows are ordered by stroke count, then unicode; idioms by id.
 */
public class SearcherFactory {

	public static DictSearcher create(String dictName, int code, SQLiteDatabase db, boolean closeDb) {
		// An idiom dictionary never falls through to the character searchers, so 103 or 106 give
		// null for it.
		if ("chengyu".equalsIgnoreCase(dictName)) {
			if (code == 100) return new ChengyuListQuery(db, closeDb, "name");
			if (code == 101) return new ChengyuListQuery(db, closeDb, "py");
			return null;
		}
		switch (code) {
		case 100: return new HanziColumnQuery(db, closeDb, "zi");
		case 101: return new ReadingQuery(db, closeDb);
		case 103: return new HanziColumnQuery(db, closeDb, "cang");
		case 104: return new HanziColumnQuery(db, closeDb, "wubi");
		case 106: return new HanziColumnQuery(db, closeDb, strokeColumn());
		default: return null;
		}
	}

	/**
	 * Read on every call, so switching script changes both the stroke search and the ordering of
	 * the next query without recreating a searcher.
	 */
	private static String strokeColumn() {
		return AppConfig.getInstance().isTraditional() ? "bihuacounttw" : "bihuacountcn";
	}

	/** Characters whose column equals the keyword, or is like it when it holds '%'. */
	static class HanziColumnQuery extends HanziListQuery {
		private String column;

		HanziColumnQuery(SQLiteDatabase db, boolean closeDb, String column) {
			super(db, closeDb);
			this.column = column;
		}

		@Override
		protected String buildSql(String keyword, int offset, int size) {
			// The column name is concatenated rather than bound, so only the fixed names chosen in
			// create reach the SQL; the keyword goes through the first placeholder.
			return "select " + selectColumns() + " from hanzi where hanzi." + column + likeOperator(keyword)
					+ "? order by hanzi." + strokeColumn() + ", hanzi.unicode limit ?,?";
		}

		@Override
		protected String[] buildArgs(String keyword, int offset, int size) {
			return new String[] { keyword, "" + offset, "" + size };
		}
	}

	/**
	 * Characters by a reading of their meanings: "ma3" that tone, "ma" (no tone digit) all its
	 * tones, "m%" like.
	 */
	static class ReadingQuery extends HanziListQuery {

		ReadingQuery(SQLiteDatabase db, boolean closeDb) {
			super(db, closeDb);
		}

		private boolean allTones(String keyword) {
			// True only for an exact-match keyword whose last character is not a digit: "ma"
			// qualifies and "ma3" does not. A '%' keyword does not qualify, because likeOperator
			// then does not return " = ".
			return " = ".equals(likeOperator(keyword)) && !keyword.matches(".*[0-9]");
		}

		@Override
		protected String buildSql(String keyword, int offset, int size) {
			// distinct is needed because the join yields one row per matching meaning, so a
			// character with two senses under the same reading would otherwise appear twice.
			return "select distinct " + selectColumns() + " from hanzi join meaning on meaning.unicode=hanzi.unicode where meaning.pron"
					+ (allTones(keyword) ? " like " : likeOperator(keyword))
					+ "? order by hanzi." + strokeColumn() + ", hanzi.unicode limit ?,?";
		}

		@Override
		protected String[] buildArgs(String keyword, int offset, int size) {
			// For all tones the keyword gets one '_' wildcard: "ma" becomes like "ma_", which
			// matches one extra character after ma, such as a tone digit.
			return new String[] { allTones(keyword) ? keyword + "_" : keyword, "" + offset, "" + size };
		}
	}

	/** Idioms (table cy) whose name or plain reading (py, e.g. "mamahuhu") matches the keyword. */
	static class ChengyuListQuery extends AbstractListQuery {
		private String column;

		ChengyuListQuery(SQLiteDatabase db, boolean closeDb, String column) {
			super(db, closeDb);
			this.column = column;
		}

		@Override
		protected String buildSql(String keyword, int offset, int size) {
			// Chooses like or = from a '%' in the keyword; ordering by id keeps the pages stable
			// across offsets.
			return "select " + columns + " from " + tableName + " where " + column
					+ (keyword.indexOf('%') >= 0 ? " like " : " = ") + "? order by id limit ?,?";
		}

		@Override
		protected String[] buildArgs(String keyword, int offset, int size) {
			return new String[] { keyword, "" + offset, "" + size };
		}
	}
}
