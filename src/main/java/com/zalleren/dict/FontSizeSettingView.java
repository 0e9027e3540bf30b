/*
 * Builds a settings row that maps four radio buttons to the text sizes 16, 20, 26 and 32, loading
 * the current size from AppSettings and saving each new choice there.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalleren.dict.storage.AppSettings;

import org.hisand.zidian.zhs.pro.R;

public class FontSizeSettingView extends LinearLayout {

	private RadioGroup      group;
	private int             fontSize;

	public FontSizeSettingView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.font_setting_listitem, this, true);
		group           = (RadioGroup)findViewById(R.id.font_setting_radiogroup);
		fontSize         = AppSettings.getInstance().getFontSize();
		setFontSize(fontSize);

		// The listener is attached after the initial selection, so loading the stored size does
		// not save it again.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unmatched ids, the middle button included, give 20.
				int temp = 20;
				if(checkedId == R.id.font_setting_small) {
					temp = 16;
				} else if(checkedId == R.id.font_setting_large) {
					temp = 26;
				} else if(checkedId == R.id.font_setting_xlarge) {
					temp = 32;
				}
				setFontSize(temp);
				saveFontSize(temp);
			}
		});
	}

	private void saveFontSize(int fontSize) {
		AppSettings.getInstance().setFontSize(fontSize);
	}

	private void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		
		// Any stored size other than 16, 26 or 32 checks the middle button, although the field
		// keeps the stored value.
		if (this.fontSize == 16) {
			group.check(R.id.font_setting_small);
		} else if (this.fontSize == 26) {
			group.check(R.id.font_setting_large);
		} else if (this.fontSize == 32) {
			group.check(R.id.font_setting_xlarge);
		} else {
			group.check(R.id.font_setting_middle);
		}
	}
}
