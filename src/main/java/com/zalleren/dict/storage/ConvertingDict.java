/*
 * Looks up character and word records and gives them back ready to display. A one-character key
 * goes through HanziQuery and a longer key through ItemByNameQuery. Records with status 1 and
 * two-character words have every example text passed through CipherManager. Character and random
 * records then go to dispatchEntry, which may add a note meaning titled "u" that lists simplified
 * or traditional variants. Any exception on the way is logged, and the record is returned in
 * whatever state it reached, possibly null.
 */
package com.zalleren.dict.storage;

import android.content.Context;
import android.util.Log;

import com.zalleren.dict.BaseDictionary;
import com.zalleren.dict.query.HanziQuery;
import com.zalleren.dict.query.ItemByNameQuery;

import java.util.ArrayList;

public class ConvertingDict extends BaseDictionary {

	@Override
	public DictEntry queryEntry() {
		return queryRandom();
	}

	@Override
	public DictEntry queryEntry(String key) {
		return search(key);
	}

	private QueryParser converter = null;
	/**
	 * Keeps the context for CipherManager and the singleConnection flag, which is passed to every
	 * query object this class creates.
	 */
	public ConvertingDict(Context context, boolean singleConnection) {
		super();
		this.singleConnection = singleConnection;
		this.context = context;
	}

	// adds the conversion notes that fit the record's variant type
	private void dispatchEntry(CharRecord rec) {
		if (rec != null) {
			int variantType = rec.getVariantType();
			// Only traditional records whose status is 9 and whose variant type is between 1 and 9
			// get a note. Type 1 gets one note naming the whole variants string, and types 2 to 9
			// get one note per variant character. Simplified records get notes only for types 11
			// and 12.
			if (rec.isTraditional()) {
				if (variantType >= 1 && variantType < 10) {
					if (rec.getStatus() == 9) {
						if (variantType == 1) {
							addSimplifiedForm(rec);
						} else {
							addCharBreakdown(rec);
						}
					}
				}
			} else {
				if (variantType == 11) {
					addSimplifiedTo(rec);
				} else if (variantType == 12) {
					addSimplifiedChars(rec);
				}
			}
		}
	}

	// A to B
	private void addSimplifiedTo(CharRecord record) {
		// Drops any meanings the record already had and puts in a single chain: a meaning titled
		// "u", holding one sense titled "u", holding one example at index 1.
		if (record.getVariants() != null) {
			record.setMeanings(new ArrayList<Meaning>());
			Meaning noteTra = new Meaning();
			noteTra.setTitle("u");
			noteTra.setIndex(1);
			noteTra.setLabel("");
			noteTra.setNote("");
			noteTra.setFlag(0);
			noteTra.setSenses(new ArrayList<Sense>());
			record.getMeanings().add(noteTra);
			Sense noteDefsTra = new Sense();
			noteDefsTra.setTitle("u");
			noteDefsTra.setIndex(1);
			noteDefsTra.setWordClass("");
			noteDefsTra.setItems(new ArrayList<Example>());
			noteTra.getSenses().add(noteDefsTra);
			Example noteDefTra = new Example();
			// The whole variants string goes into the sentence between a backtick and a tilde. No
			// split by character is made here.
			noteDefTra.setText("简化为\u201c`" + record.getVariants() + "~" + "\u201d" + "。");
			noteDefTra.setAnnotation(null);
			noteDefTra.setIndex(1);
			noteDefsTra.getItems().add(noteDefTra);
		}
	}

