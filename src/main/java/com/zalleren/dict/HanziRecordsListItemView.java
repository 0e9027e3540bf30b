/*
 * Builds a list row for a saved character record, with a remove button that reports the row's
 * record to an ActionListener. Binding follows HanziListItemView but writes the stroke counts as
 * an equation.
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

public class HanziRecordsListItemView extends LinearLayout {
	
	private TextView              nameView;
	private TextView              pronunciationView;
	private TextView              otherView;
	private Button                removeButton;
	private CharRecord            entity;
	private String                huaLabel            = null;
	private Typeface              typeface;
	/**
	 * Set through setOnActionListener; with no listener, a click on remove does nothing.
	 */
	private ActionListener        listener;

	public HanziRecordsListItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hanzi_records_listitem, this, true);
		nameView           = (TextView)findViewById(R.id.hanzi_records_listitem_name);
		pronunciationView  = (TextView)findViewById(R.id.hanzi_records_listitem_yuyin);
		otherView          = (TextView)findViewById(R.id.hanzi_records_listitem_other);
		removeButton       = (Button)findViewById(R.id.hanzi_records_listitem_removebtn);
		// Keeps the button from taking focus, so a ListView row that contains it can still be
		// clicked as an item.
		removeButton.setFocusable(false);
		if (typeface == null) {
			typeface       = AppSettings.getInstance().getFont();
		}
		nameView.setTypeface(typeface);
		otherView.setTypeface(typeface);
		initListeners();
	}

	private void initListeners() {
		removeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the record bound at click time, which is null after binding null.
					listener.onAction(entity);
				}
			}
		});
	}

	private String getHuaLabel() {
		if (huaLabel == null){
			huaLabel       = getContext().getResources().getString(R.string.lbl_hua);
		}
		return huaLabel;
	}

	public CharRecord getEntity() {
		return entity;
	}

	public void setEntity(DictEntry data) {
		// Null passes the cast and blanks the row; any other type that is not a CharRecord fails
		// here.
		entity             = (CharRecord)data;
		if (entity == null) {
			nameView.setText("");
			pronunciationView.setText("");
			otherView.setText("");
		} else {
			nameView.setText(entity.getName());
			String temp        = entity.getPronunciation();
			temp               = (temp == null) ? "" : temp;
			temp               = temp.replaceAll("[\\,，]+", "　");
			pronunciationView.setText(temp);
			String radical     = entity.getRadical();
			radical            = (radical == null) ? "" : radical;
			String strokes     = "" + entity.getStrokeCount();
			strokes            = (strokes == null) ? "" : strokes;
			String extra       = "" + entity.getExtraStrokeCount();
			extra              = (extra == null) ? "" : extra;
			// With radical R, 3 extra strokes and 8 in total, this gives "R + 3 = 8" followed by
			// the hua label.
			temp               = radical + " + " + extra + " = " + strokes + getHuaLabel();
			otherView.setText(temp);
		}
		Typeface newTypeface       = AppSettings.getInstance().getFont();
		// Reapplies the font only when AppSettings returns a different Typeface object than the
		// one cached.
		if (newTypeface != typeface) {
			nameView.setTypeface(newTypeface);
			otherView.setTypeface(newTypeface);
			typeface                  = newTypeface;
		}
	}

	public void setOnActionListener(ActionListener listener) {
		this.listener = listener;
	}
}
