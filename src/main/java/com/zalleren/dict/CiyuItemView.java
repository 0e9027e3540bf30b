/*
 * Row view for a word list that shows a CharRecord's name and reading, using the font from
 * AppSettings and reapplying it whenever settings return a different typeface.
 */
package com.zalleren.dict;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;

import org.hisand.zidian.zhs.pro.R;

public class CiyuItemView extends LinearLayout {
	private TextView nameView;
	private TextView pinyinView;
	private Typeface typeface;
	private CharRecord entity;

	public CiyuItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ciyu_listitem, this, true);
		
		nameView = (TextView) findViewById(R.id.ciyu_listitem_name);
		pinyinView = (TextView)  findViewById(R.id.ciyu_listitem_duyin);
	
		
		if (typeface == null) {
			typeface = AppSettings.getInstance().getFont();
		}
		nameView.setTypeface(typeface);
		bindListeners();
	}

	private void bindListeners() {
	}

	public DictEntry getEntity() {
		return entity;
	}

	public void setEntity(DictEntry e) {
		// Any DictEntry that is not a CharRecord throws ClassCastException here; null passes the
		// cast and leaves both texts empty.
		this.entity = (CharRecord) e;
		String name = this.entity == null ? "" : this.entity.getName();
		nameView.setText(name);
		String pinyin = this.entity == null ? "" : this.entity.getReading();
		pinyinView.setText(pinyin);
		// The font is swapped only when settings return a different Typeface object from the one
		// last applied.
		Typeface t = AppSettings.getInstance().getFont();
		if (t != typeface) {
			nameView.setTypeface(t);
			typeface = t;
		}
	}


}