	// A is B simplified
	private void addSimplifiedForm(CharRecord record) {
		// Builds the same single-note chain as addSimplifiedTo, with traditional-script wording,
		// and also drops any earlier meanings.
		if (record.getVariants() != null) {
			record.setMeanings(new ArrayList<Meaning>());
			Meaning noteTra = new Meaning();
			noteTra.setTitle("u");
			noteTra.setIndex(1);
			noteTra.setLabel("");
			noteTra.setNote("");
			noteTra.setFlag(0);
			noteTra.setSenses(new ArrayList<Sense>());
			record.getMeanings().add(noteTra);
			Sense noteDefsTra = new Sense();
			noteDefsTra.setTitle("u");
			noteDefsTra.setIndex(1);
			noteDefsTra.setWordClass("");
			noteDefsTra.setItems(new ArrayList<Example>());
			noteTra.getSenses().add(noteDefsTra);
			Example noteDefTra = new Example();
			noteDefTra.setText("「`" + record.getVariants() + "~" + "」" + "的簡化字。");
			noteDefTra.setAnnotation(null);
			noteDefTra.setIndex(1);
			noteDefsTra.getItems().add(noteDefTra);
		}
	}

	// A is simplified to B, C ...
	private void addSimplifiedChars(CharRecord record) {
		if (record.getVariants() != null) {
			Meaning noteTra = null;
			// Unlike the other note builders, this one keeps the existing meanings. When several
			// meanings are titled "u", the last one wins because the loop does not stop at the
			// first match.
			if (record.getMeanings() != null) {
				for (Meaning m : record.getMeanings()) {
					if ("u".equals(m.getTitle())) {
						noteTra = m;
					}
				}
			} else {
				record.setMeanings(new ArrayList<Meaning>());
			}
			if (noteTra == null) {
				noteTra = new Meaning();
				noteTra.setTitle("u");
				noteTra.setIndex(1);
				noteTra.setLabel("");
				noteTra.setNote("");
				noteTra.setFlag(0);
				noteTra.setSenses(new ArrayList<Sense>());
				record.getMeanings().add(noteTra);
			}
			Sense noteDefsTra = null;
			if (noteTra.getSenses() != null){
				for (Sense s : noteTra.getSenses()) {
					if ("u".equals(s.getTitle())) {
						noteDefsTra = s;
					}
				}
			} else {
				noteTra.setSenses(new ArrayList<Sense>());
			}
			if (noteDefsTra == null) {
				noteDefsTra = new Sense();
				noteDefsTra.setTitle("u");
				noteDefsTra.setIndex(1);
				noteDefsTra.setWordClass("");
				noteDefsTra.setItems(new ArrayList<Example>());
				noteTra.getSenses().add(noteDefsTra);
			}
			if (noteDefsTra.getItems() == null) {
				noteDefsTra.setItems(new ArrayList<Example>());
			}
			// New examples are numbered after the ones already there. Example: two existing items
			// and variants "AB", where A equals the record's zi, give one new example for B with
			// index 3.
			int i = noteDefsTra.getItems().size();
			String variants = record.getVariants();
			// Steps by code point, so a character outside the Basic Multilingual Plane becomes one
			// variant rather than two surrogate halves.
			for (int c = 0; c < variants.length(); c = variants.offsetByCodePoints(c, 1)) {
				String variant = new String(Character.toChars(variants.codePointAt(c)));
				if (!variant.equals(record.getZi())) {
					i++;
					Example noteDefTra = new Example();
					noteDefTra.setText("简化为\u201c`" + variant + "~" + "\u201d" + "。");
					noteDefTra.setAnnotation(null);
					noteDefTra.setIndex(i);
					noteDefsTra.getItems().add(noteDefTra);
				}
			}
		}
	}

