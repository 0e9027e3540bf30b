/*
 * Checks that the manifest's application is DictApplication and its launcher is
 * DuyinIndexActivity. It then checks that the started activity shows the pinyin title and a list
 * built from the shipped data, with a header row above the ma row.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherFromManifestShowsPinyinIndexFromShippedData() {
		assertTrue(app() instanceof DictApplication);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(DuyinIndexActivity.class.getName(), launch.getComponent().getClassName());

		DuyinIndexActivity activity = Robolectric.buildActivity(DuyinIndexActivity.class, launch).setup().get();
		assertEquals("拼音检字", activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.duyin_index_listview);
		ListAdapter adapter = list.getAdapter();
		int ma = -1;
		// Scans every row; the row whose all-tones button reads ma must show mǎ on its third-tone
		// button.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getView(i, null, list) instanceof DuyinListItemView) {
				DuyinListItemView row = (DuyinListItemView) adapter.getView(i, null, list);
				if ("ma".equals(((Button) row.findViewById(R.id.duyin_btnall)).getText().toString())) {
					ma = i;
					assertEquals("mǎ", ((Button) row.findViewById(R.id.duyin_btn3)).getText().toString());
				}
			}
		}
		// ma stays -1 if no such row was found. Being greater than 0 also ensures there is a row
		// before it to check.
		assertTrue(ma > 0);
		// The row just above ma must be a section header view.
		assertTrue(adapter.getView(ma - 1, null, list) instanceof TagListItemView);
	}
}
