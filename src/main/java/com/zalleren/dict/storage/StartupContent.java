/*
 * Supplies the two strings the home page shows when there is no query. The last viewed name comes
 * from the single entry of the first one-row history page. The daily word is cached in the default
 * shared preferences with the day it was picked, so the dictionary is queried at most once per day
 * on which a pick succeeds.
 */
package com.zalleren.dict.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalleren.dict.BaseDictionary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the home page shows without a query: the last viewed entry and the word of the day.
 */
public class StartupContent {

	/**
	 * Name of the newest history entry, or null when the history is empty.
	 */
	public static String getLastViewed(Context context) {
		List<DictEntry> entries = DictStore.open(context, true).findRecent("", 1, 1);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		return entries.get(0).getName();
	}

	/**
	 * A random entry's name, picked once a day: kept in the preferences with its day (yyyyMMdd)
	 * and picked again when the stored day is another. If no entry can be picked, the stored word
	 * (or null) is returned.
	 */
	public static String getDailyWord(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Locale.US keeps the digits ASCII, so the stored day and today compare equal whatever the
		// device locale.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String word = preferences.getString("dailyWord", null);
		// Both the word and its day must match; a word stored on an earlier day triggers a new
		// pick.
		if (word != null && today.equals(preferences.getString("dailyWordDay", null))) {
			return word;
		}
		try {
			DictEntry entry = BaseDictionary.create(AppConfig.getInstance().getDictType(), context, false, true).queryEntry();
			if (entry != null && entry.getName() != null) {
				word = entry.getName();
				// commit writes synchronously, so a later call on the same day reads the new pair.
				preferences.edit().putString("dailyWord", word).putString("dailyWordDay", today).commit();
			}
		} catch (Exception e) {
			Log.w("Zalleren", "" + e.getMessage());
		}
		return word;
	}
}
