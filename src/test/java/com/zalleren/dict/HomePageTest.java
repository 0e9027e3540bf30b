/*
 * Renders the home page with HomePageBuilder and checks its parts: the entry on top, the history
 * list newest first, the daily word at the bottom, the one-time notes counted in default shared
 * preferences, and the body font class. Entries reach the history through view, which saves a full
 * lookup to DictStore and then pauses briefly so saves are spaced apart in time. The builder takes
 * the current query first and a fallback character second. The last test opens DisplayActivity
 * with no keyword and follows a history link through its WebView client.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.zalleren.dict.page.HomePageBuilder;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictStore;
import com.zalleren.dict.storage.StartupContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends AppTestBase {

	/**
	 * Looks up name with full detail and saves the result to the history store.
	 */
	private void view(String name) throws Exception {
		DictStore.open(app(), true).saveItem(BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true)
				.queryEntry(name), true);
		Thread.sleep(3);
	}

	/**
	 * Cuts html from the div with the given id up to the first occurrence of end. End must come
	 * after that div, or substring throws. For example, area(html, "top", "最近查询") is the top block
	 * up to that heading text.
	 */
	private static String area(String html, String id, String end) {
		return html.substring(html.indexOf("<div id=\"" + id + "\">"), html.indexOf(end));
	}

	@Test
	public void queryOnTopHistoryNewestFirstDailyWordAtBottom() throws Exception {
		view("好");
		view("马");
		// Here 马 is the query and 好 is the fallback.
		String html = new HomePageBuilder(app(), "马", "好").render();
		String top = area(html, "top", "最近查询");
		assertTrue(top, top.contains("<a class=\"entry_name\" href=\"hisand://hanzi/马\">马</a>"));
		assertTrue(top, top.contains("哺乳动物，善跑"));
		// History rows show each name with its readings joined by commas. 马, saved last, comes
		// first.
		assertTrue(html, html.contains("<ul id=\"listHistoryForCiyu\"><li><a href=\"hisand://hanzi/马\">马<span class=\"duyin pinyin\"> mǎ</span></a></li>"
				+ "<li><a href=\"hisand://hanzi/好\">好<span class=\"duyin pinyin\"> hǎo,hào</span></a></li></ul>"));
		String bottom = area(html, "bottom", "</body>");
		// The bottom block links whatever getDailyWord returns, so this holds for any daily pick.
		assertTrue(bottom, bottom.contains("href=\"hisand://hanzi/" + StartupContent.getDailyWord(app()) + "\""));
	}

	@Test
	public void noQueryShowsFallbackOrLastViewed() throws Exception {
		// With no query and no history, the fallback 好 is on top. The no-history note starts
		// hidden, with a script line that shows it.
		String html = new HomePageBuilder(app(), null, "好").render();
		assertTrue(area(html, "top", "最近查询").contains("hisand://hanzi/好\">好</a>"));
		assertTrue(html.contains("<div id=\"noHistory\" class=\"note\" style=\"display:none\">"));
		assertTrue(html.contains("getElementById('noHistory').style.display = 'block';"));
		view("马");
		// An empty query counts as no query: the last viewed 马 now takes the top instead of the
		// fallback, and the note's script is gone.
		html = new HomePageBuilder(app(), "", "好").render();
		assertTrue(area(html, "top", "最近查询").contains("hisand://hanzi/马\">马</a>"));
		assertFalse(html.contains("'noHistory'"));
		view("好人"); // a link in 好's text, missing from the data: no entry on top
		html = new HomePageBuilder(app(), null, "好").render();
		// When the last viewed name has no entry in the data, the top div is empty; the page does
		// not fall back to 好.
		assertEquals("<div id=\"top\"></div>", area(html, "top", "<div class=\"clear10").trim());
	}

	@Test
	public void versionAndHistoryNotesOnFirstRendersOnly() {
		String shows = "";
		// Each render adds v if the script that shows the version note is present and h if the one
		// for the history note is, building the string compared below.
		for (int i = 0; i < 5; i++) {
			String html = new HomePageBuilder(app(), "马", "好").render();
			shows += (html.contains("getElementById('divVersionDesc').style.display = 'block';") ? "v" : "-")
					+ (html.contains("getElementById('divDescription').style.display = 'block';") ? "h " : "- ");
		}
		// The version note appears on the first three renders and the history note on the first
		// four. Their counters stop at 3 and 4 in preferences.
		assertEquals("vh vh vh -h -- ", shows);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals(3, prefs.getInt("showVersionDescCount_1.0", 0));
		assertEquals(4, prefs.getInt("showHistoryInfoCount", 0));
	}

	@Test
	public void bodyClassFollowsTheFontFamilyChosenAfterAnEarlierPage() {
		// Before any choice is made the body class is font-kaiti. Choosing default in AppSettings
		// changes the class on the next render.
		assertTrue(new HomePageBuilder(app(), "马", "好").render().contains("<body class=\"font-kaiti\""));
		AppSettings.getInstance().setFontFamily("default");
		assertTrue(new HomePageBuilder(app(), "马", "好").render().contains("<body class=\"font-default\""));
	}

	@Test
	public void dailyWordKeptForTheDayPickedAnewOnAnother() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		// The stored day is compared in yyyyMMdd form, as the last assertion shows.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// A word stored under today's day is returned exactly as stored.
		prefs.edit().putString("dailyWord", "镸").putString("dailyWordDay", today).commit();
		assertEquals("镸", StartupContent.getDailyWord(app()));
		// A stored day in the past makes getDailyWord pick a new word. That word exists in the
		// hanzi data and is saved together with today's day.
		prefs.edit().putString("dailyWordDay", "19990101").commit();
		String word = StartupContent.getDailyWord(app());
		assertNotNull(BaseDictionary.create("hanzi", app(), false, true).queryEntry(word));
		assertEquals(word, prefs.getString("dailyWord", null));
		assertEquals(today, prefs.getString("dailyWordDay", null));
	}

	@Test
	public void displayWithoutKeywordShowsHomeAndItsHistoryLinkOpensEntry() throws Exception {
		view("马");
		// Without a keyword extra, DisplayActivity loads the home page into its WebView with the
		// configured base URL.
		DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.display_webview);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertEquals(AppConfig.getInstance().getBaseUrl(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(html.contains("<li><a href=\"hisand://hanzi/马\">"));
		// The client handles a character link itself, returning true, and starts a new
		// DisplayActivity with that character as the keyword extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://hanzi/马"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("马", next.getStringExtra("keyword"));
	}
}
