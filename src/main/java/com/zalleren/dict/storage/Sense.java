/*
 * Holds one sense of a meaning: a title, a word class, an index and its list of examples, which
 * HtmlRenderer renders as a list.
 */
package com.zalleren.dict.storage;

import java.io.Serializable;
import java.util.List;

public class Sense implements Serializable {
	private String title;
	private String wordClass;
	private int index;
	private List<Example> items;

	public String getTitle() {
		return title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * A null title or word class is stored as "", so callers that set them never read null back.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (this.title == null) {
			this.title = "";
		}
	}

	public void setItems(List<Example> items) {
		this.items = items;
	}

	public String getWordClass() {
		return wordClass;
	}

	public void setWordClass(String wordClass) {
		this.wordClass = wordClass;
		if (this.wordClass == null) {
			this.wordClass = "";
		}
	}

	public int getIndex() {
		return index;
	}

	public List<Example> getItems() {
		return items;
	}
}
