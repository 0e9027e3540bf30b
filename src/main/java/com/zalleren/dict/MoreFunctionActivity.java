/*
 * Fills one vertical container with three setting views and a history row. Tapping that row starts
 * DisplayActivity with search type 7 and no keyword. DisplayActivity's handleIntent takes that as
 * the history list with remove buttons, not as the home page.
 */
package com.zalleren.dict;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;

import org.hisand.zidian.zhs.pro.R;

/**
 * Settings (font family, font size, database location) and the entry to the history list.
 */
public class MoreFunctionActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_function_activity);
		getSupportActionBar().setTitle(R.string.title_more);
		LinearLayout container = (LinearLayout) findViewById(R.id.more_function_container);
		container.addView(new FontFamilySettingView(this));
		container.addView(new FontSizeSettingView(this));
		container.addView(new DbLocationItemView(this));
		DefaultItemView history = new DefaultItemView(this);
		history.setTexts(getString(R.string.title_history), getString(R.string.subtitle_history));
		// Unlike the idiom result rows, this row shows the indicator.
		history.setShowIndicator(true);
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreFunctionActivity.this, DisplayActivity.class);
				// 7 is the one type DisplayActivity accepts without a keyword.
				intent.putExtra("search_type", 7);
				startActivity(intent);
			}
		});
		container.addView(history);
	}
}
