/*
 * Drives two row views directly. ContentTypeItemView reports check changes with its bound
 * position. In the idiom record row built by WordAdapter, the remove button hands the row's own
 * entry to the adapter's ActionListener. A ChengyuRecordsItemView given a null entity shows empty
 * text.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;

/** The rows that no screen of the app shows: the content-type check row and the saved-idiom row. */
public class ItemViewsTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void checkRowReportsItsPositionAndIdiomRecordRowHandsItsEntryToRemove() throws Exception {
		final List<String> checked = new ArrayList<String>();
		ContentTypeItemView check = new ContentTypeItemView(app());
		check.setOnCheckedChangedListener(new ContentTypeItemView.OnCheckedListener() {
			@Override
			public void onChecked(int position, boolean isChecked) {
				checked.add(position + ":" + isChecked);
			}
		});
		// bind sets the title, the checked state and the position. Binding plus one click together
		// yield 3:true and then 3:false, so the listener also hears the state that bind set.
		check.bind("成语", true, 3);
		check.findViewById(R.id.content_listitem_check).performClick();
		assertEquals("成语", text(check, R.id.content_listitem_title));
		assertEquals(Arrays.asList("3:true", "3:false"), checked);

		DictEntry idiom = BaseDictionary.create("chengyu", app(), false, true).queryEntry("万马奔腾");
		// For the chengyu type, ResultAdapter.create returns a WordAdapter over the given data.
		WordAdapter adapter = (WordAdapter) ResultAdapter.create("chengyu", app(), new DictData(Arrays.asList(idiom)));
		final DictEntry[] removed = new DictEntry[1];
		adapter.setActionListener(new ActionListener() {
			@Override
			public void onRemove(DictEntry entry) {
				removed[0] = entry;
			}

			@Override
			public void onAction(DictEntry entry) {
			}
		});
		// getView builds the row with no recycled view and no parent. Clicking remove then passes
		// the very same entry object, as assertSame checks.
		View row = adapter.getView(0, null, null);
		assertEquals("万马奔腾 wàn mǎ bēn téng", text(row, R.id.chengyu_records_name) + " " + text(row, R.id.chengyu_records_pinyin));
		row.findViewById(R.id.chengyu_records_remove).performClick();
		assertSame(idiom, removed[0]);

		ChengyuRecordsItemView empty = new ChengyuRecordsItemView(app());
		empty.setEntity(null);
		assertEquals("", text(empty, R.id.chengyu_records_name) + text(empty, R.id.chengyu_records_pinyin));
	}
}
