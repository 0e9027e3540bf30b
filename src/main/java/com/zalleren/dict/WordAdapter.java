/*
 * Base list adapter for results. It holds its own copy of the entries, so rows can be removed
 * without touching the DictData. getView picks one of five row classes from three facts: whether
 * the row is a header, the name length, and whether an action listener is set. convertView is
 * reused only when it is already of the chosen class. Subclasses such as ChengyuAdapter share the
 * entries, context and actionListener through the protected fields.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Result rows: header entries as tags, single characters as character rows, longer names as word
 * rows. With an action listener the rows are the saved-record rows with a remove button.
 */
public class WordAdapter extends ResultAdapter {

	protected Context context;
	protected List<DictEntry> entries;
	protected ActionListener actionListener;

	public WordAdapter(Context context, DictData data) {
		super();
		this.context = context;
		// A new list, so remove changes neither the DictData nor its caller's list.
		entries = new ArrayList<DictEntry>(data.getEntries());
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
		// The rows are rebuilt so they switch to or from the record layout.
		notifyDataSetChanged();
	}

	public void remove(DictEntry entry) {
		// Matches by equals; an entry not in the list leaves the list unchanged.
		entries.remove(entry);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a remove.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked.
		return !entries.get(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DictEntry entry = entries.get(position);
		if (entry.isSection()) {
			TagListItemView view = (convertView instanceof TagListItemView) ? (TagListItemView) convertView
					: new TagListItemView(context);
			view.setValue(entry.getName());
			return view;
		}
		// A null name counts as a character row, as does a one-character name.
		boolean word = entry.getName() != null && entry.getName().length() > 1;
		if (actionListener != null && word) {
			CiyuRecordsItemView view = (convertView instanceof CiyuRecordsItemView) ? (CiyuRecordsItemView) convertView
					: new CiyuRecordsItemView(context);
			view.setEntity(entry);
			view.setOnActionListener(actionListener);
			return view;
		} else if (actionListener != null) {
			HanziRecordsListItemView view = (convertView instanceof HanziRecordsListItemView) ? (HanziRecordsListItemView) convertView
					: new HanziRecordsListItemView(context);
			view.setEntity(entry);
			view.setOnActionListener(actionListener);
			return view;
		} else if (word) {
			CiyuItemView view = (convertView instanceof CiyuItemView) ? (CiyuItemView) convertView
					: new CiyuItemView(context);
			view.setEntity(entry);
			return view;
		}
		HanziListItemView view = (convertView instanceof HanziListItemView) ? (HanziListItemView) convertView
				: new HanziListItemView(context);
		view.setEntity(entry);
		return view;
	}
}
