/*
 * Contract for asynchronous dictionary searches that report a token-tagged page of results to a
 * listener.
 */
package com.zalleren.dict.query;

import com.zalleren.dict.storage.ResultListener;

/**
 * 辞典检索
 *
 */
public interface DictSearcher {
	public void search(long token, String keyword, int offset, int size);
	public void setListener(ResultListener listener);
}
