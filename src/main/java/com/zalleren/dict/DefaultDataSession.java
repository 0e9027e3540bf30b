// Stand-in for the ad rotation's session, which is not rebuilt: there is nothing to close.
package com.zalleren.dict;

/**
 * Implements DataSession with an empty close, so calling it any number of times changes nothing.
 */
public class DefaultDataSession implements DataSession {

	@Override
	public void close() {
	}
}
