/*
 * The base record for every list row and page entry. lang is fixed at construction, and itemType
 * is fixed unless setItemType replaces it. equals and hashCode are not overridden, so two entries
 * with identical fields still differ, and a header is found only through the very object placed in
 * the list.
 */
package com.zalleren.dict.storage;

import java.io.Serializable;

/**
 * One list row or page entry. Header rows of sectioned lists are entries too, marked by setHeader.
 * equals is the identity: adapters find a header's position with List.indexOf.
 */
public class DictEntry implements Serializable {
	private String lang;
	private String itemType;
	private int id;
	private int type;
	private String name;
	private String pinyin;
	private String zhuyin;
	private String html;
	private boolean section;
	private int sectionIndex;
	private int itemIndex;

	public DictEntry(String lang, String itemType) {
		this.lang = lang;
		this.itemType = itemType;
	}

	public String getLang() {
		return lang;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The type under another name (chengyu rows colour by it). */
	public int getCategory() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getZhuyin() {
		return zhuyin;
	}

	public void setZhuyin(String zhuyin) {
		this.zhuyin = zhuyin;
	}

	/** True when the pinyin is written in plain ASCII letters (no tone marks), or absent. */
	public boolean isPinyinPlain() {
		// matches tests the whole string, so "" and "ma3" are plain while "mǎ" is not.
		return pinyin == null || pinyin.matches("\\p{ASCII}*");
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public boolean isSection() {
		// Set through setHeader; true marks a section header, which DictData collects into its
		// sections.
		return section;
	}

	public void setHeader(boolean header) {
		this.section = header;
	}

	/**
	 * The index of the header this row falls under, counted from 0; a header carries its own
	 * index.
	 */
	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
}
