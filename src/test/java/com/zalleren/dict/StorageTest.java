/*
 * Checks the history kept by DictStore, and moving the database between internal storage and the
 * external card through DbLocationItemView. The history test saves lookups with short pauses
 * between them and expects one row per name, newest first, which is also readable through search
 * code 109 with paging. The move tests click the location button and wait for the toast count to
 * rise. They then check which file exists, the row's title, and that lookups, searches and the
 * reading index still work. With no mounted media nothing moves.
 */
package com.zalleren.dict;

import static com.zalleren.dict.QueryTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.zalleren.dict.query.DictDatabase;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictStore;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StorageTest extends AppTestBase {

	private BaseDictionary dict() {
		return BaseDictionary.create(AppConfig.getInstance().getDictType(), app(), false, true);
	}

	private void save(DictStore store, String name) throws Exception {
		// The pause before each save spaces the saves apart in time, so the newest-first order is
		// strict.
		Thread.sleep(5);
		store.saveItem(dict().queryEntry(name), true);
	}

	@Test
	public void historyKeepsOneRowPerEntryNewestFirst() throws Exception {
		DictStore store = DictStore.open(app(), true);
		save(store, "马");
		save(store, "好");
		save(store, "马上");
		assertEquals("马上 好 马", names(store.findRecent("", 1, 10)));
		// Saving 马 again moves it to the front rather than adding a second row.
		save(store, "马");
		List<DictEntry> recent = store.findRecent("", 1, 10);
		assertEquals("马 马上 好", names(recent));
		CharRecord ma = (CharRecord) recent.get(0);
		// Entries read back from history keep their fields and item type: hanzi for characters,
		// ciyu for words.
		assertEquals("9A6C mǎ 马 3 hanzi", ma.getUnicode() + " " + ma.getReading() + " " + ma.getRadical() + " "
				+ ma.getStrokeCount() + " " + ma.getItemType());
		assertEquals("ciyu", recent.get(1).getItemType());
		assertEquals("马 马上 好", names(query(dict(), 109, "", 20, 0)));
		// Page size 1 at offset 2 returns only the third entry, 好.
		assertEquals("好", names(query(dict(), 109, "", 1, 2)));

		assertTrue(store.exists("马"));
		store.deleteItem("马");
		assertFalse(store.exists("马"));
		assertEquals("马上 好", names(store.findRecent("", 1, 10)));
		// After deleteAll the history is empty, and names of an empty list is the empty string.
		store.deleteAll();
		assertEquals("", names(store.findRecent("", 1, 10)));
	}

	private static File sdcardDb() {
		// Where the moved database file is expected to be on external storage.
		return new File(Environment.getExternalStorageDirectory(), "zalleren/data/zidian/zidian.db");
	}

	private static String title(Activity activity) {
		// Resets AppSettings so that a new row view reads the stored location for its title.
		AppSettings.getInstance().reset();
		return ((TextView) new DbLocationItemView(activity).findViewById(R.id.dblocation_title)).getText().toString();
	}

	/**
	 * Clicks the move button and waits until the total toast count reaches toasts, since the move
	 * finishes after the click returns.
	 */
	private static void clickAndWait(DbLocationItemView view, final int toasts) throws Exception {
		view.findViewById(R.id.dblocation_button).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == toasts;
			}
		});
	}

	@Test
	public void databaseMovesToSdcardAndBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
		File internal = app().getDatabasePath("zidian.db");
		DbLocationItemView view = new DbLocationItemView(activity);

		// The first move reports success. The internal file is gone, and lookups, searches and the
		// reading index all read the file on the card.
		clickAndWait(view, 1);
		assertEquals(activity.getString(R.string.success_move_to_sdcard), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.setting_db_sdcard), title(activity));
		assertTrue(AppSettings.getInstance().isDbInSdCard());
		assertEquals("mǎ", ((CharRecord) dict().queryEntry("马")).getReading());
		assertEquals("马 码 馬", names(query(dict(), 101, "ma3", 20, 0)));
		assertEquals(6, new DictDatabase(app()).queryByType(1).size());
		assertTrue(sdcardDb().exists());
		assertFalse(internal.exists());

		// A second click moves the database back, and the second toast brings the count to 2.
		clickAndWait(view, 2);
		assertEquals(activity.getString(R.string.success_move_to_mobile), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.setting_db_mobile), title(activity));
		assertFalse(sdcardDb().exists());
		assertTrue(internal.exists());
		assertEquals("马 码 馬", names(query(dict(), 101, "ma3", 20, 0)));
	}

	@Test
	public void withoutMountedMediaNothingMoves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity activity = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
		new DbLocationItemView(activity).findViewById(R.id.dblocation_button).performClick();
		// Without media, a toast reports that there is no card, no dialog opens, and the data
		// folder is never created.
		assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(sdcardDb().getParentFile().exists());
	}
}
