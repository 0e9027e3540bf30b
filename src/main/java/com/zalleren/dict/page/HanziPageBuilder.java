/*
 * Builds the HTML page for a single-character entry and stores it on the record. bindItem casts
 * the entry and, when the record has no HTML, calls buildPage. buildPage writes a header with
 * pinyin, radical and stroke data, then a variant-character line. Next comes either a numbered
 * reference list (for a lone reading of type "u") or one block per reading with its senses,
 * followed by related idioms and the extra HTML. Unlike the word builder, `...~ markers always
 * become links, with tags and entities stripped from both href and label. The character itself is
 * wrapped in key spans tagged with the reading index.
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

public class HanziPageBuilder implements PageRenderer {

	/**
	 * Set by bindItem; all build methods read it.
	 */
	private CharRecord item;
	/**
	 * Only read when the page is built, so it must be set before bindItem.
	 */
	private String extraHtml = "";

	// ---------------------------------------------------------
	// 方法。
	// ---------------------------------------------------------

	// 获取标题和书签按钮
	private String buildHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"header\"><div class=\"captiontitle\">");
		sb.append("<span class=\"zi\">" + item.getName() + "</span>");
		sb.append("<ul id=\"ziul\">");

		if (item.getPinyinList() != null) {
			sb.append("<li class='pinyin'>"
					+ item.getPinyinList().replaceAll("[\\,,]+", "　") + "</li>");
		}
		if (item.getAltPinyin() != null) {
			sb.append("<li>"
					+ item.getAltPinyin().replaceAll("[\\,,]+", "　") + "</li>");
		}

		// 部首，笔画，部外，五笔
		sb.append("<li><span class=\"lit\">部首</span>" + item.getRadical()
				+ " ");
		sb.append("<span class=\"lit\">笔画</span>" + item.getStrokeCount()
				+ " ");
		sb.append("<span class=\"lit\">部外</span>"
				+ item.getOuterStrokeCount() + " ");
		sb.append("<span class=\"lit\">五笔</span>"
				+ item.getWubi() + " ");

		sb.append("</li></ul></div>");

		sb.append("<img id=\"bookmark\" src=\"design/bookmark_disabled.png\" onclick=\"requestChangeBookmark()\" />");
		sb.append("</div>");

		sb.append("<div class=\"clear\" ></div>");
		return sb.toString();
	}

	// 转换数字提示
	private String numberLabel(int meaningIndex) {
		// 1..9 map to （一）..（九）; any other value yields an empty label.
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

	// 获取“读音、义项列表”段落
	private String buildPronunciation(Meaning sound, int count, int index) {
		StringBuffer sb = new StringBuffer();

		// 读音名称
		String style = "pron p" + sound.getIndex();

		// The class carries the reading's own index, so index 2 gives "pron p2", which matches the
		// key spans in buildDefinitions.
		sb.append("<span class=\"" + style + "\">");
		if (count > 1) {// 写出“（一）、（二）”
			// The index here is zero-based, so it is shifted by one; labels appear only when there
			// are at least two readings.
			sb.append(numberLabel(index + 1));
		}

		sb.append(item.getName() + "　");
		sb.append("<span class='pinyin'>" + sound.getPinyin() + "</span>");
		sb.append("　");
		sb.append(sound.getZhuyin());
		sb.append("</span>");
		sb.append("<hr/>");
		// 释义部分

		int total = sound.getSenses().size();
		// A clear spacer goes between senses but not after the last one.
		int i = 0;
		for (Sense sense : sound.getSenses()) {
			sb.append(buildDefinitions(sound, sense));
			if (i < total - 1) {
				sb.append("<div class=\"clear\" ></div>");
			}
			i++;
		}
		return sb.toString();
	}

	// 获取释义内容段落
	private String buildDefinitions(Meaning sound, Sense sense) {
		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append("<span class=\"wordclass\">");
		sb.append(sense.getWordClass());
		sb.append("</span>");

		sb.append("<ol>");
		for (Example example : sense.getItems()) {

			String text = example.getText();
			// Text that already has an href is skipped, so no span lands inside link markup.
			// Otherwise every occurrence of the character is wrapped in a key span, for example
			// with class "key p1".
			if (!containsHref(text)) {
				String p = "<span class=\"key p" + sound.getIndex() + "\">"
						+ this.item.getName() + "</span>";
				text = example.getText().replaceAll(this.item.getName(), p);
			}

			// Highlighting runs before linkifying, so a marker may enclose key spans; buildLink
			// strips them out again.
			text = linkifyMarkers(text);
			
			//添加【异体字列表】
			if(this.item.getVariantCount()>1 && this.item.getVariantCount()<10)
			{
				// The variant prefix 「link」 is added only when the record has 2 to 9 variants and
				// the example names one.
				String variantHanzi = example.getHanzi();
				if(variantHanzi!=null)
				{
					String href = "「<a href=\"hisand://hanzi/"+variantHanzi+"\">"+variantHanzi+"</a>」";
					text = href+text;
				}
			}

			sb.append("<li>");
			sb.append(text);
			sb.append("</li>");
		}
		sb.append("</ol>");
		sb.append("</div>");
		return sb.toString();
	}

	// 判断文本是否包括超链接
	private boolean containsHref(String s) {
		// This is a plain substring test, so any text containing href= counts.
		return (s.indexOf("href=") >= 0);
	}

	// 关联字符或词语
	private String buildLink(final String name, final String code,
			final String title) {
		// Both parts pass through stripMarkup. For an image marker the href keeps the {[x]}
		// placeholder while the img tag is removed from the label.
		return "<a href=\"hisand://" + title + "/"
				+ stripMarkup(name) + "\">" + stripMarkup(code) + "</a>";
	}

	// 将模版片段替换为实际内容
	private String buildPage() {
		StringBuffer html = new StringBuffer();

		String head = new StringBuffer().append("<!DOCTYPE html>").append("<html>").append("<head>")
				.append("<meta charset=\"UTF-8\" />")
                .append("<link type=\"text/css\" rel=\"stylesheet\" href=\"design/hanzi.css\" />")
				.append("<script src=\"design/item.js\"></script>")
				.append("<title>#TITLE#</title>").append("<script>#SCRIPT#</script>")
				.append("</head>").append("<body class='#BODY_CLASS#'>").toString();
		// #TITLE# uses replaceAll, which treats $ and backslash specially; the other placeholders
		// use literal replace.
		html.append(head.replaceAll("#TITLE#", item.getName())
				.replace("#BODY_CLASS#", "font-" + AppSettings.getInstance().getFontFamily())
				.replace("#SCRIPT#", "var name='" + item.getName() + "';"));
		html.append(buildHeader());//标题
		html.append("<div id=\"meaning\">");
		
		// With no readings, the meaning div holds only the idiom list, if there is one.
		if(item.getMeanings().size()==0){//没有读音
			html.append("");
		}
		else
		{
			// Needs 1 to 9 variants and a non-null string. The loop walks code points, so
			// characters outside the BMP stay whole. The current character is quoted without a
			// link and the others are linked; substring(1) drops the leading 、. Variants 甲乙 for 甲
			// give “甲”、“<a…>乙</a>”.
			if(item.getVariantCount()!=0 && item.getVariantCount()<10 && item.getVariants()!=null){
				String variants = item.getVariants();
				String variantString = "";
				for(int i=0;i<variants.length();i=variants.offsetByCodePoints(i, 1)){
					String hanzi = new String(Character.toChars(variants.codePointAt(i)));
					if(!hanzi.equals(item.getName()))
						variantString += "、“<a href=\"hisand://hanzi/"+hanzi+"\">"+hanzi+"</a>”";
					else
						variantString += "、“"+hanzi+"”";
				}
				if(variantString.length()>0){
					variantString = variantString.substring(1);
					html.append(variantString);
					html.append("<br/><br/>");
				}
			}
			// A single reading of type "u" is shown as the flat reference list instead of a
			// reading block.
			if (item.getMeanings().size() == 1
					&& "u".equals(item.getMeanings().get(0)
							.getType())) {//只有一个读音且类型为“u”时输出参考释义
				html.append(buildReferenceMeanings());
			} else {
				int size = item.getMeanings().size();
				int index = 0;
				for (Meaning sound : item.getMeanings()) {
					html.append(buildPronunciation(sound, size, index));
					if (index < size - 1) {
						// The spacer goes only between readings.
						html.append("<div class=\"clear20\" ></div>");
					}
	
					index++;
				}
			}
		}

		// buildIdiomList returns "" when there are no idioms, so the clear10 spacer appears only
		// together with a list.
		String chengyus = buildIdiomList();
		if (chengyus != null && chengyus.length() > 0) {
			html.append("<div class=\"clear10\" ></div>");
			html.append(chengyus);
		}

		html.append("</div>");
		html.append("<div id=\"addDiv\">" + extraHtml + "</div>");
		html.append("<div class=\"clear20\" ></div>");
		html.append("</body></html>");

		return html.toString();

	}

	// 建立超链接
	private String linkifyMarkers(String html) {
		// 为`(.*?)~建立超链接
		Pattern p = Pattern.compile("`(.*?)~", Pattern.DOTALL);
		// The target is chosen from the visible length: images are collapsed and markup is
		// stripped first. `<span…>好</span>~ counts as 好 and links to hanzi, while a {[x]}
		// placeholder is longer than one character and links to ciyu.
		Matcher m = p.matcher(html);
		while (m.find()) {
			String mark = m.group();
			String content = m.group(1);
            String target = "ciyu";
            if (stripMarkup(collapseImages(content)).length() == 1) {
				target = "hanzi";
			}
			if (content.indexOf("<img") >= 0) {
				String imgName = collapseImages(content);
				// The href is built from the collapsed {[x]} form.
				html = html.replace(mark, buildLink(imgName, content, target));
			} else {
				html = html.replace(mark, buildLink(content, content, target));
			}
		}
		return html;
	}

	// 获取义项列表
	private String buildReferenceMeanings() {
		// Examples from all readings and senses are numbered in one run starting at 1 inside a
		// single paragraph, separated by two non-breaking spaces. Unlike buildDefinitions, the
		// character is not highlighted.
		StringBuffer sb = new StringBuffer();
		sb.append("<span class=\"ref_label\">");
		sb.append("参考释义");
		sb.append("</span>");
		sb.append("<hr/>");

		sb.append("<p class=\"ref_meaning\">");
		int j = 1;
		for (Meaning sound : item.getMeanings()) {
			for (Sense sense : sound.getSenses()) {
				for (Example example : sense.getItems()) {

                    String text = linkifyMarkers(example.getText());
					
					//添加【异体字列表】
					if(this.item.getVariantCount()>1 && this.item.getVariantCount()<10)
					{
						String variantHanzi = example.getHanzi();
						if(variantHanzi!=null)
						{
							String href = "「<a href=\"hisand://hanzi/"+variantHanzi+"\">"+variantHanzi+"</a>」";
							text = href+text;
						}
					}

					sb.append(j + ".&nbsp;");
					sb.append(text);
					sb.append("&nbsp;" + "&nbsp;");

					j++;
				}
			}
		}
		sb.append("</p>");
		return sb.toString();
	}

	/**
	 * Removes named entities of 1 to 10 letters such as &nbsp;, then tags, then stray slashes and
	 * angle brackets: <b>好</b>&nbsp; becomes 好.
	 */
	private String stripMarkup(String text) {
		// Null or blank input gives an empty string.
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		// 删除特殊符号
		text = text.replaceAll("\\&[a-zA-Z]{1,10};", "");
		text = text.replaceAll("<[^>]*>", "");

		// 删除超链接符号
		text = text.replaceAll("[/><]", "");

		// Any remaining /, > and < are gone by this point, so they never appear in a link target
		// or label.
		return text.trim();
	}

	// 获取“成语”段落HTML代码
	private String buildIdiomList() {
		List<String> chengyus = item.getRelatedChengyu();
		// A null or empty list yields "", which buildPage treats as no section.
		if (chengyus == null || chengyus.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<span class=\"chengyu\">相关成语</span>").append("<hr/>")
				.append("<div class=\"chengyu_div\">");

		int i = 0;
		String url;
		for (String chengyu : chengyus) {
			url = "hisand://chengyu/" + chengyu;
			// Only the first idiom gets the fa class.
			if (i == 0) {
				sb.append("<a class=\"fa\" href=\"" + url + "\">" + chengyu
						+ "</a>\n");
			} else {
				sb.append("<a href=\"" + url + "\">" + chengyu + "</a>\n");
			}
			i++;
		}
		url = "hisand://chengyu/?" + item.getName() + "?";
		sb.append("<a href=\"" + url + "\" class=\"more\">更多…</a>");
		sb.append("</div>");
		return sb.toString();

	}

	// 折叠释义中的IMG标签。
	private String collapseImages(String html) {
		// Turns exactly <img src='images/abc.gif' /> into {[abc]}; this form is what buildLink and
		// the length test in linkifyMarkers use.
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

	@Override
	public void bindItem(DictEntry item) {
		this.item = (CharRecord) item;
		// A failed cast throws. Existing non-blank HTML is kept, so later font or extra-HTML
		// changes do not reach that record.
		if (this.item.getHtml() == null || this.item.getHtml().trim().length() <=0) {
			String html = buildPage();
			this.item.setHtml(html);
		}
	}

	// ---------------------------------------------------------
	// 属性。
	// ---------------------------------------------------------

	public void setExtraHtml(String extraHtml) {
		this.extraHtml = extraHtml;
	}

	@Override
	public void bindArgs(String[] args) {
		// Only args[0] is used; an empty array throws.
		setExtraHtml(args[0]);
	}
}
