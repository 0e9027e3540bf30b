/*
 * Turns a raw search string and a search type into a ParseResult that holds the original query, a
 * normalized word and a numeric code. parse picks the branch by type. Each branch rejects blank
 * input with 900 and more than 100 kept characters with 901, strips disallowed characters, then
 * classifies what is left. Runs of ASCII or full-width question marks either become "%" in the
 * word or are removed, depending on the branch.
 */
package com.zalleren.dict.storage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParser extends Parser {

	/**
	 * Fixed result with code 109 that ignores the query.
	 */
	private ParseResult createEmptyResult() {
		ParseResult ret = new ParseResult();
		ret.setQuery("");
		ret.setWord("");
		ret.setCode(109);
		return ret;
	}
	
	/**
	 * Fixed result with code 110 that ignores the query.
	 */
	private ParseResult createNotice() {
		ParseResult ret = new ParseResult();
		ret.setQuery("");
		ret.setWord("");
		ret.setCode(110);
		return ret;
	}

	/**
	 * Example: " 好?字 " is stripped to "好?字"; it contains Han, so the word is "好%字" with code 100.
	 * "abc12" gives code 101, and "123?" gives word "123" with code 106.
	 */
	private ParseResult parseGeneral(String query) {
		ParseResult ret = new ParseResult();
		ret.setQuery(query);
		if(query == null || query.trim().length() == 0) {
			ret.setWord("");
			ret.setCode(900);
		}
		else {
			// Unlike the other branches, curly braces and square brackets survive here. Input that
			// is empty after stripping gets 999 rather than 900.
			query = stripNonWordKeepBraces(query.trim());
			if(query.length() == 0) {
				ret.setWord(query);
				ret.setCode(999);
			}
			else if(query.length() > 100) {
				ret.setWord(query);
				ret.setCode(901);
			}
			else {
				// The digit and alphanumeric tests run on this copy without question marks. So
				// "{[a12]}" contains neither Han nor a pure alphanumeric string and falls to 999.
				String tmp = removeQuestionMarks(query);
				//漢字
				if(containsHan(query)) {
					ret.setWord(query.replaceAll("[?？]+", "%"));
					ret.setCode(100);
				}
				//數字
				else if(isAllDigits(tmp)) {
					ret.setWord(tmp);
					ret.setCode(106);
				}
				//字母+數字
				else if(isAlphanumeric(tmp)) {
					ret.setWord(query.replaceAll("[?？]+", "%").toLowerCase());
					ret.setCode(101);
				}
				else {
					ret.setWord(query);
					ret.setCode(999);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Example: "好,hao3" gives word "好", reading "hao3" and code 105. ",hao" gives an empty first
	 * part, so the result is 900.
	 */
	private ParseResult parseWithComma(String query) {
		ParseResult ret = new ParseResult();
		ret.setQuery(query);
		if(query == null || query.trim().length() == 0) {
			ret.setWord("");
			ret.setCode(900);
		}
		else {
			// Parts after the second are ignored, and the reading is stored without stripping.
			String[] tmps = query.split("[\\,，]+");
			if(tmps.length > 1) {
				query = tmps[0];
				ret.setReading(tmps[1]);
			}
			// Question marks are removed outright here, not turned into "%".
			query = removeQuestionMarks(stripNonWord(query));
			if(query.length() == 0) {
				ret.setWord(query);
				ret.setCode(900);
			}
			else if(query.length() > 100) {
				ret.setWord(query);
				ret.setCode(901);
			}
			else {
				ret.setWord(query);
				ret.setCode(105);
			}
		}
		return ret;
	}
	
	private ParseResult parseAlphabetic(String query) {
		ParseResult ret = new ParseResult();
		ret.setQuery(query);
		if(query == null || query.trim().length() == 0) {
			ret.setWord("");
			ret.setCode(900);
		}
		else {
			// Example: "ab?" is uppercased to "AB%" with code 103. "?" alone keeps a length of 1,
			// then becomes empty without the mark, fails the letter test and gets 902.
			query = stripNonWord(query.trim());
			if(query.length() == 0) {
				ret.setWord(query);
				ret.setCode(900);
			}
			else if(query.length() > 100) {
				ret.setWord(query);
				ret.setCode(901);
			}
			else if(!isAllLetters(removeQuestionMarks(query))) {
				ret.setWord(query);
				ret.setCode(902);
			}
			else {
				ret.setWord(query.replaceAll("[?？]+", "%").toUpperCase());
				ret.setCode(103);
			}
		}
		return ret;
	}
	
	/**
	 * Same checks as parseAlphabetic; only the codes differ (903 and 104).
	 */
	private ParseResult parseAlphabeticAlt(String query) {
		ParseResult ret = new ParseResult();
		ret.setQuery(query);
		if(query == null || query.trim().length() == 0) {
			ret.setWord("");
			ret.setCode(900);
		}
		else {
			query = stripNonWord(query.trim());
			if(query.length() == 0) {
				ret.setWord(query);
				ret.setCode(900);
			}
			else if(query.length() > 100) {
				ret.setWord(query);
				ret.setCode(901);
			}
			else if(!isAllLetters(removeQuestionMarks(query))) {
				ret.setWord(query);
				ret.setCode(903);
			}
			else {
				ret.setWord(query.replaceAll("[?？]+", "%").toUpperCase());
				ret.setCode(104);
			}
		}
		return ret;
	}

	private String removeQuestionMarks(String query) {
		if(query == null) {
			return null;
		}
		else {
			return query.replaceAll("[?？]+", "");
		}
	}
	
	private String stripNonWord(String query) {
		if(query == null) {
			return null;
		}
		else {
			return query.replaceAll("[^0-9a-zA-Z\u4E00-\u9FFF?？]+", "");
		}
	}
	
	private String stripNonWordKeepBraces(String query) {
		if(query == null) {
			return null;
		}
		else {
			return query.replaceAll("[^0-9a-zA-Z\u4E00-\u9FFF?？\\{\\[\\]\\}]+", "");
		}
	}

	/**
	 * The ^ and $ anchors make find test the whole string, and an empty string is false.
	 */
	private boolean isAllLetters(String query) {
		Pattern pattern = Pattern.compile("^[a-zA-Z]+$", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(query);
		return matcher.find();
	}

	/**
	 * True if any single character falls in U+4E00 to U+9FFF, anywhere in the string.
	 */
	private boolean containsHan(String query) {
		Pattern pattern = Pattern.compile("[\u4E00-\u9FFF]+", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(query);
		return matcher.find();
	}
	
	private boolean isAllDigits(String query) {
		Pattern pattern = Pattern.compile("^[0-9]+$", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(query);
		return matcher.find();
	}
	
	private boolean isAlphanumeric(String query) {
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(query);
		return matcher.find();
	}

	/**
	 * Types 1, 3, 9 and any unlisted type use the general rules; types 7 and 8 never look at the
	 * query.
	 */
	@Override
	public ParseResult parse(int type, String query) {
		ParseResult ret = null;
		switch(type) {
			case 2:
				ret = parseWithComma(query);
				break;
			case 3:
			case 9:
			case 1:
				ret = parseGeneral(query);
				break;
			case 4:
				ret = parseAlphabetic(query);
				break;
			case 5:
				ret = parseAlphabeticAlt(query);
				break;
			case 8:
				ret = createNotice();
				break;
			case 7:
				ret = createEmptyResult();
				break;
			default:
				ret = parseGeneral(query);
				break;
		}
		return ret;
	}

}
