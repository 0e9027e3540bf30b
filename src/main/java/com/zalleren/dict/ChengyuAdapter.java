/*
 * Renders idiom results with WordAdapter's entry list, header handling and listener. Only the
 * non-header rows differ: every such row here is an idiom row, whatever the length of its name.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;

/**
 * Idiom rows: name and reading, or the saved-record rows when an action listener is set. Header
 * entries and the list itself are handled as in WordAdapter.
 */
public class ChengyuAdapter extends WordAdapter {

	public ChengyuAdapter(Context context, DictData data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DictEntry entry = entries.get(position);
		if (entry.isSection()) {
			// Header rows reuse the tag row built by WordAdapter.
			return super.getView(position, convertView, parent);
		}
		if (actionListener != null) {
			// A recycled view of another class is not reused; a new row is built instead.
			ChengyuRecordsItemView view = (convertView instanceof ChengyuRecordsItemView) ? (ChengyuRecordsItemView) convertView
					: new ChengyuRecordsItemView(context);
			view.setEntity(entry);
			view.setOnActionListener(actionListener);
			return view;
		}
		DefaultItemView view = (convertView instanceof DefaultItemView) ? (DefaultItemView) convertView
				: new DefaultItemView(context);
		view.setTexts(entry.getName(), entry.getPinyin());
		// Plain idiom rows show no indicator.
		view.setShowIndicator(false);
		return view;
	}
}
