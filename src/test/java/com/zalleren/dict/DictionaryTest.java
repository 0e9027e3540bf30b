/*
 * Checks, against the shipped test data, that dictionaries built by BaseDictionary.create return
 * decrypted character, word and idiom entries, add conversion notes to traditional forms, and give
 * random picks that match direct lookups. The third argument of create makes the dictionary close
 * its database after each lookup. The fourth, when false, leaves out everything but the meaning.
 * Tests that change which rows a random pick may use first reset HanziQuery's static cachedCount
 * to 0, so the next pick does not reuse a count taken before the change.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalleren.dict.query.DbUtils;
import com.zalleren.dict.query.HanziQuery;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.ChengyuEntry;
import com.zalleren.dict.storage.CipherManager;
import com.zalleren.dict.storage.Example;
import com.zalleren.dict.storage.Meaning;
import com.zalleren.dict.storage.Sense;

import java.util.Arrays;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class DictionaryTest extends AppTestBase {

	/**
	 * Builds a new dictionary of the configured type on each call; it keeps its database open and
	 * reads full detail.
	 */
	private BaseDictionary dict() {
		return BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true);
	}

	/** reading[word class:text|...] for each reading of the record. */
	private static String render(CharRecord r) {
		// Output for one reading with one sense of class 名 and one item: qián[名:text|]. A sense
		// with no items leaves just its class and colon, and a null class prints as null.
		StringBuilder sb = new StringBuilder();
		for (Meaning m : r.getMeanings()) {
			sb.append(m.getPinyin()).append('[');
			for (Sense s : m.getSenses()) {
				sb.append(s.getWordClass()).append(':');
				for (Example e : s.getItems()) {
					sb.append(e.getText()).append('|');
				}
			}
			sb.append(']');
		}
		return sb.toString();
	}

	@Test
	public void convertingDictDecryptsCharactersAndWordsAndAddsConversionNotes() throws Exception {
		BaseDictionary dict = dict();
		// The cast throws ClassCastException if the configured type returns some other entry class
		// for 马.
		CharRecord ma = (CharRecord) dict.queryEntry("马");
		assertEquals("mǎ", ma.getReading());
		assertEquals("马馬", ma.getVariants());
		assertEquals(Arrays.asList("马马虎虎", "万马奔腾"), ma.getIdioms());
		// The first item of the first sense of the first reading holds both the decrypted text and
		// the traditional form from getHanzi.
		Example first = ma.getMeanings().get(0).getSenses().get(0).getItems().get(0);
		assertEquals("哺乳动物，善跑，可供骑乘和拉车。", first.getText());
		assertEquals("馬", first.getHanzi());
		// 好 has two readings, hǎo with two senses and hào with one. The backtick and tilde marks
		// around linked words stay as they are stored.
		assertEquals("hǎo[形:优点多的，使人满意的：`好人~。|身体健康，病愈：他的病`好~了。|副:表示程度深：好冷。|]hào[动:喜爱：`爱好~、`好学~。|]", render((CharRecord) dict.queryEntry("好")));

		String word = render((CharRecord) dict.queryEntry("马上"));
		// A word's sense has a null word class and its item text is raw JSON, so only the start is
		// compared.
		assertTrue(word, word.startsWith("mǎ shàng[null:[{\"def\":\"立刻，很快地。\""));

		// A character that is only a traditional form has no reading of its own; it gets one note
		// sense, with an empty class, naming the simplified form.
		assertEquals("[:简化为“`马~”。|]", render((CharRecord) dict.queryEntry("馬")));
		// 乾 keeps its own reading, and the conversion note is added after it as a further reading.
		assertEquals("qián[名:八卦之一，代表天。|][:简化为“`干~”。|]", render((CharRecord) dict.queryEntry("乾")));
		// a variant outside the BMP is one character of the note
		SQLiteDatabase db = new DbUtils(app()).getWritableDatabase();
		// The update goes straight to the hanzi table, and the handle is closed before the
		// dictionary reads the row again.
		db.execSQL("update hanzi set tzi=? where zi=?", new Object[] { "\uD840\uDC87乾", "乾" });
		db.close();
		assertEquals("qián[名:八卦之一，代表天。|][:简化为“`\uD840\uDC87~”。|]", render((CharRecord) dict.queryEntry("乾")));

		// With no argument, queryEntry picks a random character. Status 1, and a render equal to a
		// lookup by its zi, show that the pick is a complete entry.
		CharRecord random = (CharRecord) dict.queryEntry();
		assertEquals(1, random.getStatus());
		assertEquals(render((CharRecord) dict.queryEntry(random.getZi())), render(random));

		// a dictionary that closes its database after each lookup reads the same
		BaseDictionary closing = BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), true, true);
		// Resetting the cached count makes the closing dictionary's random pick count the rows
		// afresh.
		setStatic(HanziQuery.class, "cachedCount", 0);
		assertEquals(1, ((CharRecord) closing.queryEntry()).getStatus());
		CharRecord closed = (CharRecord) closing.queryEntry("好");
		assertEquals(render((CharRecord) dict.queryEntry("好")), render(closed));
		// Lookups through the closing dictionary still return the idiom list, in this order.
		assertEquals(Arrays.asList("好逸恶劳", "好事多磨"), closed.getIdioms());
	}

	@Test
	public void chengyuDictionaryDecryptsByCipherAndOverride() throws Exception {
		// With full detail, an idiom carries its pinyin, meaning, example and source.
		BaseDictionary dict = BaseDictionary.create("chengyu", app(), false, true);
		ChengyuEntry e = (ChengyuEntry) dict.queryEntry("马马虎虎");
		assertEquals("马马虎虎 mǎ mǎ hū hū 形容做事草率，不认真。 他做事一向马马虎虎。 民间俗语。",
				e.getName() + " " + e.getPinyin() + " " + e.getMeaning() + " " + e.getExample() + " " + e.getSource());
		assertEquals("万马奔腾", dict.queryEntry("万马奔腾").getName());
		assertEquals("贪图安逸，厌恶劳动。", ((ChengyuEntry) dict.queryEntry("好逸恶劳")).getMeaning());

		// With the last flag false only the meaning is read; the example, example meaning and
		// source stay null.
		ChengyuEntry brief = (ChengyuEntry) BaseDictionary.create("chengyu", app(), false, false).queryEntry("马马虎虎");
		assertEquals("形容做事草率，不认真。", brief.getMeaning());
		assertNull(brief.getExample());
		assertNull(brief.getExampleMeaning());
		assertNull(brief.getSource());

		ChengyuEntry random = (ChengyuEntry) dict.queryEntry();
		// A random idiom must have the same meaning as a lookup of that idiom by its name.
		assertEquals(((ChengyuEntry) dict.queryEntry(random.getName())).getMeaning(), random.getMeaning());
	}

	@Test
	public void wrongKeyFailsAndRandomPickWithoutTypeOneRowsGivesNull() throws Exception {
		SQLiteDatabase db = new DbUtils(app()).getWritableDatabase();
		// Reads the encrypted meaning stored under one unicode key straight from the table,
		// without going through the dictionary.
		Cursor c = db.rawQuery("select meaning from meaning where unicode=?", new String[] { "5988" });
		c.moveToFirst();
		String stored = c.getString(0);
		c.close();
		CipherManager cipher = CipherManager.getInstance(app());
		// Decrypting with the row's own key gives text; with a different key the padding check
		// throws, so each row needs its own key.
		assertTrue(cipher.decryptWithKey("5988", stored).length() > 0);
		try {
			cipher.decryptWithKey("9A6C", stored);
			fail();
		} catch (BadPaddingException expected) {
		}

		// Setting every hanzi row to type 9 leaves no type-1 rows, so a random pick has nothing to
		// choose and must return null.
		db.execSQL("update hanzi set type=9");
		db.close();
		setStatic(HanziQuery.class, "cachedCount", 0);
		// Resetting again in finally keeps the count read from the altered table away from later
		// random picks, even if the assertion fails.
		try {
			assertNull(dict().queryEntry());
		} finally {
			setStatic(HanziQuery.class, "cachedCount", 0);
		}
	}
}
