/*
 * Builds one equal-width button per label in the tab_labels array and routes clicks. The listener
 * gets onTabSelected for a new tab or onTabReselected for the marked one. Only when the listener
 * returns false does the bar start a screen itself. The marked index lives in highlight and
 * changes only through setTabHighlight, never on a click.
 */
package com.zalleren.dict;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.hisand.zidian.zhs.pro.R;

/**
 * Six tabs: 0 search, 1 home, 2 pinyin list, 3 zhuyin list, 4 wubi, 5 cangjie. An unmarked tab the
 * listener does not handle (it answers false) opens its own screen where it has one.
 */
public class DictTabBar extends LinearLayout {

	private Button[] buttons;
	/**
	 * -1 marks no tab, so every click then counts as a selection.
	 */
	private int highlight = -1;
	private TabSelectedListener listener;

	public DictTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] labels = getResources().getStringArray(R.array.tab_labels);
		buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setText(labels[i]);
			// The tag carries the index back to the shared click path.
			buttons[i].setTag(Integer.valueOf(i));
			buttons[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClicked(((Integer) v.getTag()).intValue());
				}
			});
			// Width 0 with weight 1 gives every button an equal share of the row.
			addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setTabHighlight(-1);
	}

	public void setTabHighlight(int index) {
		highlight = index;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(i == index);
			buttons[i].setTextColor(getResources().getColor(
					(i == index) ? R.color.list_item_main_color : R.color.normal_color));
		}
	}

	public void setOnTabSelectedListener(TabSelectedListener listener) {
		this.listener = listener;
	}

	private void onTabClicked(int index) {
		boolean processed = false;
		if (listener != null) {
			processed = (index == highlight) ? listener.onTabReselected(index) : listener.onTabSelected(index);
		}
		// The marked tab's screen is the one shown: a reselect opens nothing.
		if (processed || index == highlight) {
			return;
		}
		// Tabs 0, 4 and 5 have no screen here, so their click does nothing more.
		Intent intent = null;
		if (index == 1) {
			intent = new Intent(getContext(), DisplayActivity.class);
		} else if (index == 2 || index == 3) {
			intent = new Intent(getContext(), DuyinIndexActivity.class);
			// Tab 2 sends duyin_type 1 and tab 3 sends 2.
			intent.putExtra("duyin_type", index - 1);
		}
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}

	public static interface TabSelectedListener {
		public boolean onTabSelected(int tabIndex);

		public boolean onTabReselected(int tabIndex);
	}
}
