/*
 * Row view for a list of saved word records: it shows a CharRecord's name and reading, keeps the
 * name font in step with AppSettings, and reports taps on its remove button to an ActionListener
 * with the record currently bound.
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
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;

import org.hisand.zidian.zhs.pro.R;

public class CiyuRecordsItemView extends LinearLayout {
	private TextView nameView;
	private TextView pinyinView;
	private Button removeButton;
	private Typeface typeface;
	private CharRecord entity;
	private ActionListener actionListener;

	public CiyuRecordsItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ciyu_records_listitem, this, true);
	
		nameView = (TextView) findViewById(R.id.ciyu_records_listitem_name);
		pinyinView = (TextView) findViewById(R.id.ciyu_records_listitem_duyin);
		removeButton = (Button) findViewById(R.id.ciyu_records_listitem_remove);
		// Non-focusable so the list row around it still gets item clicks.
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
					// The record passed is the one bound at tap time, or null if none was set.
					actionListener.onRemove(entity);
				}
				
			}
		});

	}

	public DictEntry getEntity() {
		return entity;
	}

	public void setEntity(DictEntry e) {
		// Only CharRecord entries are accepted; another DictEntry type throws ClassCastException,
		// while null shows empty texts.
		this.entity = (CharRecord) e;
		String name = this.entity == null ? "" : this.entity.getName();
		nameView.setText(name);
		String pinyin = this.entity == null ? "" : this.entity.getReading();
		pinyinView.setText(pinyin);
	
		Typeface t = AppSettings.getInstance().getFont();
		// Reference comparison: the font is reapplied only when settings hand back a new Typeface
		// object.
		if (t != typeface) {
			nameView.setTypeface(t);
			typeface = t;
		}
	}

	public void setOnActionListener(ActionListener listener) {
		actionListener = listener;
		
	}


}
