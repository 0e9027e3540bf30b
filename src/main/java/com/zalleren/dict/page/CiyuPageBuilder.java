package com.zalleren.dict.page;

import android.util.Log;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.Example;
import com.zalleren.dict.storage.Meaning;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 词语条目页面构建器
 */
public class CiyuPageBuilder implements PageRenderer {
	/**
	 * Set by bindItem; every build method dereferences it, so nothing can be built before an item
	 * is bound.
	 */
	private CharRecord item;
	/**
	 * Read only when the page is built, so a change after the record holds HTML has no effect on
	 * that record.
	 */
	private String extraHtml = "";
	/**
	 * Captured once from AppConfig in the constructor; it decides whether linkifyMarkers emits
	 * anchors or plain text.
	 */
	private boolean linksEnabled;

	public CiyuPageBuilder() {
		linksEnabled = AppConfig.getInstance().hasProContext();
	}

	// 获取标题和书签按钮
	private String buildHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"header\">");
		// The name may carry {[x]} placeholders, which are turned into img tags for display.
		sb.append("<span class=\"name\">").append(expandImages(item.getName())).append("</span>");
		sb.append("<img id=\"bookmark\" src=\"design/bookmark_disabled.png\" onclick=\"requestChangeBookmark()\"/>");
		sb.append("</div>");
		sb.append("<div class=\"clear\" ></div>");
		return sb.toString();
	}

	// 转换数字提示
	private String numberLabel(int meaningIndex) {
		// Maps 1..9 to full-width bracketed Chinese numerals, so 3 gives （三）; any other value,
		// including 0 and 10, yields an empty label.
		String n = "";
		switch (meaningIndex) {
		case 1:
			n = "（一）";
			break;
		case 2:
			n = "（二）";
			break;
		case 3:
			n = "（三）";
			break;
		case 4:
			n = "（四）";
			break;
		case 5:
			n = "（五）";
			break;
		case 6:
			n = "（六）";
			break;
		case 7:
			n = "（七）";
			break;
		case 8:
			n = "（八）";
			break;
		case 9:
			n = "（九）";
			break;
		default:
			break;
		}
		return n;
	}

	// 关联字符或词语
	private String buildLink(final String name, final String code,
			final String title, boolean isInJson) {
		if (isInJson) {
			return "<a href=\\\"hisand://" + title + "/" + name + "\\\">"
					+ code + "</a>";
		}
		return "<a href=\"hisand://" + title + "/" + name + "\">" + code + "</a>";
	}

	// 建立超链接
	private String linkifyMarkers(String html, boolean isInJson) {
		// Non-greedy match from a backtick to the next tilde; DOTALL lets a marker span line
		// breaks. Content 你好 targets ciyu, while a one-char content such as 好 targets hanzi.
		Pattern p = Pattern.compile("`(.*?)~", Pattern.DOTALL);
		Matcher m = p.matcher(html);
		while (m.find()) {
			String mark = m.group();
			String content = m.group(1);
			String target = "ciyu";
			// Length is counted on the raw content, so a single character written as an img tag is
			// longer than one and is linked as ciyu.
			if (content.length() == 1) {
				target = "hanzi";
			}
			if (linksEnabled) {
				// For image content the href carries the collapsed {[x]} form, while the visible
				// text keeps the img tag.
				if (content.indexOf("<img") >= 0) {
					String imgName = collapseImages(content);
					// String.replace swaps every copy of the same marker at once; the matcher
					// keeps scanning the original text.
					html = html.replace(mark, buildLink(imgName, content,
							target, isInJson));
				} else {
					html = html.replace(mark,
							buildLink(content, content, target, isInJson));
				}
			} else {
				// Without links, the backtick and tilde are dropped and only the inner text
				// remains.
				html = html.replace(mark, content);
			}
		}
		return html;
	}

	// 将模版片段替换为实际内容
	private String buildPage() {
		StringBuffer html = new StringBuffer();

		String head = new StringBuffer().append("<!DOCTYPE html>").append("<html>").append("<head>")
				.append("<meta charset=\"UTF-8\" />")
				.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"design/ciyu.css\" />")
				.append("<script src=\"design/item.js\"></script>")
				.append("<title>#TITLE#</title>").append("<script>#SCRIPT#</script>")
				.append("</head>").append("<body class='#BODY_CLASS#'>").toString();
		// #TITLE# goes through replaceAll, where $ and backslash in the replacement are special;
		// the other two placeholders use literal replace. The script defines a page variable
		// holding the entry name.
		html.append(head.replaceAll("#TITLE#", item.getName())
				.replace("#BODY_CLASS#", "font-" + AppSettings.getInstance().getFontFamily())
				.replace("#SCRIPT#", "var name='" + item.getName() + "';"));

		// Sections are appended in page order: header, meanings, character index, extra HTML.
		html.append(buildHeader());// 标题
		html.append(buildMeaningSection());// 释义内容
		html.append(buildHanziIndex(item.getName()));// 查字列表
		html.append("<div id=\"addDiv\">" + extraHtml + "</div>");
		html.append("<div class=\"clear20\" ></div>");
		html.append("</body></html>");
		return html.toString();
	}

	// 获取释义内容段落
	private String buildMeaningSection() {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("<div id=\"meaning\">");

			// With more than one meaning, each block gets a numbered label plus the name, and a
			// clear20 spacer separates the blocks.
			int meaningCount = item.getMeanings().size();
			int meaningIndex = 1;
			for (Meaning meaning : item.getMeanings()) {
				sb.append("<span class=\"pron\">");

				if (meaningCount > 1) {// 写出“（一）、（二）”
					sb.append(numberLabel(meaningIndex));
					// The separator is a full-width space.
					sb.append(item.getName() + "　");
				}

				// 写出拼音
				sb.append(meaning.getZhuyin() + "　");
				sb.append("<span class='pinyin'>" + meaning.getPinyin() + "</span>");

				sb.append("</span>");
				sb.append("<hr/>");

				sb.append("<div>");
				{
					// senses-->(Sense)senses.get(0)-->get(0)-->(Example)
					Example example = meaning.getSenses().get(0).getItems().get(0);

					// Only the first sense's first example is read; its text is a JSON array of
					// definition objects. Markers are linkified with JSON-escaped quotes before
					// parsing. An empty sense or item list throws here, which the catch below
					// handles.
					String json = linkifyMarkers(example.getText(),true);
					
					JSONArray exampleJson = new JSONArray(json);

					int definitionCount = exampleJson.length();
					// Exactly one definition picks ol_single; zero or several pick ol_normal.
					if(definitionCount==1)
						sb.append("<ol class=\"ol_single\">");
					else
						sb.append("<ol class=\"ol_normal\">");

					for (int jIndex = 0; jIndex < definitionCount; jIndex++) {
						JSONObject definitionItem = exampleJson
								.getJSONObject(jIndex);

						sb.append("<li>");

						// def
						String defItem = "";
						// A definition without def still yields an empty def span.
						if (definitionItem.has("def")) {
							defItem = definitionItem.getString("def");
						}

						sb.append("<span class=\"def\">");
						sb.append(defItem);
						sb.append("</span>");

						// link
						if (definitionItem.has("link")) {
							// link, quote and example are each arrays of strings, and each entry
							// goes on its own line after a <br/>.
							JSONArray linkArr = definitionItem
									.getJSONArray("link");

							for (int kIndex = 0; kIndex < linkArr.length(); kIndex++) {
								String linkItem = linkArr.getString(kIndex);
								sb.append("<br/>");
								sb.append("<span class=\"link\">");
								sb.append(linkItem);
								sb.append("</span>");
							}
						}

						// quote
						if (definitionItem.has("quote")) {
							JSONArray quoteArr = definitionItem
									.getJSONArray("quote");

							for (int kIndex = 0; kIndex < quoteArr.length(); kIndex++) {
								String quoteItem = quoteArr.getString(kIndex);
								sb.append("<br/>");
								sb.append("<span class=\"quote\">");
								sb.append(quoteItem);
								sb.append("</span>");
							}
						}

						// example
						if (definitionItem.has("example")) {
							JSONArray exampleArr = definitionItem
									.getJSONArray("example");

							for (int kIndex = 0; kIndex < exampleArr.length(); kIndex++) {
								String exampleItem = exampleArr.getString(kIndex);
								sb.append("<br/>");
								sb.append("<span class=\"example\">");
								sb.append(exampleItem);
								sb.append("</span>");
							}
						}
						
						//synonyms
						if(definitionItem.has("synonyms")) {
							// synonyms and antonyms are single strings, each prefixed with its
							// label.
							String synonymItem = "近义词：" + definitionItem.getString("synonyms");
							sb.append("<br/>");
							sb.append("<span class=\"synonyms\">");
							sb.append(synonymItem);
							sb.append("</span>");
						}
						
						//antonyms
						if(definitionItem.has("antonyms")) {
							String antonymItem = "反义词：" + definitionItem.getString("antonyms");
							sb.append("<br/>");
							sb.append("<span class=\"antonyms\">");
							sb.append(antonymItem);
							sb.append("</span>");
						}

						sb.append("</li>");
					}
				}
				// Closes both the ol and the div opened for this meaning.
				sb.append("</ol></div>");

				// The spacer goes only between meaning blocks, never after the last one.
				if (meaningIndex != meaningCount) {
					sb.append("<div class=\"clear20\" ></div>");
				}
				meaningIndex++;
			}
			sb.append("</div>");
		} catch (Exception e) {
			// Any failure, such as malformed JSON or a missing sense, is logged, and the HTML
			// built so far is returned without its closing tags.
			Log.e("ZIDIAN", e.getMessage());
		}
		return sb.toString();
	}

	// 折叠释义中的IMG标签。
	private String collapseImages(String html) {
		// Rewrites exactly <img src='images/abc.gif' /> into {[abc]}, the inverse of expandImages;
		// img tags with other quoting or spacing are left as they are.
		if (html.indexOf("<img") >= 0) {
			Pattern p = Pattern.compile("<img src='images/(.*?)\\.gif' />",
					Pattern.DOTALL);
			Matcher m = p.matcher(html);

			while (m.find()) {
				String mark = m.group();
				html = html.replace(mark, "{[" + m.group(1) + "]}");
			}
		}
		return html;
	}

	// 展开释义中的IMG标签。
	private String expandImages(String html) {
		// Turns {[abc]} into <img src='images/abc.gif' />.
		if (html.indexOf("{[") >= 0) {
			Pattern p = Pattern.compile("\\{\\[(.*?)\\]\\}", Pattern.DOTALL);
			Matcher m = p.matcher(html);
			while (m.find()) {
				String mark = m.group();
				String url = "images/" + m.group(1) + ".gif";
				html = html.replace(mark, "<img src='" + url + "' />");
			}
		}
		return html;
	}

	/**
	 * 编写“查字”单元的代码
	 * 
	 */
	private String buildHanziIndex(final String text) {

		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"divHanzi\">");
		sb.append("<ul id=\"listHanzi\">");

		// One link per character, with full-width and ASCII commas skipped, so 你好，世界 yields four
		// links; a {[x]} placeholder is one character, shown as its image.
		for (int index = 0; index < text.length(); index++) {
			String substring = text.substring(index, index + 1);
			// A placeholder is taken whole only when a ]} follows it, and the index skips past it.
			// In "{[ab]}c", index 0 takes "{[ab]}" and moves to 5, so the next pass reads "c".
			if (text.startsWith("{[", index) && text.indexOf("]}", index) > 0) {
				substring = text.substring(index, text.indexOf("]}", index) + 2);
				index += substring.length() - 1;
			}
			if ("，".equals(substring))
				continue;
			if (",".equals(substring))
				continue;
			sb.append("<li>");
			sb.append("<a href=\"hisand://hanzi/");
			// The href keeps the raw placeholder, while the visible text shows the expanded image.
			sb.append(substring);
			sb.append("\">");
			sb.append(expandImages(substring));
			sb.append("</a>");
			sb.append("</li>");
		}
		sb.append("</ul>");
		sb.append("</div>");

		return sb.toString();
	}

	@Override
	public void bindItem(DictEntry item) {
		// Any DictEntry that is not a CharRecord fails the cast. A record that already holds
		// non-blank HTML keeps it and is not rebuilt.
		this.item = (CharRecord) item;
		if (this.item.getHtml() == null
				|| this.item.getHtml().trim().length() <= 0) {
			String html = buildPage();
			this.item.setHtml(html);
		}
	}

	public void setExtraHtml(String extraHtml) {
		// Only pages built after this call see the new value.
		this.extraHtml = extraHtml;
	}

	@Override
	public void bindArgs(String[] args) {
		// Only args[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
		setExtraHtml(args[0]);
	}
}
