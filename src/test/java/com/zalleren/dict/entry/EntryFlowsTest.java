/*
 * Checks that the values a query stores on a record reach the list and history rows, which read
 * them through differently named getters. One test runs a pinyin query and a history query through
 * a BaseDictionary and reads CharRecord fields from the rows. The other wraps the type-1 database
 * rows in DictData and checks that DuyinAdapter's section indexes point at header entries inside
 * that same list.
 */
package com.zalleren.dict.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalleren.dict.AppTestBase;
import com.zalleren.dict.BaseDictionary;
import com.zalleren.dict.DuyinAdapter;
import com.zalleren.dict.query.DictDatabase;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictStore;

import java.util.List;

import org.junit.Test;

/** What a query sets under one name is what the list rows read under another. */
public class EntryFlowsTest extends AppTestBase {

	@Test
	public void listAndHistoryRowsReadWhatTheirQueriesSet() throws Exception {
		BaseDictionary dict = BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true);
		// Code 101 is the code QueryParser gives a pinyin input such as "Ma3?", so this runs the
		// pinyin search for ma3. The matching characters start at row 1.
		List<DictEntry> rows = query(dict, 101, "ma3", 10, 0);
		CharRecord ma = (CharRecord) rows.get(1);
		assertEquals("码", ma.getName());
		assertEquals("mǎ", ma.getPronunciation());
		assertEquals("石", ma.getRadical());
		assertEquals(8, ma.getStrokeCount());
		assertEquals(3, ma.getExtraStrokeCount());
		assertEquals(9, rows.get(2).getType());

		// Saving 好 first is what makes the history query (code 109, empty word) return it at row
		// 0. The character comes back through getZi, not getName.
		DictStore.open(app(), true).saveItem(dict.queryEntry("好"), true);
		CharRecord hao = (CharRecord) query(dict, 109, "", 10, 0).get(0);
		assertEquals("好", hao.getZi());
		assertEquals("hǎo,hào", hao.getPronunciation());
		assertEquals("女", hao.getRadical());
		assertEquals(6, hao.getStrokeCount());
		assertEquals(3, hao.getExtraStrokeCount());
	}

	@Test
	public void sectionsAreTheHeaderEntriesTheAdapterFindsInTheList() {
		DictData data = new DictData(new DictDatabase(app()).queryByType(1));
		DuyinAdapter adapter = new DuyinAdapter(app(), data);
		assertEquals(3, adapter.getSectionCount());
		assertEquals("M", adapter.getSectionTitle(1));
		// Sections are rows of the list itself. Section 1, titled M, starts at position 2, and
		// that row is the very header object. Position 3 is an ma entry that maps back to section
		// 1.
		int m = adapter.getPositionForSection(1);
		assertEquals(2, m);
		assertSame(data.getSections().get(1), adapter.getItem(m));
		assertTrue(((DictEntry) adapter.getItem(m + 1)).getName().startsWith("ma;"));
		assertEquals(1, adapter.getSectionForPosition(m + 1));
	}
}
