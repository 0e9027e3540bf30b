/*
 * An abstract history store that also serves as a list searcher by turning row offsets into page
 * numbers. Subclasses provide the storage operations. open returns the DictDatabase of this
 * package on the history table.
 */
package com.zalleren.dict.storage;

import android.content.Context;

import com.zalleren.dict.query.DictSearcher;

import java.util.List;

/**
 * A store of looked-up entries (the history), read newest first in pages of pageSize, page 1
 * first.
 */
public abstract class DictStore implements DictSearcher {

	/** The history store: a DictDatabase on table history. */
	public static DictStore open(Context context, boolean autoClose) {
		return new DictDatabase(context, "history", autoClose);
	}

	public List<DictEntry> findRecent(String key, int page, int pageSize) {
		return queryPage(key, page, pageSize);
	}

	/** The page that holds row offset, as a list search would ask for it. */
	@Override
	public void search(long token, String keyword, int offset, int size) {
		// Integer division picks the page: offset 40 or 45 with size 20 both give page 3. A size
		// of 0 throws ArithmeticException.
		queryPageAsync(token, keyword, offset / size + 1, size);
	}

	public abstract int deleteAll();

	public abstract List<DictEntry> queryPage(String key, int page, int pageSize);

	public abstract void queryPageAsync(long id, String key, int page, int pageSize);

	public abstract void saveItem(DictEntry item, boolean isAdding);

	public abstract boolean exists(String key);

	public abstract int deleteItem(String key);

	public abstract void close();
}
