/*
 * Declares parse, which turns a query of a given type into a ParseResult.
 */
package com.zalleren.dict.storage;

public abstract class Parser {
	public abstract ParseResult parse(int type, String query);
}
