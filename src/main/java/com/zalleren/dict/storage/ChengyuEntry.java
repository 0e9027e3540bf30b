/*
 * Carries an idiom's text fields next to the name and pinyin held in DictEntry, plus the two
 * numbers that select how those texts were encrypted. It only stores values; it does not call
 * Cipher or Crypto itself.
 */
package com.zalleren.dict.storage;

/**
 * A chengyu entry; name and pinyin are the DictEntry fields. The text fields are stored encrypted
 * with the entry's cipher number (or cipherOverride when above 0).
 */
public class ChengyuEntry extends DictEntry {
	private int cipher;
	private int cipherOverride;
	private String meaning;
	private String example;
	private String exampleMeaning;
	private String source;

	public ChengyuEntry(String lang, String itemType) {
		super(lang, itemType);
	}

	public int getCipher() {
		return cipher;
	}

	public void setCipher(int cipher) {
		this.cipher = cipher;
	}

	public int getCipherOverride() {
		return cipherOverride;
	}

	public void setCipherOverride(int cipherOverride) {
		this.cipherOverride = cipherOverride;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getExampleMeaning() {
		return exampleMeaning;
	}

	public void setExampleMeaning(String exampleMeaning) {
		this.exampleMeaning = exampleMeaning;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
