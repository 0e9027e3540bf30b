/*
 * Sets up a base adapter for result lists that reports no sections by default; create picks the
 * concrete adapter.
 */
package com.zalleren.dict;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zalleren.dict.storage.DictData;

public abstract class ResultAdapter extends BaseAdapter implements SectionedSource {

	public static ResultAdapter create(String type, Context context, DictData data) {
		// Only exactly "chengyu" gets ChengyuAdapter; any other value, null included, gives
		// WordAdapter.
		if ("chengyu".equals(type)) {
			return new ChengyuAdapter(context, data);
		} else {
			return new WordAdapter(context, data);
		}
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public String getSectionTitle(int index) {
		return "";
	}
}
