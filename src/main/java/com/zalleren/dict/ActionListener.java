/*
 * Callbacks from the remove buttons of saved-record rows; DisplayActivity handles both by deleting
 * the record.
 */
package com.zalleren.dict;

import com.zalleren.dict.storage.DictEntry;

/**
 * Remove buttons of the saved-record rows: the word and idiom rows call onRemove, the character
 * rows onAction.
 */
public interface ActionListener {
	public void onRemove(DictEntry entry);

	public void onAction(DictEntry entry);
}
