/*
 * Checkbox row for choosing content types: bind fills the title and checked state for a list
 * position, and any change to the checkbox is reported to an OnCheckedListener together with that
 * position.
 */
package com.zalleren.dict;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.hisand.zidian.zhs.pro.R;

public class ContentTypeItemView extends LinearLayout {
	private TextView titleView;
	private CheckBox checkBox;
	private int position;
	private  OnCheckedListener checkedListener;

	public ContentTypeItemView(Context context) {
		super(context);
		initViews();
	}
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.content_type_listitem, this, true);
		
		titleView = (TextView)  findViewById(R.id.content_listitem_title);
		checkBox = (CheckBox) findViewById(R.id.content_listitem_check);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkedListener != null){
					checkedListener.onChecked(position, isChecked);
				}
				
			}
		});
		
	}
	public void bind(String title, boolean state, int position) {
		// The position is stored before setChecked because setChecked fires the change listener
		// when the state actually changes, and that callback must report the new position;
		// rebinding row 4 from checked to unchecked calls onChecked(4, false).
		this.position = position;
		titleView.setText(title);
		checkBox.setChecked(state);
		
	}
	
	public void setOnCheckedChangedListener(OnCheckedListener listener) {
		checkedListener = listener;
	}
	public static interface OnCheckedListener {
		public void onChecked(int position, boolean isChecked);
	}

}
