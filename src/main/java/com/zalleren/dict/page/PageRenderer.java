/*
 * Implemented by the page builders that DisplayActivity chooses per entry kind; DisplayActivity
 * reads the result through getHtml.
 */
package com.zalleren.dict.page;

import com.zalleren.dict.storage.DictEntry;

/**
 * Builds an entry's HTML page and stores it on the entry (setHtml).
 */
public interface PageRenderer {
	public void bindItem(DictEntry item);
	/** args[0] is extra HTML added at the page's end; set it before bindItem. */
	public void bindArgs(String[] args);
}
