/*
 * Runs QueryParser.parse over a table of search types and inputs, and checks the code and cleaned
 * word of each ParseResult.
 */
package com.zalleren.dict.entry;

import static org.junit.Assert.assertEquals;

import com.zalleren.dict.AppTestBase;
import com.zalleren.dict.storage.ParseResult;
import com.zalleren.dict.storage.QueryParser;

import org.junit.Test;

public class QueryParserTest extends AppTestBase {

	@Test
	public void parseGivesTheCodeThatPicksTheSearchAndTheCleanedWord() {
		// A new char[101] is all NUL, so replacing NUL with 'a' gives 101 letters. Parse rejects
		// this with code 901 and leaves the word unchanged.
		String long101 = new String(new char[101]).replace('\0', 'a');
		// For example, "?马？" turns both the ASCII and the full-width question mark into % under
		// code 100. Type 2 keeps only the text before the comma.
		Object[][] cases = {
				// search type, input, code (read back as getType, as BaseDictionary does), word
				{ 1, "?马？", 100, "%马%" },
				{ 1, " 12 ", 106, "12" },
				{ 1, "Ma3?", 101, "ma3%" },
				{ 1, "{ma}", 999, "{ma}" },
				{ 1, "!!", 999, "" },
				{ 1, "   ", 900, "" },
				{ 1, long101, 901, long101 },
				{ 2, "马?,ma3", 105, "马" },
				{ 2, ",ma3", 900, "" },
				{ 4, "?nvm", 103, "%NVM" },
				{ 4, "nv3", 902, "nv3" },
				{ 5, "cnng", 104, "CNNG" },
				{ 5, "cn1", 903, "cn1" },
				{ 7, "马", 109, "" },
				{ 8, "马", 110, "" },
		};
		QueryParser parser = new QueryParser();
		for (Object[] c : cases) {
			ParseResult r = parser.parse((Integer) c[0], (String) c[1]);
			assertEquals(c[0] + " " + c[1], c[2], r.getType());
			assertEquals(c[0] + " " + c[1], c[3], r.getWord());
		}
	}
}
