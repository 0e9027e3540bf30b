/*
 * Generic list row with a title, a subtitle and an optional indicator image, filled through
 * setTexts and setShowIndicator.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.hisand.zidian.zhs.pro.R;

public class DefaultItemView extends LinearLayout {
	 private TextView titleView;
	 private TextView subtitleView;
	 private ImageView indicatorView;

	public DefaultItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.default_listitem, this, true);

		titleView = (TextView) findViewById(R.id.default_listitem_title);
		subtitleView = (TextView) findViewById(R.id.default_listitem_subtitle);
		indicatorView = (ImageView) findViewById(R.id.default_listitem_indicator);
		
		bindListeners();
	}

	private void bindListeners() {

	}
	/**
	 * Both texts are set on every call, so passing null or an empty string clears a line.
	 */
	public void setTexts(String title, String subtitle) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}
	public void setShowIndicator(boolean flag){
		// GONE rather than INVISIBLE, so a hidden indicator also gives up its layout space.
		int visibility = flag ? View.VISIBLE : View.GONE;
		indicatorView.setVisibility(visibility);
	}

}
