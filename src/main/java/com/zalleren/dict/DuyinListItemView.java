/*
 * Builds one list row with an "all" button and five tone buttons from an entry whose name packs
 * three semicolon-separated fields: main text, a tone flag string and the readings. setEntity
 * rebuilds the text, enabled state and keyword of all six buttons. A click opens DisplayActivity
 * with that button's keyword and a search type chosen from the entry type.
 */
package com.zalleren.dict;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalleren.dict.storage.DictEntry;

import org.hisand.zidian.zhs.pro.R;

public class DuyinListItemView extends LinearLayout {
	
	private Button                allButton;
	private Button                button1;
	private Button                button2;
	private Button                button3;
	private Button                button4;
	private Button                button5;
	/**
	 * Index 0 is the all button and indexes 1 to 5 follow the tones; each button's tag holds its
	 * index.
	 */
	private Button []             buttons;
	
	private String []             mainTexts;
	private String []             toneMarks;
	
	private String []             keywords;
	private int                   normalColor;
	private int                   disabledColor;
	private DictEntry             entity;
	private int                   type = 0;
	// search type passed to DisplayActivity
	private int                   searchType = 1;
	
	public DuyinListItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.duyin_listitem, this, true);

		allButton      = (Button)findViewById(R.id.duyin_btnall);
		button1        = (Button)findViewById(R.id.duyin_btn1);
		button2        = (Button)findViewById(R.id.duyin_btn2);
		button3        = (Button)findViewById(R.id.duyin_btn3);
		button4        = (Button)findViewById(R.id.duyin_btn4);
		button5        = (Button)findViewById(R.id.duyin_btn5);
		buttons        = new Button[]{allButton,button1,button2,button3,button4,button5};
		// Indexed by tone minus one. Tone 1 has no mark, and the fifth mark is placed before the
		// syllable.
		toneMarks      = new String[]{"","ˊ","ˇ","ˋ","˙"};
		normalColor    = getContext().getResources().getColor(R.color.normal_color);
		disabledColor  = getContext().getResources().getColor(R.color.color_disabled);
		initExtras();
	}
	
	private void initExtras() {
	}

	public DictEntry getEntity() {
		return entity;
	}

	public void setEntity(DictEntry entity) {
		this.entity       = entity;
		type              = entity.getType();
		mainTexts         = new String[6];
		keywords          = new String[6];
		// Needs at least three fields, and a tone string of at least five characters.
		String []params   = this.entity.getName().split("[;]{1}");
		String mainStr    = params[0];
		String toneStr    = params[1];
		String pinyinStr  = params[2];
		String []pinyins  = null;
		
		// For entries other than type 2, the third field is a comma list of readings, one per
		// tone. Padding an edge comma with a space keeps the empty end field, because split drops
		// trailing empty strings; for example "a,b,c," becomes "a,b,c, ", which gives four fields.
		if (type != 2) {
			if (pinyinStr.endsWith(",")) {
				pinyinStr += " ";
			}
			if (pinyinStr.startsWith(",")) {
				pinyinStr = " " + pinyinStr;
			}
			pinyins = pinyinStr.split("[\\,]{1}");
			searchType           = 9;
		} else {
			searchType           = 3;
		}
		String keyword           = "";
		String mainText          ="";
		for (int i=0; i < buttons.length; i++) {
			Button button = buttons[i];
			button.setTag(Integer.valueOf(i));
			if (i == 0) {
				// The all button shows the reading for type 2 and the main text otherwise; its
				// keyword is always the plain main text.
				mainText = (type == 2) ? pinyinStr : mainStr;
				button.setText(mainText);
				button.setEnabled(true);
				keyword = mainStr;
			} else {
				// Tone i is enabled when character i-1 of the tone string is "1"; for example
				// "10100" enables buttons 1 and 3.
				boolean enabled   = "1".equals(toneStr.substring(i - 1,i));
				mainText          = "";
				if (enabled) {
					if (type == 2) {
						// For type 2 with reading R, button 2 shows R followed by "ˊ", while
						// button 5 shows "˙" followed by R.
						mainText      = toneMarks[i-1];
						// the neutral tone mark goes before the syllable
						if (i == 5) {
							mainText = mainText + pinyinStr;
						} else {
							mainText = pinyinStr + mainText;
						}
					} else {
						mainText = pinyins[i-1];
					}
				}
				button.setText(mainText);
				button.setEnabled(enabled);
				if(enabled) {
					button.setTextColor(normalColor);
				} else {
					button.setTextColor(disabledColor);
				}
				// Tone keywords append the button index even when the button is disabled, so main
				// text "x" gives "x3" for button 3.
				keyword = mainStr + i;
			}
			mainTexts[i] = mainText;
			keywords[i] = keyword;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag and the current keywords array are read at click time, so a reused
					// view opens the keyword of its latest entity.
					int index = ((Integer)v.getTag()).intValue();
					Intent intent = new Intent(getContext(),DisplayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("search_type",searchType);
					intent.putExtra("source",getContext().getPackageName());
					intent.putExtra("keyword",keywords[index]);
					getContext().startActivity(intent);
				}
			});
		}
	}

	public void setTypeface(Typeface typeface) {
		for (int i=0;i<buttons.length;i++) {
			buttons[i].setTypeface(typeface);
		}
	}
}
