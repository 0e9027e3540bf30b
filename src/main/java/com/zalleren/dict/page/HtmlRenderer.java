/*
 * Builds the HTML detail page for one dictionary character and caches it on the record. bindItem
 * casts the entry, and only when the record holds no non-blank HTML it calls buildPage. buildPage
 * fills a head template, then appends the header, the meanings (as numbered pronunciation blocks
 * or one reference list), related idioms, and the addition text. Every builder reads the shared
 * item field, and the body class and cang choice come from AppSettings. Because the page is
 * cached, an addition set through bindArgs or setAddition only appears if it is set before the
 * first bindItem for that record.
 */
package com.zalleren.dict.page;

import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.Example;
import com.zalleren.dict.storage.Meaning;
import com.zalleren.dict.storage.Sense;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlRenderer implements PageRenderer {
	/**
	 * Starts as "" so the addDiv is empty when no arguments are bound.
	 */
	private String addition = "";
	/**
	 * Assigned only in bindItem, so every build method needs bindItem to have run first.
	 */
	private CharRecord	item;

	/**
	 * Caption block: the character, optional reading list items, then radical, stroke counts and
	 * the cang code chosen by the app setting, plus a bookmark image that starts in its disabled
	 * picture.
	 */
	private String buildHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"header\">");
		sb.append("<div class=\"captiontitle\">");
		sb.append("<span class=\"zi\">");
		sb.append(item.getCharacter());
		sb.append("</span>");
		sb.append("<ul id=\"ziul\">");
		if (item.getPinyin() != null) {
			String temp = item.getPinyin().replaceAll("[\\,,]+", "　");
			sb.append("<li class='pinyin'>");
			sb.append(temp);
			sb.append("</li>");
		}
		if (item.getPinyinAlt() != null) {
			String temp = item.getPinyinAlt().replaceAll("[\\,,]+", "　");
			sb.append("<li>");
			sb.append(temp);
			sb.append("</li>");
		}
		sb.append("<li>");
		sb.append("<span class=\"lit\">部</span>" + item.getRadical() + " ");
		sb.append("<span class=\"lit\">筆劃</span>" + item.getStrokes() + " ");
		sb.append("<span class=\"lit\">部外</span>" + item.getStrokesOutside() + " ");
		String cangString = null;
		// Only the setting "zi" (any case) picks the character form; the default "letter" and any
		// other value pick the letter form.
		if ("zi".equalsIgnoreCase(AppSettings.getInstance().getCangType())) {
			cangString = item.getZiCang();
		} else {
			cangString = item.getLetterCang();
		}
		// changeCang in the page script compares the span text with the letter form to decide
		// which form to show next, so the initial text must be one of the two values substituted
		// in buildPage.
		sb.append("<span class=\"lit\">倉</span><span class=\"cang\" onclick=\"changeCang(this)\">"
				+ cangString + "</span>");
		sb.append("</li></ul></div>");
		sb.append("<img id=\"bookmark\" src=\"design/bookmark_disabled.png\" onclick=\"requestChangeBookmark()\" />");
		sb.append("</div>");
		sb.append("<div class=\"clear\" ></div>");
		return sb.toString();
	}

	/**
	 * Covers 1 to 9 only; 0, negatives and 10 or more give "", so a tenth pronunciation has no
	 * label.
	 */
	private String chineseNumeral(int index) {
		String result = "";
		switch (index) {
		case 1:
			result = "（一）";
			break;
		case 2:
			result = "（二）";
			break;
		case 3:
			result = "（三）";
			break;
		case 4:
			result = "（四）";
			break;
		case 5:
			result = "（五）";
			break;
		case 6:
			result = "（六）";
			break;
		case 7:
			result = "（七）";
			break;
		case 8:
			result = "（八）";
			break;
		case 9:
			result = "（九）";
			break;
		}
		return result;
	}

	/**
	 * index is zero-based, so the first of three meanings is labelled （一）; with one meaning there
	 * is no label. The class "p" plus the meaning id is shared with the key spans that buildSense
	 * writes.
	 */
	private String buildPronunciation(Meaning meaning, int total, int index) {
		StringBuffer sb = new StringBuffer();
		String pclass = "pron p" + meaning.getId();
		sb.append("<span class=\"" + pclass + "\">");
		if (total > 1) {
			sb.append(chineseNumeral(index + 1));
		}
		sb.append(this.item.getCharacter() + "　");
		sb.append("<span class='pinyin'>" + meaning.getPinyin() + "</span>　");
		sb.append(meaning.getToneMark());
		sb.append("</span>");
		sb.append("<hr/>");
		int i = 0, senseCount = meaning.getSenses().size();
		for (Sense sense : meaning.getSenses()) {
			sb.append(buildSense(meaning, sense));
			// A clear div goes between senses only, never after the last one; two senses give one
			// separator.
			if (i < senseCount - 1) {
				sb.append("<div class=\"clear\" ></div>");
			}
			i++;
		}
		return sb.toString();
	}

	/**
	 * Renders a word class and an ordered list with one item per example, wrapping each occurrence
	 * of the character in a key span tied to its meaning.
	 */
	private String buildSense(Meaning meaning, Sense sense) {
		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append("<span class=\"wordclass\">");
		sb.append(sense.getWordClass());
		sb.append("</span><ol>");
		for (Example example : sense.getItems()) {
			String tmp = example.getText();
			// Texts that already contain href= are not wrapped, so the character inside existing
			// link markup is left as it is.
			if (!hasHref(tmp)) {
				String replacement = "<span class=\"key p" + meaning.getId()
						+ "\">" + this.item.getCharacter() + "</span>";
				// The character is passed to replaceAll as a regular expression pattern.
				tmp = example.getText().replaceAll(this.item.getCharacter(),
						replacement);
			}
			// Link markers are turned into anchors whether or not highlighting ran.
			tmp = renderLinks(tmp);
			sb.append("<li>");
			sb.append(tmp);
			sb.append("</li>");
		}
		sb.append("</ol></div>");
		return sb.toString();
	}

	private String buildLink(String url, String content, String prefix) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a href=\"exampledict://" + prefix + "/" + stripMarkup(url)
				+ "\">" + stripMarkup(content) + "</a>");
		return sb.toString();
	}

	private String buildPage() {
		// Zero-based meaning counter passed to buildPronunciation.
		int i = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />"
				+ "<link type=\"text/css\" rel=\"stylesheet\" href=\"design/hanzi.css\" />"
				+ "<script src=\"design/item.js\"></script>"
				+ "<script language=\"JavaScript\">"
				+ "\tvar cangletter = '#CANG_LETTER#';"
				+ "\tvar cangzi = '#CANG_ZI#';"
				+ "\tfunction changeCang(item) {"
				+ "\t\tvar current = item.innerHTML;"
				+ "\t\tvar type = 'letter';"
				+ "\t\tif (current == cangletter) { item.innerHTML = cangzi;type = 'zi'}"
				+ "\t\telse { item.innerHTML = cangletter;type = 'letter' }"
				+ "\t\twindow.location.href='exampledict://cang/' + type;"
				+ "\t}"
				+ "</script>"
				+ "<title>#TITLE#</title><script>#SCRIPT#</script></head><body class='#BODY_CLASS#'>");

		// The placeholders are filled in after the template is assembled. With the default font
		// setting the body class becomes "font-kaiti", and the script defines name as the
		// character.
		String page = sb.toString();
		page = page.replaceAll("#TITLE#", item.getCharacter());
		page = page.replace("#BODY_CLASS#", "font-"
				+ AppSettings.getInstance().getFontFamily());
		page = page.replace("#SCRIPT#", "var name='" + item.getCharacter()
				+ "';");
		page = page.replaceAll("#CANG_LETTER#", item.getLetterCang());
		page = page.replaceAll("#CANG_ZI#", item.getZiCang());

		sb = new StringBuffer();
		sb.append(page);
		sb.append(buildHeader());
		sb.append("<div id=\"meaning\">");
		// No meanings give an empty meaning div. A single meaning of type "u" is shown as a
		// reference list. Otherwise there is one numbered block per meaning, with clear20 spacers
		// between them.
		if (item.getMeanings().size() == 0) {
			sb.append("");
		} else {
			if (item.getMeanings().size() == 1
					&& "u".equals(item.getMeanings().get(0).getType())) {
				sb.append(buildReferences());
			} else {
				int total = item.getMeanings().size();
				for (Meaning meaning : item.getMeanings()) {
					sb.append(buildPronunciation(meaning, total, i));
					if (i < total - 1) {
						sb.append("<div class=\"clear20\" ></div>");
					}
					i++;
				}
			}
		}
		// buildIdioms returns "" when there are no idioms, so the clear10 spacer is added only
		// when it produced markup. The idioms go inside the meaning div.
		String html = buildIdioms();
		if (html != null && html.length() > 0) {
			sb.append("<div class=\"clear10\" ></div>");
			sb.append(html);
		}
		sb.append("</div>");
		// The addition text is inserted as raw markup.
		sb.append("<div id=\"addDiv\">" + this.addition + "</div>");
		sb.append("<div class=\"clear20\" ></div>");
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * Null or blank input gives "". Named entities of 1 to 10 letters go first, then tags, then
	 * stray '/', '>' and '<', so "<b>好</b>&nbsp;" becomes "好".
	 */
	public static String stripMarkup(String s) {
		if (s == null) {
			return "";
		}
		if (s.trim().length() == 0) {
			return "";
		}
		String ret = s;
		ret = ret.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>",
				"");
		ret = ret.replaceAll("[/><]", "");
		return ret.trim();
	}

	/**
	 * Numbering runs on across all meanings and senses: senses with 2 and 3 examples give items 1
	 * to 5. Example texts get link rendering but no key highlighting.
	 */
	private String buildReferences() {
		StringBuffer sb = new StringBuffer();
		int i = 1;
		sb.append("<span class=\"ref_label\">");
		sb.append("參考釋義");
		sb.append("</span><hr/><p class=\"ref_meaning\">");
		for (Meaning meaning : item.getMeanings()) {
			for (Sense sense : meaning.getSenses()) {
				for (Example example : sense.getItems()) {
					String temp = renderLinks(example.getText());
					sb.append(i + ".&nbsp;" + temp + "&nbsp;&nbsp;");
					i++;
				}
			}
		}
		sb.append("</p>");
		return sb.toString();
	}

	// Turns `text~ markers into links: single characters link to hanzi, longer text to ciyu
	private String renderLinks(String content) {
		// The non-greedy DOTALL match pairs each backtick with the nearest following tilde, even
		// across line breaks.
		Pattern pattern = Pattern.compile("`(.*?)~", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String text = matcher.group();
			String word = matcher.group(1);
			String prefix = "ciyu";
			// Images count as multi-character placeholders. So "`好~" links to hanzi/好, while
			// "`好人~" and a word that is only an image link to ciyu.
			if (stripMarkup(imagesToPlaceholders(word)).length() == 1) {
				prefix = "hanzi";
			}
			String link = null;
			// When images are present, the URL carries the {[NAME]} placeholders, but the visible
			// text drops the image tags through stripMarkup.
			if (word.indexOf("<img") >= 0) {
				link = buildLink(imagesToPlaceholders(word), word, prefix);
			} else {
				link = buildLink(word, word, prefix);
			}
			// The matcher keeps scanning the original string, while replace rewrites every
			// identical marker in the working copy at once.
			content = content.replace(text, link);
		}
		return content;
	}

	/**
	 * One link per idiom, with class "fa" on the first, then a "更多…" link whose query is the
	 * character wrapped in question marks, as in "?好?".
	 */
	private String buildIdioms() {
		StringBuffer sb = new StringBuffer();
		List<String> chengyu = item.getIdioms();
		if (chengyu == null || chengyu.size() == 0) {
			return "";
		}
		sb.append("<span class=\"chengyu\">相關成語</span><hr/><div class=\"chengyu_div\">");
		int i = 0;
		for (String c : chengyu) {
			String link = "exampledict://chengyu/" + c;
			String li = i == 0 ? "<a class=\"fa\" href=\"" + link + "\">" + c
					+ "</a>\n" : "<a href=\"" + link + "\">" + c + "</a>\n";
			sb.append(li);
			i++;
		}
		String link = "exampledict://chengyu/?" + item.getCharacter() + "?";
		String li = "<a href=\"" + link + "\">更多…</a>";
		sb.append(li);
		sb.append("</div>");
		return sb.toString();
	}

	// Replaces <img src='images/NAME.gif' /> tags with {[NAME]} placeholders
	private String imagesToPlaceholders(String html) {
		String ret = html;
		if (ret.indexOf("<img") >= 0) {
			// Matches only this exact form with single quotes, ".gif" and " />". For example, <img
			// src='images/a12.gif' /> becomes {[a12]}. Other image tags pass through unchanged.
			Pattern pattern = Pattern.compile(
					"<img src='images/(.*?)\\.gif' />", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(ret);
			while (matcher.find()) {
				String name = matcher.group(1);
				ret = ret.replace(matcher.group(), "{[" + name + "]}");
			}
		}
		return ret;
	}

	private boolean hasHref(String content) {
		return content.indexOf("href=") >= 0;
	}

	/**
	 * The entry must be a CharRecord, or the cast throws. A record that already holds non-blank
	 * HTML keeps it, so later changes to settings or addition do not reach that page.
	 */
	@Override
	public void bindItem(DictEntry item) {
		this.item = (CharRecord) item;

		if (this.item.getHtml() == null
				|| this.item.getHtml().trim().length() <= 0) {
			String html = buildPage();
			this.item.setHtml(html);
		}
	}

	@Override
	public void bindArgs(String[] params) {
		// The array needs at least one element, and only the first is used.
		setAddition(params[0]);
	}

	public void setAddition(String addition) {
		this.addition = addition;
	}
}
