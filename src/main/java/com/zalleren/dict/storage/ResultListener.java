/*
 * A callback that receives a search's result list together with its token.
 */
package com.zalleren.dict.storage;

import java.util.List;

public interface ResultListener {
	/** Called with the token the search was started with. */
	public void onResult(long token, List<DictEntry> list);
}
