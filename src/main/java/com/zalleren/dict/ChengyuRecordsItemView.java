/*
 * Row view for a list of saved chengyu entries: it inflates its layout, shows an entry's name and
 * pinyin, colours the name by category and forwards taps on its remove button to an ActionListener
 * together with the entry currently bound. The name font comes from AppSettings and is refreshed
 * on each setEntity.
 */
package com.zalleren.dict;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictEntry;

import org.hisand.zidian.zhs.pro.R;

public class ChengyuRecordsItemView extends LinearLayout {
	private TextView nameView;
	private TextView pinyinView;
	private Button removeButton;
	private Typeface typeface;
	private DictEntry entity;
	private ActionListener actionListener;

	public ChengyuRecordsItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chengyu_records_listitem, this, true);
	
		nameView = (TextView) findViewById(R.id.chengyu_records_name);
		pinyinView = (TextView) findViewById(R.id.chengyu_records_pinyin);
		removeButton = (Button) findViewById(R.id.chengyu_records_remove);
		// The button is made non-focusable so the surrounding list row can still receive its own
		// item clicks.
		removeButton.setFocusable(false);
		if (typeface == null) {
			typeface = AppSettings.getInstance().getFont();
		}
		nameView.setTypeface(typeface);
		bindListeners();
	}

	private void bindListeners() {
		removeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actionListener != null){
					// Passes whatever entity is bound at tap time, which is null if setEntity was
					// never called or was given null.
					actionListener.onRemove(entity);
				}
				
			}
		});

	}

	public DictEntry getEntity() {
		return entity;
	}

	public void setEntity(DictEntry entity) {
		this.entity = entity;
		// A null entity shows an empty name and pinyin and counts as category 0, so it takes the
		// ordinary colour.
		String name = this.entity == null ? "" : this.entity.getName();
		nameView.setText(name);
		String pinyin = this.entity == null ? "" : this.entity.getPinyin();
		pinyinView.setText(pinyin);
		int category = this.entity == null ? 0 : this.entity.getCategory();
		// categories 1 and 2 are shown in the main color
		if (category == 1 || category == 2){
			nameView.setTextColor(this.getResources().getColor(R.color.list_item_main_color));
		} else {
			nameView.setTextColor(this.getResources().getColor(R.color.list_item_color));
		}
		Typeface t = AppSettings.getInstance().getFont();
		// Fonts are compared by reference, so the typeface is reapplied only when settings hand
		// back a different object.
		if (t != typeface) {
			nameView.setTypeface(t);
			typeface = t;
		}
	}

	public void setOnActionListener(ActionListener listener) {
		actionListener = listener;
		
	}


}
