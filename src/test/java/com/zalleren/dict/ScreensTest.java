/*
 * Drives the app's activities under Robolectric with the shipped data. It covers the reading index
 * launcher and its side bar, the tab bar, the search box, the list and page modes of the display
 * screen, the history, and the settings. Helpers start activities from intents and use next to
 * build whatever an activity started last. shown reads what DisplayActivity displays after loading
 * ends: either the listed names or its single message. Views are found by id, and the search box
 * is found by walking the decor view tree.
 */
package com.zalleren.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The screens from the launcher on, with the shipped data. */
public class ScreensTest extends AppTestBase {

	/**
	 * Starts the index screen with a duyin_type extra: 1 shows the pinyin index and 2 the zhuyin
	 * index.
	 */
	private static DuyinIndexActivity launch(int duyinType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuyinIndexActivity.class).putExtra("duyin_type", duyinType);
		return Robolectric.buildActivity(DuyinIndexActivity.class, intent).setup().get();
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the activity's next started intent, which this call consumes, and builds its
		// target class with it. It throws NullPointerException if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens DisplayActivity directly with a keyword and a numeric search type.
	 */
	private static DisplayActivity display(String keyword, int searchType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class)
				.putExtra("keyword", keyword).putExtra("search_type", searchType);
		return Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
	}

	/** Waits for the search, then gives the listed names, or the message shown. */
	private static List<String> shown(final Activity a) throws Exception {
		// The wait ends when the message is hidden or no longer shows the loading text. A message
		// still visible then counts as the whole result; otherwise the adapter's entries are named
		// in order.
		final TextView message = (TextView) a.findViewById(R.id.display_message);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return message.getVisibility() != View.VISIBLE
						|| !a.getString(R.string.msg_loading).equals(message.getText().toString());
			}
		});
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) a.findViewById(R.id.display_listview);
		if (message.getVisibility() == View.VISIBLE) {
			names.add(message.getText().toString());
		} else {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				names.add(((DictEntry) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	private static String page(Activity a) {
		// The WebView must be the visible view before its last loaded HTML is read.
		WebView web = (WebView) a.findViewById(R.id.display_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The index row whose first button reads text. */
	private static DuyinListItemView row(DuyinIndexActivity a, String text) {
		// Builds every adapter row afresh through getView and skips rows that are not
		// DuyinListItemView, such as headers. It fails with the text if no row matches.
		ListView list = (ListView) a.findViewById(R.id.duyin_index_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v instanceof DuyinListItemView && text.equals(((Button) v.findViewById(R.id.duyin_btnall)).getText().toString())) {
				return (DuyinListItemView) v;
			}
		}
		throw new AssertionError(text);
	}

	private static View tab(Activity a, int index) {
		return ((ViewGroup) a.findViewById(R.id.duyin_index_tab_bar)).getChildAt(index);
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root included, or
	 * null.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launcherShowsPinyinIndexAndZhuyinIndex() {
		// Launched with no extras, the index shows pinyin: six rows starting with a header, and
		// the third tab selected.
		DuyinIndexActivity a = Robolectric.buildActivity(DuyinIndexActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.duyin_index_listview);
		assertEquals(a.getString(R.string.title_pinyinlist), a.getSupportActionBar().getTitle());
		assertTrue(list.getAdapter().getView(0, null, list) instanceof TagListItemView);
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(tab(a, 2).isSelected() && !tab(a, 3).isSelected());

		DuyinIndexActivity z = launch(2);
		assertEquals(z.getString(R.string.title_zhuyinlist), z.getSupportActionBar().getTitle());
		// Buttons in zhuyin rows use the very zhuyin typeface instance held by AppSettings.
		Button all = (Button) row(z, "ㄇㄚ").findViewById(R.id.duyin_btnall);
		assertSame(AppSettings.getInstance().getZhuyinFont(), all.getTypeface());
		assertTrue(tab(z, 3).isSelected() && !tab(z, 2).isSelected());
	}

	@Test
	public void sideBarTouchScrollsToSectionAndShowsOverlay() {
		DuyinIndexActivity a = launch(1);
		SideBar bar = (SideBar) a.findViewById(R.id.duyin_index_sidebar);
		ListView list = (ListView) a.findViewById(R.id.duyin_index_listview);
		// The bar must have a size before a touch's y position can map to a section.
		bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 30, 300);
		long t = SystemClock.uptimeMillis();
		// sections H M Q, 100 px each: y 150 is M, the header at position 2
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
		assertEquals(2, list.getSelectedItemPosition());
		// The overlay is a TextView added to the window manager, so it is looked for there rather
		// than in the layout.
		TextView overlay = overlay(a);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("M", overlay.getText().toString());
		// Lifting the finger makes the overlay INVISIBLE.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 150, 0));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	private static TextView overlay(Activity a) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
			if (v instanceof TextView) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no overlay");
	}

	@Test
	public void toneButtonListsCharactersAndRowOpensPageIntoHistory() throws Exception {
		DuyinIndexActivity a = launch(1);
		Button qian1 = (Button) row(a, "qian").findViewById(R.id.duyin_btn1);
		// qian has no first-tone reading (flags 01000), so its tone-1 button is disabled.
		assertFalse(qian1.isEnabled());
		// Tone 3 of ma lists 马 码 馬 in a newly started DisplayActivity.
		row(a, "ma").findViewById(R.id.duyin_btn3).performClick();
		DisplayActivity d = next(a);
		assertEquals(Arrays.asList("马", "码", "馬"), shown(d));

		ListView list = (ListView) d.findViewById(R.id.display_listview);
		// Tapping the first row opens 马's page and also saves 马 into the history.
		list.performItemClick(null, 0, 0);
		DisplayActivity page = next(d);
		assertTrue(page(page).contains("马"));
		assertTrue(DictStore.open(app(), true).exists("马"));
	}

	@Test
	public void searchBoxOpensPageOrListsByReadingOrCode() throws Exception {
		DuyinIndexActivity a = launch(1);
		// Runs the tasks queued on the main looper before the first tab click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Each case gives a tab index, the query and the expected list, or null when 马's page
		// should open. One character on tab 0 opens its page, letters list by reading, lowercase
		// cnng still matches on tab 4, and !!! gives the invalid-query message.
		String[][] cases = { { "0", "马", null }, { "0", "ma", "[马, 吗, 妈, 码, 骂, 馬, 麻]" },
				{ "4", "cnng", "[马, 馬]" }, { "5", "NVSM", "[马]" },
				{ "0", "!!!", "[" + a.getString(R.string.msg_invalid_query) + "]" } };
		for (String[] c : cases) {
			tab(a, Integer.parseInt(c[0])).performClick();
			// Submitting with setQuery(…, true) starts the result screen that next builds.
			SearchView search = find(a.getWindow().getDecorView(), SearchView.class);
			search.setQuery(c[1], true);
			DisplayActivity d = next(a);
			if (c[2] == null) {
				assertTrue(page(d).contains("<title>马</title>"));
			} else {
				assertEquals(c[2], shown(d).toString());
			}
		}
	}

	@Test
	public void pageLinksOpenPagesListIdiomsAndSetCangType() throws Exception {
		// Search type 1 with a single character shows its page, which links that character's
		// idioms.
		DisplayActivity d = display("马", 1);
		String html = page(d);
		assertTrue(html.contains("hisand://chengyu/马马虎虎"));
		WebView web = (WebView) d.findViewById(R.id.display_webview);
		// Character and word links start new screens. An idiom link instead lists the idiom in
		// this same activity, as shown below.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://hanzi/码");
		assertTrue(page(next(d)).contains("<title>码</title>"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://ciyu/马上");
		assertTrue(page(next(d)).contains("马上"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://chengyu/马马虎虎");
		assertEquals(Arrays.asList("马马虎虎"), shown(d));
		ListView list = (ListView) d.findViewById(R.id.display_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("马马虎虎", ((TextView) row.findViewById(R.id.default_listitem_title)).getText().toString());
		// Tapping the listed idiom opens its idiom page with the meaning text.
		list.performItemClick(row, 0, 0);
		assertTrue(page(next(d)).contains("形容做事草率"));
		// an idiom that ships in ciyu as a word too opens its word page from its list row
		assertTrue(html.contains("hisand://chengyu/万马奔腾"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://chengyu/万马奔腾");
		assertEquals(Arrays.asList("万马奔腾"), shown(d));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(page(next(d)).contains("形容声势浩大或场面热烈。"));
		// A cang link stores the part after cang/ as the cang type.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hisand://cang/zi");
		assertEquals("zi", AppSettings.getInstance().getCangType());
	}

	@Test
	public void historyListsViewedNewestFirstAndRemoveDeletes() throws Exception {
		// Opening pages for 马 and then 马上 adds both to the history.
		display("马", 1);
		display("马上", 1);
		DuyinIndexActivity a = launch(1);
		shadowOf(a).clickMenuItem(R.id.action_more);
		MoreFunctionActivity more = next(a);
		ViewGroup rows = (ViewGroup) more.findViewById(R.id.more_function_container);
		// The last row of the more-functions list opens the history list.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		DisplayActivity d = next(more);
		assertEquals(Arrays.asList("马上", "马"), shown(d));
		ListView list = (ListView) d.findViewById(R.id.display_listview);
		// Word rows and character rows use different remove buttons. After the first removal 马
		// moves up to position 0, so both clicks use row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ciyu_records_listitem_remove).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.hanzi_records_listitem_removebtn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(DictStore.open(app(), true).exists("马上") || DictStore.open(app(), true).exists("马"));
	}

	@Test
	public void settingsStoreFontFamilySizeAndMoveDatabase() throws Exception {
		MoreFunctionActivity more = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
		more.findViewById(R.id.fontfamily_setting_default).performClick();
		assertEquals("default", AppSettings.getInstance().getFontFamily());
		more.findViewById(R.id.font_setting_large).performClick();
		// The large size is stored as 26 and becomes the WebView's default font size on the next
		// page.
		assertEquals(26, AppSettings.getInstance().getFontSize());
		DisplayActivity d = display("马", 1);
		assertTrue(page(d).contains("font-default"));
		assertEquals(26, ((WebView) d.findViewById(R.id.display_webview)).getSettings().getDefaultFontSize());
		DisplayActivity list = display("ma", 1);
		shown(list);
		ListView lv = (ListView) list.findViewById(R.id.display_listview);
		TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.hanzi_listitem_name);
		// With the default family, names in list rows use Typeface.DEFAULT.
		assertSame(android.graphics.Typeface.DEFAULT, name.getTypeface());

		// Moving the database needs mounted external storage, and the test waits until the setting
		// reports the database on the card.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		more.findViewById(R.id.dblocation_button).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppSettings.getInstance().isDbInSdCard();
			}
		});
	}

	@Test
	public void tabReselectOpensNothingOtherTabsOpenTheirScreens() throws Exception {
		// Clicking the tab that is already selected starts nothing. Tab 3 opens the zhuyin index
		// and tab 1 opens a page screen.
		DuyinIndexActivity a = launch(1);
		tab(a, 2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		tab(a, 3).performClick();
		DuyinIndexActivity z = next(a);
		assertTrue(tab(z, 3).isSelected());
		tab(a, 1).performClick();
		assertTrue(page(next(a)).contains("<html"));
	}

	@Test
	public void unknownSearchTypeParsesAsGeneralAndEmptyResultShowsMessage() throws Exception {
		// Type 42 is read as the general search, so ma lists the same seven characters as a
		// reading search.
		assertEquals(7, shown(display("ma", 42)).size());
		// zzzz with type 5 finds nothing, and the no-result message replaces the list.
		DisplayActivity d = display("zzzz", 5);
		assertEquals(Arrays.asList(d.getString(R.string.msg_no_result)), shown(d));
		// a word that has no rows is not found, and stays out of the history
		assertEquals(Arrays.asList(d.getString(R.string.msg_no_result)), shown(display("好人", 1)));
		assertFalse(DictStore.open(d, true).exists("好人"));
	}
}
