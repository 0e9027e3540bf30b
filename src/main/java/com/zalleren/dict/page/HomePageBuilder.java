/*
 * Produces the home page HTML by filling placeholders in an index.html asset under the app key
 * folder, cached in a static field shared by all instances. render fills in the font class, the
 * top entry, the recent history from DictStore, the daily-word entry at the bottom, and an onload
 * script that reveals notes. The top entry comes from the query, else the last viewed item, else
 * the fallback; TemplateLoader renders it. Each render also bumps SharedPreferences counters,
 * which limit how often the version and history notes appear. Top and bottom content are computed
 * once per instance and reused.
 */
package com.zalleren.dict.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictStore;
import com.zalleren.dict.storage.StartupContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 首页生成器
 */
public class HomePageBuilder {
	private Context context;
	private DictStore historyRepository;
	private String query, fallbackQuery;

	private String topContent;
	private String bottomContent;
	private TemplateLoader templateLoader;
	/**
	 * Once set, even to "" after a failed read, the template is never read again in this process.
	 */
	private static String cachedTemplate=null;

	public HomePageBuilder(Context context, final String query, final String fallbackQuery) {
		this.context = context;
		historyRepository = DictStore.open(context,true);
		loadTemplate();
		this.query = query;
		// Null queries become "" so later checks only need to test for blank text.
		if (this.query == null) {
			this.query = "";			
		}
		this.fallbackQuery = fallbackQuery;
		if (this.fallbackQuery == null) {
			this.fallbackQuery = "";
		}
	}

	private String renderEntry(String query) {
		// The loader is created on first use and shared by the top and bottom content.
		if (templateLoader == null) {
			templateLoader = new TemplateLoader(context);
		}
		return templateLoader.load(query);
	}

	/**
	 * The reading is shown only with a pro context: inline after a single character, after a line
	 * break for longer names. A false plain flag adds the pinyin class, so 好 with hǎo gives <span
	 * class="duyin pinyin"> hǎo</span> inside the link.
	 */
	private String buildHanziLink(String name, String code, boolean isPinyinPlain) {
		String url = "hisand://hanzi/" + name;
		String s = "<a href=\"" + url + "\">" + name;
		if (AppConfig.getInstance().hasProContext()) {
			String style = "duyin";
			if (!isPinyinPlain) {
				style += " pinyin";
			}

			if (name.length() == 1) {
				s += "<span class=\"" + style + "\"> " + code + "</span>";
			} else {
				s += "<br/><span class=\"" + style + "\"> " + code
						+ "</span>";
			}
		}
		s += "</a>";
		return s;
	}

	private String buildChengyuLink(String name) {
		String url = "hisand://chengyu/" + name;
		return "<a href=\"" + url + "\">" + name + "</a>";
	}

	// 将index.html中的模版片段替换为实际内容
	private void loadTemplate() {
		// Only the first instance reads the asset; each page puts the current body class into its
		// own copy.
		if(cachedTemplate == null)
			cachedTemplate = readAsset(AppConfig.getInstance().getAppKey()+"/web/index.html");
		if (cachedTemplate == null) {
			cachedTemplate = "";
		}
	}
	
	private String buildPage() {
		// Literal replace fills every copy of each placeholder.
		String html = cachedTemplate.replace("#BODY_CLASS#", "font-" + AppSettings.getInstance().getFontFamily());
		html = html.replace("#TOP_CONTENT#", buildTopContent());

		String historyContent = buildHistory();
		html = html.replace("#HISTORY_CONTENT#", historyContent);

		String onloadScript = "";
		// An empty history reveals the noHistory element.
		if (historyContent == null || historyContent.length() == 0) {
			onloadScript += "document.getElementById('noHistory').style.display = 'block';";
		}
		// Both checks run on every render, and each one writes its counter when it returns true.
		if (shouldShowVersionNote()) {
			onloadScript += "document.getElementById('divVersionDesc').style.display = 'block';";
		}

		if (shouldShowHistoryNote()) {
			onloadScript += "document.getElementById('divDescription').style.display = 'block';";
		}

		html = html.replace("#BOTTOM_CONTENT#", buildBottomContent()).replace("#ONLOAD_SCRIPT#", onloadScript);
		return html;
	}

