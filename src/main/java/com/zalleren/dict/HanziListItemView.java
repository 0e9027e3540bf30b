/*
 * Builds a list row for one character record: the character, its readings, and a line giving the
 * radical, stroke count and extra stroke count after their labels. The typeface comes from
 * AppSettings and is checked again on every bind, so a recycled row picks up a changed font
 * setting.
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

public class HanziListItemView extends LinearLayout {
	
	private TextView              nameView;
	private TextView              pronunciationView;
	private TextView              otherView;
	private CharRecord            entity;
	/**
	 * Each label is loaded from resources on first use and then cached per view.
	 */
	private String                radicalLabel      = null;
	private String                strokeLabel       = null;
	private String                extraStrokeLabel  = null;
	private Typeface              typeface;

	public HanziListItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hanzi_listitem, this, true);
		nameView           = (TextView)findViewById(R.id.hanzi_listitem_name);
		pronunciationView  = (TextView)findViewById(R.id.hanzi_listitem_yuyin);
		otherView          = (TextView)findViewById(R.id.hanzi_listitem_other);
		// typeface is still null at construction, so the font is taken from the current settings.
		if (typeface == null) {
			typeface       = AppSettings.getInstance().getFont();
		}
		nameView.setTypeface(typeface);
		otherView.setTypeface(typeface);
		initListeners();
	}

	private void initListeners() {
	}

	private String getStrokeLabel() {
		if (strokeLabel == null){
			strokeLabel       = getContext().getResources().getString(R.string.lbl_bihuashu);
		}
		return strokeLabel;
	}

	private String getExtraStrokeLabel() {
		if (extraStrokeLabel == null){
			extraStrokeLabel       = getContext().getResources().getString(R.string.lbl_buwaibihua);
		}
		return extraStrokeLabel;
	}

	private String getRadicalLabel() {
		if (radicalLabel == null){
			radicalLabel       = getContext().getResources().getString(R.string.lbl_bushou);
		}
		return radicalLabel;
	}

	public DictEntry getEntity() {
		return entity;
	}

	public void setEntity(DictEntry data) {
		// Null blanks the row; non-null data must be a CharRecord because it is cast.
		if (data == null) {
			entity             = null;
			nameView.setText("");
			pronunciationView.setText("");
			otherView.setText("");
		} else {
			entity             = (CharRecord)data;
			nameView.setText(entity.getName());
			// Type 9 entries get a separate name color.
			if (9 == entity.getType()) {
				nameView.setTextColor(getResources().getColor(R.color.list_item_type9_color));
			} else {
				nameView.setTextColor(getResources().getColor(R.color.list_item_color));
			}
			String temp        = entity.getPronunciation();
			temp               = (temp == null) ? "" : temp;
			temp               = temp.replaceAll("[\\,，]+", "　");
			pronunciationView.setText(temp);
			temp               = "";
			String radical     = entity.getRadical();
			radical            = (radical == null) ? "" : radical;
			// For radical R with 9 strokes and 6 extra, this yields the radical label then R, the
			// stroke label then 9, and the extra label then 6, with ideographic spaces between the
			// groups.
			temp               = getRadicalLabel() + " " + radical;
			String strokes     = "" + entity.getStrokeCount();
			strokes            = (strokes == null) ? "" : strokes;
			temp               += "　" + getStrokeLabel() + " " + strokes;
			String extra       = "" + entity.getExtraStrokeCount();
			extra              = (extra == null) ? "" : extra;
			temp               += "　" + getExtraStrokeLabel() + " " + extra;
			otherView.setText(temp);
		}
		Typeface newTypeface       = AppSettings.getInstance().getFont();
		// Compares by reference, so the fonts are reapplied only when AppSettings returns a
		// different object.
		if (newTypeface != typeface) {
			nameView.setTypeface(newTypeface);
			otherView.setTypeface(newTypeface);
			typeface                  = newTypeface;
		}
	}
}
