/*
 * Holds what Parser.parse produces. The code set by setCode is read back only through getType, and
 * query and reading are stored without getters.
 */
package com.zalleren.dict.storage;

/**
 * A parsed query: the cleaned word, its code (read back as the type) and, for the comma form,
 * the reading.
 */
public class ParseResult {
	private String query;
	private String word;
	private int code;
	private String reading;

	public void setQuery(String query) {
		this.query = query;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getType() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}
}