	private String readAsset(String fileName) {
		StringBuilder sb = new StringBuilder();
		BufferedReader buffer = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			String line;
			// Lines are joined with no line breaks; on IOException the text read so far is
			// returned.
			buffer = new BufferedReader(new InputStreamReader(is));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			buffer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return sb.toString();
	}

	// 获取主显示区内容
	private String buildTopContent() {
		if (topContent == null) {
			String query = this.query;
			// Blank input falls back first to the last viewed entry, then to fallbackQuery.
			if (query == null || query.trim().length() == 0) {
				query = StartupContent.getLastViewed(context);
			}
			if (query == null || query.trim().length() == 0) {
				query = this.fallbackQuery;
			}
			topContent = renderEntry(query);
			if (topContent == null) {
				topContent = "";
			}
		}
		return topContent;
	}

	// 获取底部显示区内容
	private String buildBottomContent() {
		if (bottomContent == null) {
			// Cached like topContent; a null render becomes "".
			String word = StartupContent.getDailyWord(context);
			bottomContent = renderEntry(word);
			if (bottomContent == null) {
				bottomContent = "";
			}
		}
		return bottomContent;
	}

	// 获取历史查询记录。
	private String buildHistory() {
		// The idiom history is a bare run of li items, while the word history is wrapped in its
		// own ul.
		if ("chengyu".equals(AppConfig.getInstance().getDictType())) {
			return buildChengyuHistory();
		}
		return buildCiyuHistory();
	}
	
	private String buildChengyuHistory() {
		String ret = "";
		List<DictEntry> entries = historyRepository.findRecent("",1,24);
		if (entries == null || entries.size() == 0) {
			return ret;
		}

		StringBuffer sb = new StringBuffer();
		for (DictEntry entry : entries) {
			sb.append("<li>");
			sb.append(buildChengyuLink(entry.getName()));
			sb.append("</li>");
		}
		return sb.toString();
	}
	
	private String buildCiyuHistory() {
		String ret = "";
		List<DictEntry> entries = historyRepository.findRecent("",1,25);
		if (entries == null || entries.size() == 0) {
			return ret;
		}

		StringBuffer sb = new StringBuffer();
		// A pro context selects a different list id for the word history.
		if (AppConfig.getInstance().hasProContext()) {
			sb.append("<ul id=\"listHistoryForCiyu\">");
		} else {
			sb.append("<ul id=\"listHistory\">");
		}
		for (DictEntry entry : entries) {
			sb.append("<li>");
			sb.append(buildHanziLink(entry.getName(), entry.getPinyin(),
					entry.isPinyinPlain()));
			sb.append("</li>");
		}

		sb.append("</ul>");
		return sb.toString();
	}

	private boolean shouldShowVersionNote() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// "1" stands as the version name when the package lookup fails.
		String versionName = "1";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The counter is keyed by version name, so the note shows for counts 0, 1 and 2, three
		// times per version.
		String key = "showVersionDescCount_" + versionName;
		int count = preferences.getInt(key, 0);
		if (count > 2){
			return false;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, count + 1);
		editor.commit();
		return true;
	}

	private boolean shouldShowHistoryNote() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int count = preferences.getInt("showHistoryInfoCount", 0);
		// Shown for counts 0 through 3, four renders in all.
		if (count > 3) {
			return false;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("showHistoryInfoCount", count + 1);
		editor.commit();
		return true;
	}

	public String render() {
		// Each call rebuilds the HTML and advances the note counters, but reuses the cached top
		// and bottom content.
		return buildPage();
	}
}
