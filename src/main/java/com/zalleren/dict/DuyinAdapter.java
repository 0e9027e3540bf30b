/*
 * Feeds a list that mixes section header entries and item entries from one DictData, with both
 * kinds kept in its entry list. It exposes the section entries to a fast-scroll index and, through
 * getSectionCount and getSectionTitle, to the side bar. Header rows are drawn as TagListItemView
 * and item rows as DuyinListItemView.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;

public class DuyinAdapter extends BaseAdapter implements SectionIndexer,
	SectionedSource {

	private Context context;
	private DictData data;

	public DuyinAdapter(Context context, DictData data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getSectionCount() {
		return data.getSections().size();
	}

	@Override
	public String getSectionTitle(int index) {
		return data.getSections().get(index).getName();
	}

	@Override
	public int getCount() {
		return data.getEntries().size();
	}

	@Override
	public Object getItem(int position) {
		return (getCount() <= 0) ? null : data.getEntries().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Finds the header's row with indexOf on the entry list, so the header entry must itself
		// be in that list; if it is not, the result is -1.
		DictEntry sectionData = data.getSections().get(section);
		return data.getEntries().indexOf(sectionData);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Reads the section index stored on the entry instead of deriving it from the position.
		return data.getEntries().get(position).getSectionIndex();
	}

	@Override
	public Object[] getSections() {
		Object[] sections = new Object[data.getSections().size()];
		int index = 0;
		for (DictEntry sectionData : data.getSections()) {
			sections[index] = sectionData;
			index++;
		}
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (data.getEntries() == null) {
			view = null;
		} else {
			DictEntry entity = data.getEntries().get(position);
			if (entity.isSection()) {
				// A recycled view is reused only when it is of the kind this row needs; a header
				// row handed an item view, or the reverse, gets a new view.
				if (convertView == null || !(convertView instanceof TagListItemView)) {
					convertView = new TagListItemView(context);
				}
				TagListItemView tagView = (TagListItemView) convertView;
				tagView.setValue(entity.getName());
				view = tagView;
			} else {
				if (convertView == null || !(convertView instanceof DuyinListItemView)) {
					convertView = new DuyinListItemView(context);
					((DuyinListItemView) convertView).setEntity(entity);
					// The zhuyin font is applied only when the view is created, and only for
					// entries of type 2.
					if (entity.getType() == 2) {
						((DuyinListItemView) convertView).setTypeface(AppSettings.getInstance().getZhuyinFont());
					}
				} else {
					// Rebinding is skipped when the recycled view already holds this same entry
					// object.
					if (((DuyinListItemView) convertView).getEntity() != entity) {
						((DuyinListItemView) convertView).setEntity(entity);
					}
				}
				view = convertView;
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		DictEntry entity = (DictEntry) getItem(position);
		// Header rows report themselves disabled, so they cannot be clicked or selected.
		if (entity.isSection()) {
			return false;
		}
		return super.isEnabled(position);
	}
}