	// A is the simplified form of each of B, C ...
	private void addCharBreakdown(CharRecord record) {
		// Skipped when the variants already contain the record's own character. Otherwise the
		// earlier meanings are replaced.
		if (record.getVariants() != null && record.getVariants().indexOf(record.getZi()) < 0) {
			record.setMeanings(new ArrayList<Meaning>());
			Meaning noteTra = new Meaning();
			noteTra.setTitle("u");
			noteTra.setIndex(1);
			noteTra.setLabel("");
			noteTra.setNote("");
			noteTra.setFlag(0);
			noteTra.setSenses(new ArrayList<Sense>());
			record.getMeanings().add(noteTra);
			Sense noteDefsTra = new Sense();
			noteDefsTra.setTitle("u");
			noteDefsTra.setIndex(1);
			noteDefsTra.setWordClass("");
			noteDefsTra.setItems(new ArrayList<Example>());
			noteTra.getSenses().add(noteDefsTra);
			// The list was just created, so i starts at 0 and indices at 1.
			int i = noteDefsTra.getItems().size();
			String variants = record.getVariants();
			for (int c = 0; c < variants.length(); c = variants.offsetByCodePoints(c, 1)) {
				String variant = new String(Character.toChars(variants.codePointAt(c)));
				i++;
				Example noteDefTra = new Example();
				noteDefTra.setText("「`" + variant + "~" + "」" + "的簡化字。");
				noteDefTra.setAnnotation(null);
				noteDefTra.setIndex(i);
				noteDefsTra.getItems().add(noteDefTra);
			}
		}
	}

	public CharRecord queryRandom() {
		CharRecord rnd = null;
		try {
			rnd = createHanziQuery().getRandomItem();
			// For status 1, every example text is replaced by decryptWithKey, using the record's
			// unicode value as the key. This happens before dispatchEntry, which may then replace
			// the meanings.
			if (rnd.getStatus() == 1) {
				for (Meaning noteTra : rnd.getMeanings()) {
					for (Sense noteDefsTra : noteTra.getSenses()) {
						for (Example noteDefTra : noteDefsTra.getItems()) {
							noteDefTra.setText(CipherManager.getInstance(context).decryptWithKey(rnd.getUnicode(), noteDefTra.getText()));
						}
					}
				}
			}
			dispatchEntry(rnd);
		} catch (Exception e) {
			Log.e("Zalleren", e.getMessage());
		}
		return rnd;
	}

	/**
	 * Each lookup builds a fresh query object over the shared getDatabase() connection.
	 */
	private HanziQuery createHanziQuery() {
		return new HanziQuery(getDatabase(), singleConnection);
	}

	private ItemByNameQuery createWordQuery() {
		return new ItemByNameQuery(getDatabase(), singleConnection);
	}

	private CharRecord lookupWord(String key) {
		CharRecord record = null;
		try {
			record = createWordQuery().getItemByName(key);
			// Only two-character words are decrypted, and they use the unkeyed decrypt call.
			// Longer words are returned as stored.
			if (record.getZi().length() == 2) {
				for (Meaning noteTra : record.getMeanings()) {
					for (Sense noteDefsTra : noteTra.getSenses()) {
						for (Example noteDefTra : noteDefsTra.getItems()) {
							noteDefTra.setText(CipherManager.getInstance(context).decrypt(noteDefTra.getText()));
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Zalleren", e.getMessage());
		}
		return record;
	}

	private CharRecord lookupChar(String zi) {
		CharRecord record = null;
		try {
			record = createHanziQuery().getItemByZi(zi);
			// Same status 1 decryption as queryRandom, keyed by the record's unicode value.
			if (record.getStatus() == 1) {
				for (Meaning noteTra : record.getMeanings()) {
					for (Sense noteDefsTra : noteTra.getSenses()) {
						for (Example noteDefTra : noteDefsTra.getItems()) {
							noteDefTra.setText(CipherManager.getInstance(context).decryptWithKey(record.getUnicode(), noteDefTra.getText()));
						}
					}
				}
			}
			dispatchEntry(record);
		} catch (Exception e) {
			Log.e("Zalleren", e.getMessage());
		}
		return record;
	}

	/**
	 * Returns null for a null key. A one-char key is looked up as a character, and anything longer
	 * as a word.
	 */
	public CharRecord search(String key) {
		if (key == null)
			return null;
		if (key.length() == 1) {
			return lookupChar(key);
		}
		return lookupWord(key);
	}

}
