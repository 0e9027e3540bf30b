/*
 * Builds a header row that shows one line of text; DuyinAdapter uses it for section entries.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.hisand.zidian.zhs.pro.R;

public class TagListItemView extends LinearLayout {
	
	private TextView nameView;

	public TagListItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_tag_item, this, true);
		nameView = (TextView)findViewById(R.id.list_tag_item_name);
	}

	/**
	 * Only the text changes, so a recycled header view is rebound by calling this again.
	 */
	public void setValue(String str) {
		nameView.setText(str);
	}
}
