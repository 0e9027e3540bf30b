/*
 * Read by SideBar, which asks for the count before reading each title.
 */
package com.zalleren.dict;

/**
 * A list with sections whose titles the side bar shows, top to bottom.
 */
public interface SectionedSource {
	public int getSectionCount();

	public String getSectionTitle(int index);
}
