/*
 * Caches user preferences from the default SharedPreferences behind a lazily created singleton.
 * Each getter loads its value once, using a sentinel (0, -1 or null) to mean "not loaded", then
 * returns the cached copy. Setters write through with commit and then either store the new value
 * or clear the cache so the next getter reloads it. setContext must be called before the first
 * preference or font access, because getPreferences and the font getters use the context.
 */
package com.zalleren.dict.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

public class AppSettings {
	private SharedPreferences preferences;
	private Context context;
	/**
	 * 0 means not loaded, so a stored size of 0 is read again on every call.
	 */
	private int fontSize = 0;
	/**
	 * -1 means not loaded; stored counts start at 0.
	 */
	private int flipTipShownTimes = -1;
	/**
	 * These boolean settings are cached as "true" or "false" strings, with null meaning not yet
	 * read.
	 */
	private String dbInSdCard = null;
	private String flag = null;
	private String dbCheckedForExternal = null;
	private String cangType = null;
	private String fontFamily = null;
	private Typeface font = null;
	private Typeface defaultFont = null;
	private Typeface zhuyinFont = null;
	private String kaitiFileName;

	private static AppSettings instance;

	/**
	 * The kaiti font file name is read from AppConfig only when the singleton is first created.
	 */
	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
			instance.kaitiFileName = AppConfig.getInstance().getConfigString("kaitiFileName");
		}
		return instance;
	}

	public SharedPreferences getPreferences() {
		// Built from the context on first use and reused after that.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences;
	}

	public void setFontSize(int size) {
		// Clears the cache instead of storing size; getFontSize then reloads the committed value,
		// with a default of 20.
		this.fontSize = 0;
		Editor editor = getPreferences().edit();
		editor.putInt("fontSize", size);
		editor.commit();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCangType(String cangType) {
		this.cangType = null;
		Editor editor = getPreferences().edit();
		editor.putString("cangType", cangType);
		editor.commit();
	}

	public void setDbInSdCard(boolean dbInSdCard) {
		Editor editor = getPreferences().edit();
		editor.putBoolean("dbInSdCard", dbInSdCard);
		editor.commit();
		this.dbInSdCard = (dbInSdCard) ? "true" : "false";
	}

	public void setFlipTipShownTimes(int flipTipShownTimes) {
		Editor editor = getPreferences().edit();
		editor.putInt("flipTipShownTimes", flipTipShownTimes);
		editor.commit();
		this.flipTipShownTimes = flipTipShownTimes;
	}

	public void setFontFamily(String family) {
		// Clearing font as well makes getFont rebuild the typeface for the new family.
		this.fontFamily = null;
		this.font = null;
		Editor editor = getPreferences().edit();
		editor.putString("fontFamily", family);
		editor.commit();
	}

	public boolean isDbInSdCard() {
		if (dbInSdCard == null) {
			dbInSdCard = getPreferences().getBoolean("dbInSdCard", false) ? "true" : "false";
		}
		return "true".equals(dbInSdCard);
	}

	public void setFlag(boolean flag) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(AppConfig.getInstance().getAdcloseKey(), flag);
		editor.commit();
		this.flag = (flag) ? "true" : "false";
	}

	/**
	 * Only the font size and the sd-card flag are reloaded afterwards; other cached values stay.
	 */
	public void reset() {
		this.fontSize = 0;
		this.dbInSdCard = null;
	}

	public void setDbCheckedForExternal(boolean dbCheckedForExternal) {
		Editor editor = getPreferences().edit();
		editor.putBoolean("dbCheckedForExternal", dbCheckedForExternal);
		editor.commit();
		this.dbCheckedForExternal = (dbCheckedForExternal) ? "true" : "false";
	}

	public int getFontSize() {
		if (this.fontSize == 0) {
			this.fontSize = getPreferences().getInt("fontSize", 20);
		}
		return this.fontSize;
	}

	public int getFlipTipShownTimes() {
		if (this.flipTipShownTimes < 0) {
			this.flipTipShownTimes = getPreferences().getInt("flipTipShownTimes", 0);
		}
		return this.flipTipShownTimes;
	}

	public boolean isDbCheckedForExternal() {
		if (dbCheckedForExternal == null) {
			boolean value = getPreferences().getBoolean("dbCheckedForExternal", false);
			dbCheckedForExternal = (value) ? "true" : "false";
		}
		return "true".equalsIgnoreCase(dbCheckedForExternal);
	}

	public String getCangType() {
		if (cangType == null) {
			// Defaults to "letter"; HtmlRenderer treats only "zi" as the character form.
			cangType = getPreferences().getString("cangType", "letter");
		}
		return cangType;
	}

	public String getFontFamily() {
		if (fontFamily == null) {
			fontFamily = getPreferences().getString("fontFamily", "kaiti");
		}
		return fontFamily;
	}

	public Typeface getFont() {
		if (font == null) {
			// "kaiti" in any case loads the asset font; any other family falls back to
			// Typeface.DEFAULT.
			if ("kaiti".equalsIgnoreCase(AppSettings.getInstance().getFontFamily())) {
				font = Typeface.createFromAsset(context.getAssets(), this.kaitiFileName);
			} else {
				font = Typeface.DEFAULT;
			}
		}
		return font;
	}

	public Typeface getDefaultFont() {
		if (defaultFont == null) {
			// Always the kaiti asset, whatever the family setting; setFontFamily does not clear
			// it.
			defaultFont = Typeface.createFromAsset(context.getAssets(), this.kaitiFileName);
		}
		return defaultFont;
	}

	/**
	 * The asset font named by zhuyinFontFileName in the app config, cached once built.
	 */
	public Typeface getZhuyinFont() {
		if (zhuyinFont == null) {
			zhuyinFont = Typeface.createFromAsset(context.getAssets(), AppConfig.getInstance().getConfigString("zhuyinFontFileName"));
		}
		return zhuyinFont;
	}
}
