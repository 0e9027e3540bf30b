/*
 * Runs list searches through query with numeric search codes and checks the names returned, page
 * by page, for characters and idioms. It also checks the reading index that DictDatabase builds
 * for each index type. Code 101 takes readings such as ma3, 106 a stroke count, 105 a radical word
 * with stroke headers in the results, and 103 and 104 letter codes.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalleren.dict.query.DictDatabase;
import com.zalleren.dict.query.XmlSectionLoader;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.DictEntry;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;

public class QueryTest extends AppTestBase {

	/** The entries' names, a header marked with '*'. */
	static String names(List<DictEntry> list) {
		// For a header 3画 followed by the entry 吗 the result is "3画* 吗".
		StringBuilder sb = new StringBuilder();
		for (DictEntry e : list) {
			sb.append(sb.length() > 0 ? " " : "").append(e.getName()).append(e.isSection() ? "*" : "");
		}
		return sb.toString();
	}

	private BaseDictionary dict() {
		return BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true);
	}

	@Test
	public void listSearchForEachCode() throws Exception {
		BaseDictionary dict = dict();
		// The last two arguments are page size and offset. Size 3 from offset 2 skips 马 and 吗 of
		// the full ma list and returns 妈 码 骂.
		assertEquals("马 码 馬", names(query(dict, 101, "ma3", 20, 0)));
		assertEquals("马 吗 妈 码 骂 馬 麻", names(query(dict, 101, "ma", 20, 0)));
		assertEquals("妈 码 骂", names(query(dict, 101, "ma", 3, 2)));
		// With code 100, the lone wildcard matches all nine characters in the data.
		assertEquals(9, query(dict, 100, "%", 20, 0).size());
		assertEquals("马", names(query(dict, 103, "NVSM", 20, 0)));
		assertEquals("马 馬", names(query(dict, 104, "CNNG", 20, 0)));
		assertEquals("吗 好 妈", names(query(dict, 106, "6", 20, 0)));
		// Radical results are grouped under stroke-count headers, each marked with an asterisk.
		assertEquals("3画* 吗 6画* 骂", names(query(dict, 105, "kou", 20, 0)));
		// a radical search whose loader is collected before its result is handled
		XmlSectionLoader loader = new XmlSectionLoader(app());
		WeakReference<XmlSectionLoader> collected = new WeakReference<XmlSectionLoader>(loader);
		// The loader starts a search and is then dropped. The loop runs the collector until the
		// weak reference clears and the main looper has a pending message, giving up after 500
		// tries. The final idle then delivers the result after the loader is gone, which must not
		// throw.
		loader.search(1L, "kou", 0, 20);
		loader = null;
		for (int i = 0; i < 500 && (shadowOf(Looper.getMainLooper()).isIdle() || collected.get() != null); i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(collected.get());
		shadowOf(Looper.getMainLooper()).idle();

		BaseDictionary idioms = BaseDictionary.create("chengyu", app(), false, true);
		assertEquals("马马虎虎 万马奔腾", names(query(idioms, 100, "%马%", 20, 0)));
		assertEquals("好逸恶劳 好事多磨", names(query(idioms, 101, "hao%", 20, 0)));
	}

	@Test
	public void searchersTakeEqualsWithoutWildcardAndLikeWithIt() throws Exception {
		BaseDictionary dict = dict();
		// A keyword with % is matched by pattern; one without must match in full. So %NVM finds
		// four characters, CNN finds none while CNNG finds two, and mama finds no idiom.
		assertEquals("马", names(query(dict, 100, "马", 20, 0)));
		assertEquals("吗 妈 码 骂", names(query(dict, 103, "%NVM", 20, 0)));
		assertEquals("好 骂", names(query(dict, 101, "%4", 20, 0)));
		assertEquals("", names(query(dict, 104, "CNN", 20, 0)));
		BaseDictionary idioms = BaseDictionary.create("chengyu", app(), false, true);
		assertEquals("马马虎虎", names(query(idioms, 100, "马马虎虎", 20, 0)));
		// Idiom readings are searched without tones or spaces, as mamahuhu shows.
		assertEquals("马马虎虎", names(query(idioms, 101, "mamahuhu", 20, 0)));
		assertEquals("", names(query(idioms, 101, "mama", 20, 0)));
	}

	@Test
	public void readingIndexHasSectionHeadersAndRows() {
		// Type 1 gives letter headers and one row per syllable, in the form syllable;five tone
		// flags;five readings. For example, hao;00110;,,hǎo,hào, has only the third and fourth
		// slots filled. Type 2 gives the same rows under zhuyin headers, with zhuyin spellings.
		assertEquals("H* hao;00110;,,hǎo,hào, M* ma;11111;mā,má,mǎ,mà,ma Q* qian;01000;,qián,,,",
				names(new DictDatabase(app()).queryByType(1)));
		assertEquals("ㄇ* ma;11111;ㄇㄚ ㄏ* hao;00110;ㄏㄠ ㄑ* qian;01000;ㄑㄧㄢ", names(new DictDatabase(app()).queryByType(2)));
	}
}
