/*
 * Wraps a list and collects its header entries, in list order, once at construction. Later changes
 * to the list are not reflected in the sections, and a null list gives an empty section list.
 */
package com.zalleren.dict.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A sectioned list: the sections are the header entries of the list themselves, in order.
 */
public class DictData {
	private List<DictEntry> entries;
	private List<DictEntry> sections = new ArrayList<DictEntry>();

	public DictData(List<DictEntry> entries) {
		this.entries = entries;
		if (entries != null) {
			for (DictEntry e : entries) {
				if (e.isSection()) {
					sections.add(e);
				}
			}
		}
	}

	public List<DictEntry> getEntries() {
		return entries;
	}

	public List<DictEntry> getSections() {
		return sections;
	}
}
