/*
 * Looks a word up in the configured dictionary and fills the #URL#, #NAME#, #READING# and
 * #MEANING# placeholders of an HTML template with it. load drives the flow in order: the query,
 * the link kind by entry type, the reading clean-up, the first meaning, and then the
 * marker-to-link pass over that meaning.
 */
package com.zalleren.dict.page;

import android.content.Context;
import android.util.Log;

import com.zalleren.dict.BaseDictionary;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.ChengyuEntry;
import com.zalleren.dict.storage.DictEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Writes one entry of the app's dictionary into the entry.html asset for the home page's top and
 * bottom areas. The asset is read once per loader.
 */
public class TemplateLoader {
	private Context context;
	private String template;

	public TemplateLoader(Context context) {
		this.context = context;
	}

	/**
	 * Empty text when the word is empty or not found.
	 */
	public String load(String word) {
		if (word == null || word.trim().length() == 0) {
			return "";
		}
		DictEntry entry = null;
		try {
			entry = BaseDictionary.create(AppConfig.getInstance().getDictType(), context, false, true).queryEntry(word);
		} catch (Exception e) {
			Log.w("Zalleren", "" + e.getMessage());
		}
		// a word missing from the data comes back with its name only
		if (entry == null || entry.getName() == null || entry.getPinyin() == null) {
			return "";
		}
		String name = entry.getName();
		// Example: a ChengyuEntry links to chengyu/name; otherwise one character gives hanzi/name
		// and a longer name gives ciyu/name.
		String url = "hisand://" + (entry instanceof ChengyuEntry ? "chengyu" : name.length() == 1 ? "hanzi" : "ciyu") + "/" + name;
		// Each run of commas in the reading becomes one wide space.
		String reading = entry.getPinyin().replaceAll("[\\,,]+", "　");
		// String.replace swaps every copy of a placeholder, not only the first.
		return getTemplate().replace("#URL#", url).replace("#NAME#", name).replace("#READING#", reading)
				.replace("#MEANING#", linkifyMarkers(firstMeaning(entry)));
	}

	// the first example text of the first reading; for a word, the first "def" of its JSON array
	private String firstMeaning(DictEntry entry) {
		String text = null;
		try {
			if (entry instanceof ChengyuEntry) {
				text = ((ChengyuEntry) entry).getMeaning();
			} else {
				// Any missing meaning, sense or item throws, is caught below and yields empty
				// text.
				text = ((CharRecord) entry).getMeanings().get(0).getSenses().get(0).getItems().get(0).getText();
				if (text != null && entry.getName().length() > 1) {
					// optString gives an empty string when the first object has no def.
					text = new JSONArray(text).getJSONObject(0).optString("def");
				}
			}
		} catch (Exception e) {
			Log.w("Zalleren", "no meaning for " + entry.getName());
		}
		return text == null ? "" : text;
	}

	// `X~ becomes a hisand:// link: hanzi for one character, ciyu for more
	private String linkifyMarkers(String text) {
		// The non-greedy group stops at the first ~ after each backtick, across line breaks too.
		Matcher m = Pattern.compile("`(.*?)~", Pattern.DOTALL).matcher(text);
		while (m.find()) {
			String content = m.group(1);
			String target = content.length() == 1 ? "hanzi" : "ciyu";
			// Every identical marker is replaced at once, because the matcher scans the original
			// text while replace works on the copy.
			text = text.replace(m.group(), "<a href=\"hisand://" + target + "/" + content + "\">" + content + "</a>");
		}
		return text;
	}

	// lines are joined without line breaks
	private String getTemplate() {
		if (template == null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open(AppConfig.getInstance().getAppKey() + "/web/entry.html"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} catch (IOException e) {
				Log.w("Zalleren", "" + e.getMessage());
			}
			template = sb.toString();
		}
		return template;
	}
}
