/*
 * Bridges a support SearchView to DisplayActivity: each submitted query starts a new search
 * screen, and then the search item folds away.
 */
package com.zalleren.dict;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

/**
 * Sends a submitted query to DisplayActivity, with the search view's tag (1 general, 4 cangjie,
 * 5 wubi) as its search type, and collapses the search item.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

	private Context context;
	private MenuItem item;

	public SearchQueryListener(Context context, MenuItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Object tag = MenuItemCompat.getActionView(item).getTag();
		Intent intent = new Intent(context, DisplayActivity.class);
		intent.putExtra("keyword", query);
		// A tag that is missing or is not an Integer falls back to 1, the general search.
		intent.putExtra("search_type", (tag instanceof Integer) ? ((Integer) tag).intValue() : 1);
		intent.putExtra("source", context.getPackageName());
		context.startActivity(intent);
		MenuItemCompat.collapseActionView(item);
		// True tells the SearchView the submit is handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// False leaves typing to the view's default handling.
		return false;
	}
}
