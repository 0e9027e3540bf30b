// Stand-in for the ad rotation's session, which is not rebuilt.
package com.zalleren.dict;

public interface DataSession {
	/**
	 * DefaultDataSession implements this as an empty method.
	 */
	public void close();
}
