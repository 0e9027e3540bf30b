/*
 * Builds a settings row whose radio group shows the stored font family from AppSettings and writes
 * each new choice back. The stored values are "kaiti" or "default".
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalleren.dict.storage.AppSettings;

import org.hisand.zidian.zhs.pro.R;

public class FontFamilySettingView extends LinearLayout {

	private RadioGroup      group;
	private String          fontFamily;

	public FontFamilySettingView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fontfamily_setting_listitem, this, true);
		group           = (RadioGroup)findViewById(R.id.fontfamily_setting_radiogroup);
		fontFamily      = AppSettings.getInstance().getFontFamily();
		setFontfamily(fontFamily);

		// The listener is attached after the initial check, so loading the stored value does not
		// save it again.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the kaiti button maps to "default".
				String temp = "default";
				if(checkedId == R.id.fontfamily_setting_kaiti) {
					temp = "kaiti";
				} else if(checkedId == R.id.fontfamily_setting_default) {
					temp = "default";
				} 
				setFontfamily(temp);
				saveFontFamily(temp);
			}
		});
	}

	private void saveFontFamily(String fontFamily) {
		AppSettings.getInstance().setFontFamily(fontFamily);
	}

	private void setFontfamily(String fontFamily) {
		this.fontFamily = fontFamily;
		
		// The match ignores case; any other stored value, null included, checks the default
		// button.
		if ("kaiti".equalsIgnoreCase(this.fontFamily)) {
			group.check(R.id.fontfamily_setting_kaiti);
		} else {
			group.check(R.id.fontfamily_setting_default);
		}
	}
}
