/*
 * Holds one definition text with its number, variant character and annotation. setText and
 * setMeaning write the same field, as do setIndex and setSeq, so whichever is called last wins.
 */
package com.zalleren.dict.storage;

import java.io.Serializable;

/**
 * One numbered definition text of a sense; queries set it as the meaning, pages read it as text.
 */
public class Example implements Serializable {
	private String text;
	private int index;
	private String zitw;
	private String annotation;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMeaning(String meaning) {
		this.text = meaning;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSeq(int seq) {
		this.index = seq;
	}

	/** The variant character this text belongs to (zitw column), or null. */
	public String getHanzi() {
		return zitw;
	}

	public void setZitw(String zitw) {
		this.zitw = zitw;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
}
