/*
 * Extends DictEntry with the columns of one hanzi row. Name, type and readings stay in the base
 * fields and are exposed again under several alias getters. The script is decided from lang alone,
 * and every script-specific setter checks it, so the lang passed to the constructor settles which
 * columns are kept.
 */
package com.zalleren.dict.storage;

import java.util.List;

/**
 * A hanzi (or word) record. Fields that exist once per script (reading, radical, stroke counts,
 * cang/wubi) are stored once: setters named for the other script are ignored, so a zh-rTW record
 * holds the tw columns and its zhuyin reading, any other record the cn columns and pinyin.
 */
public class CharRecord extends DictEntry {
	/**
	 * One character per letter A to Y, 25 in all, so the index c - 'A' in getZiCang never runs
	 * past the end.
	 */
	private static final String CANG_RADICALS = "日月金木水火土竹戈十大中一弓人心手口尸廿山女田難卜";
	private String unicode;
	private String big5;
	private String wubi;
	private String cang;
	private String radical;
	private int strokeCount;
	private int strokeCount2;
	private String meaning;
	private int mapType;
	private String tzi;
	private List<Meaning> meanings;
	private List<String> chengyus;
	private String pron;
	private int pronSeq;
	private long createTime;

	public CharRecord(String lang, String itemType) {
		super(lang, itemType);
	}

	public boolean isTraditional() {
		// An exact, case-sensitive comparison: any other lang, including null, counts as
		// simplified.
		return "zh-rTW".equals(getLang());
	}

	public String getZi() {
		return getName();
	}

	public void setZi(String zi) {
		setName(zi);
	}

	public String getCharacter() {
		return getName();
	}

	public int getStatus() {
		// Returns the base type; no separate status is stored.
		return getType();
	}

	/** Writes the record's reading: zhuyin for zh-rTW, else pinyin. */
	public void setPhonetic(String reading) {
		if (isTraditional()) {
			setZhuyin(reading);
		} else {
			setPinyin(reading);
		}
	}

	public String getPhonetic() {
		return isTraditional() ? getZhuyin() : getPinyin();
	}

	public String getPronunciation() {
		return getPhonetic();
	}

	public String getReading() {
		return getPhonetic();
	}

	public String getPinyinList() {
		return getPinyin();
	}

	public String getAltPinyin() {
		return getZhuyin();
	}

	public String getPinyinAlt() {
		return getZhuyin();
	}

	public String getUnicode() {
		return unicode;
	}

	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}

	public void setBig5(String big5) {
		this.big5 = big5;
	}

	public String getRadical() {
		return radical;
	}

	public String getBushou() {
		return radical;
	}

	public void setRadical(String radical) {
		this.radical = radical;
	}

	public void setBushou(String bushou) {
		// Unlike setBushouCn and setBushouTw, this setter and setRadical write whatever the
		// script.
		this.radical = bushou;
	}

	public void setBushouCn(String bushou) {
		if (!isTraditional()) {
			radical = bushou;
		}
	}

	public void setBushouTw(String bushou) {
		if (isTraditional()) {
			radical = bushou;
		}
	}

	public int getStrokeCount() {
		return strokeCount;
	}

	public int getStrokes() {
		return strokeCount;
	}

	public void setStrokeCount(int count) {
		strokeCount = count;
	}

	/**
	 * Example: on a zh-rTW record setBihuaCountCn(8) is dropped and setBihuaCountTw(9) leaves
	 * getStrokeCount at 9; any other record keeps the cn value instead.
	 */
	public void setBihuaCountCn(int count) {
		if (!isTraditional()) {
			strokeCount = count;
		}
	}

	public void setBihuaCountTw(int count) {
		if (isTraditional()) {
			strokeCount = count;
		}
	}

	/** The strokes outside the radical. */
	public int getStrokeCount2() {
		return strokeCount2;
	}

	/**
	 * This getter and the two below return the same value as getStrokeCount2.
	 */
	public int getExtraStrokeCount() {
		return strokeCount2;
	}

	public int getOuterStrokeCount() {
		return strokeCount2;
	}

	public int getStrokesOutside() {
		return strokeCount2;
	}

	public void setStrokeCount2(int count) {
		strokeCount2 = count;
	}

	public void setBihuaCountCn2(int count) {
		if (!isTraditional()) {
			strokeCount2 = count;
		}
	}

	public void setBihuaCountTw2(int count) {
		if (isTraditional()) {
			strokeCount2 = count;
		}
	}

	/** The 五笔 code. */
	public String getWubi() {
		return wubi;
	}

	public void setWubi(String wubi) {
		this.wubi = wubi;
	}

	public String getLetterCang() {
		return cang;
	}

	public void setCang(String cang) {
		this.cang = cang;
	}

	public void setCangOrWubi(String code) {
		// A traditional record stores the code as cang and any other record as wubi; the field not
		// written keeps its previous value.
		if (isTraditional()) {
			cang = code;
		} else {
			wubi = code;
		}
	}

	/** The cang code with each letter A..Y written as its Cangjie radical; other characters stay. */
	public String getZiCang() {
		// A record without a cang code gives null rather than an empty string.
		if (cang == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Letters are upper-cased first, so "ab" and "AB" both give CANG_RADICALS.charAt(0)
		// followed by charAt(1). 'Z', digits and all other characters are copied unchanged.
		for (char c : cang.toUpperCase().toCharArray()) {
			sb.append(c >= 'A' && c <= 'Y' ? CANG_RADICALS.charAt(c - 'A') : c);
		}
		return sb.toString();
	}

	public int getVariantType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public String getVariants() {
		return tzi;
	}

	public void setTzi(String tzi) {
		this.tzi = tzi;
	}

	public int getVariantCount() {
		// Counts code points, not chars, so a character outside the Basic Multilingual Plane
		// counts once: a surrogate pair plus one more character gives 2.
		return tzi == null ? 0 : tzi.codePointCount(0, tzi.length());
	}

	public List<Meaning> getMeanings() {
		return meanings;
	}

	public void setMeanings(List<Meaning> meanings) {
		this.meanings = meanings;
	}

	public List<String> getRelatedChengyu() {
		return chengyus;
	}

	/**
	 * The same list as getRelatedChengyu, held as it was given to setChengyus.
	 */
	public List<String> getIdioms() {
		return chengyus;
	}

	public void setChengyus(List<String> chengyus) {
		this.chengyus = chengyus;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getPron() {
		return pron;
	}

	public void setPron(String pron) {
		this.pron = pron;
	}

	public void setPronSeq(int pronSeq) {
		this.pronSeq = pronSeq;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
