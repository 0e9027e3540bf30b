/*
 * Groups one reading's pinyin, zhuyin, tone and senses; setters fill them and page building reads
 * them. Several getters are aliases: getIndex, getId and getPronSeq all return index, and getType
 * returns title.
 */
package com.zalleren.dict.storage;

import java.io.Serializable;
import java.util.List;

/**
 * One reading of an entry with its senses. The index is the reading's sequence number (pronSeq);
 * pages use it in the "p"+N class that ties a reading to its highlighted characters.
 */
public class Meaning implements Serializable {
	/**
	 * Indexed by tone minus one: tone 1 gives the empty first element, tone 2 the second, and tone
	 * 5 the last.
	 */
	private static final String[] TONE_MARKS = { "", "ˊ", "ˇ", "ˋ", "˙" };
	private String pron;
	/**
	 * Both readings default to "" rather than null, so callers can append them without a null
	 * check.
	 */
	private String pinyin = "";
	private String zhuyin = "";
	private int tone;
	private List<Sense> senses;
	private String title;
	private int index;
	private String label;
	private String note;
	private int flag;

	public void setPron(String pron) {
		this.pron = pron;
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

	public void setTone(int tone) {
		this.tone = tone;
	}

	/** The zhuyin tone mark of tones 1 to 5 (tone 1 has none); "" for any other value. */
	public String getToneMark() {
		// Example: tone 3 reads TONE_MARKS[2]. Tone 0, the unset default, and tone 6 fall outside
		// the range and give "".
		return tone >= 1 && tone <= 5 ? TONE_MARKS[tone - 1] : "";
	}

	public List<Sense> getSenses() {
		return senses;
	}

	public void setSenses(List<Sense> senses) {
		this.senses = senses;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public int getId() {
		return index;
	}

	public int getPronSeq() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPronSeq(int pronSeq) {
		this.index = pronSeq;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
