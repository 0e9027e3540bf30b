/*
 * Renders character and word pages from records that a BaseDictionary reads, then checks the HTML
 * for expected fragments. entry() loads a CharRecord. page() binds an empty argument and the
 * record into a PageRenderer, then reads back the HTML the renderer stored on the record. has()
 * asserts that each fragment is present. The traditional-page test changes the contentLang of the
 * shared AppConfig singleton by reflection and restores it afterwards.
 */
package com.zalleren.dict.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalleren.dict.AppTestBase;
import com.zalleren.dict.BaseDictionary;
import com.zalleren.dict.page.CiyuPageBuilder;
import com.zalleren.dict.page.HanziPageBuilder;
import com.zalleren.dict.page.HtmlRenderer;
import com.zalleren.dict.page.PageRenderer;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictStore;
import com.zalleren.dict.storage.Example;

import java.lang.reflect.Field;

import org.junit.Test;

/** Entry pages built, as DisplayActivity builds them, from records that ConvertingDict reads from the shipped data. */
public class EntryPagesTest extends AppTestBase {

	/**
	 * Builds a new BaseDictionary on every call and reads the dict type from AppConfig each time,
	 * so each lookup uses whatever the config holds at that moment.
	 */
	private CharRecord entry(String name) throws Exception {
		return (CharRecord) BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true)
				.queryEntry(name);
	}

	/**
	 * The page is not returned by the renderer. It is stored on the record and read back with
	 * entry.getHtml(). The arguments are bound before the item.
	 */
	private static String page(PageRenderer renderer, CharRecord entry) {
		renderer.bindArgs(new String[] { "" });
		renderer.bindItem(entry);
		return entry.getHtml();
	}

	private static void has(String html, String... parts) {
		for (String part : parts) {
			// The failure message carries the whole page, so a missing fragment can be compared
			// with what was actually produced.
			assertTrue(part + "\n in " + html, html.contains(part));
		}
	}

	/**
	 * Writes the private field of the AppConfig singleton directly. The change is therefore global
	 * until it is set back.
	 */
	private static void setLang(String lang) throws Exception {
		Field field = AppConfig.class.getDeclaredField("contentLang");
		field.setAccessible(true);
		field.set(AppConfig.getInstance(), lang);
	}

	@Test
	public void hanziPageShowsHeaderReadingsMeaningsVariantsAndIdioms() throws Exception {
		has(page(new HanziPageBuilder(), entry("好")),
				"<li class='pinyin'>hǎo　hào</li><li>ㄏㄠˇ　ㄏㄠˋ</li>",
				"部首</span>女 <span class=\"lit\">笔画</span>6 <span class=\"lit\">部外</span>3 "
						+ "<span class=\"lit\">五笔</span>VBG ",
				"<span class=\"pron p1\">（一）好　<span class='pinyin'>hǎo</span>　ㄏㄠˇ</span>",
				"<span class=\"pron p2\">（二）好　<span class='pinyin'>hào</span>　ㄏㄠˋ</span>",
				"<span class=\"wordclass\">副</span><ol><li>表示程度深：<span class=\"key p1\">好</span>冷。</li>",
				"<span class=\"wordclass\">动</span><ol><li>喜爱：<a href=\"hisand://ciyu/爱好\">爱好</a>",
				"<a class=\"fa\" href=\"hisand://chengyu/好逸恶劳\">好逸恶劳</a>",
				"<a href=\"hisand://chengyu/?好?\" class=\"more\">更多…</a>");
		has(page(new HanziPageBuilder(), entry("马")),
				"<div id=\"meaning\">“马”、“<a href=\"hisand://hanzi/馬\">馬</a>”<br/>",
				"<span class=\"pron p1\">马　<span class='pinyin'>mǎ</span>　ㄇㄚˇ</span>",
				"<li>「<a href=\"hisand://hanzi/馬\">馬</a>」哺乳动物，善跑，可供骑乘和拉车。</li>");
		// a variant outside the BMP is one link
		CharRecord hao = entry("好");
		hao.setTzi("好\uD840\uDC87");
		has(page(new HanziPageBuilder(), hao), "“好”、“<a href=\"hisand://hanzi/\uD840\uDC87\">\uD840\uDC87</a>”<br/>");
		// 馬's only meaning is ConvertingDict's "u" note
		has(page(new HanziPageBuilder(), entry("馬")), "<span class=\"ref_label\">参考释义</span><hr/>"
				+ "<p class=\"ref_meaning\">1.&nbsp;简化为“<a href=\"hisand://hanzi/马\">马</a>”。");
		// 乾 keeps its own meaning, and its note block shows no reading
		String qian = page(new HanziPageBuilder(), entry("乾"));
		has(qian, "（一）乾　<span class='pinyin'>qián</span>　ㄑㄧㄢˊ</span>", "<li>八卦之一，代表天。</li>",
				"（二）乾　<span class='pinyin'></span>　</span>", "<li>简化为“<a href=\"hisand://hanzi/干\">干</a>”。</li>");
		// A reading missing from the note block must show as empty text, never as the word null.
		assertFalse(qian, qian.contains("null"));
	}

	@Test
	public void traditionalPageShowsTwColumnsCangCodeLinksAndToneMark() throws Exception {
		// The finally block puts zh-rCN back, so zh-rTW does not leak into other tests through the
		// shared config.
		setLang("zh-rTW");
		try {
			CharRecord ma = entry("馬");
			Example image = new Example();
			// The example text holds an img tag between ` and ~. The page is expected to show it
			// as a ciyu link to {[x1]}.
			image.setText("`<img src='images/x1.gif' />~");
			ma.getMeanings().get(0).getSenses().get(0).getItems().add(image);
			// In traditional mode the radical and stroke labels change and a clickable Cangjie
			// code appears. Links use the exampledict scheme instead of hisand. The reading keeps
			// pinyin, but its second column shows only the tone mark.
			has(page(new HtmlRenderer(), ma),
					"<span class=\"lit\">部</span>馬 <span class=\"lit\">筆劃</span>10 <span class=\"lit\">部外</span>0 ",
					"<span class=\"cang\" onclick=\"changeCang(this)\">SQSF</span>",
					"<span class='pinyin'>mǎ</span>　ˇ</span>",
					"<li>同“<a href=\"exampledict://hanzi/马\">马</a>”。</li>",
					"<a href=\"exampledict://ciyu/{[x1]}\">");
			// With cang type zi, the same code is shown as the characters 尸手尸火 instead of the
			// letters SQSF.
			AppSettings.getInstance().setCangType("zi");
			has(page(new HtmlRenderer(), entry("馬")), "<span class=\"cang\" onclick=\"changeCang(this)\">尸手尸火</span>");

			// the shown record goes into the history, which keeps its zhuyin and tw radical
			DictStore.open(app(), true).saveItem(ma, true);
			// The record just saved comes back first. It keeps the zhuyin reading and traditional
			// radical from the zh-rTW lookup.
			CharRecord saved = (CharRecord) DictStore.open(app(), true).findRecent("", 1, 10).get(0);
			assertEquals("ㄇㄚˇ", saved.getPronunciation());
			assertEquals("馬", saved.getRadical());
		} finally {
			setLang("zh-rCN");
		}
	}

	@Test
	public void wordPageShowsTheJsonMeaningsAndOneLinkPerCharacter() throws Exception {
		// A word page gives the definition, then an example and a quote with the headword linked,
		// then synonyms, antonyms and related links. It ends with one hanzi link per character of
		// the word.
		has(page(new CiyuPageBuilder(), entry("马上")),
				"<span class='pinyin'>mǎ shàng</span>",
				"<ol class=\"ol_normal\"><li><span class=\"def\">立刻，很快地。</span>",
				"<span class=\"example\">你等着，我<a href=\"hisand://ciyu/马上\">马上</a>就来。</span>",
				"<span class=\"synonyms\">近义词：立刻</span>",
				"<span class=\"antonyms\">反义词：慢慢</span>",
				"<span class=\"link\"><a href=\"hisand://ciyu/马背\">马背</a></span>",
				"<span class=\"quote\">居<a href=\"hisand://ciyu/马上\">马上</a>得之。</span>",
				"<ul id=\"listHanzi\"><li><a href=\"hisand://hanzi/马\">马</a></li>"
						+ "<li><a href=\"hisand://hanzi/上\">上</a></li></ul>");
	}
}
