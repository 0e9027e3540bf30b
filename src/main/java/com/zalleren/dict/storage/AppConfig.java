/*
 * Holds the app-wide settings read from JSON files in the app's assets, as one shared instance.
 * load(Context) reads the root config.json to get currentAppKey, then reads that key's own
 * config.json into the typed fields and builds asset paths and page URLs from the key. load must
 * run before any getter gives useful values. Other storage classes read the content language,
 * dictionary type and user database settings from here.
 */
package com.zalleren.dict.storage;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

	private static AppConfig instance;
	private JSONObject config = null;

	private String baseUrl;
	private String assetDir;
	private String dataDir;
	private String dbName;
	private String userDbName;
	private String dbDirPath;
	private int dbVersion;
	private int userDbVersion;
	private int dbSuffixEnd;
	private String contentLang;
	private String dictType;
	private String appKey;
	private String indexUrl;
	private String aboutUrl;
	private String bushouUrl;
	private String toproUrl;
	private String mainTableName;
	private String testFieldName;
	private String adcloseKey;
	private String versionInfo;

	private boolean hasProContext;
	public boolean hasProContext() {
		return hasProContext;
	}

	public boolean hasNoAdContext() {
		return noAdContext;
	}

	private boolean noAdContext;

	private AssetLoader loader;
	
	/**
	 * Creates the shared instance on the first call. Every field stays null, 0 or false until
	 * load(Context) has run on it.
	 */
	public static AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}
	
	private AppConfig(){
		
	}

	/**
	 * Joins the asset's lines with no line breaks, which is harmless for JSON. On an IOException
	 * it returns whatever was read before the failure, possibly an empty string, so the JSON parse
	 * in load fails and is caught there.
	 */
	private String readAsset(Context ctx, String name) {
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = ctx.getAssets().open(name);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnString.toString();
	}
	
	/**
	 * Reads from the per-app config parsed by load. It returns null if load has not run, the key
	 * is absent, or getString throws.
	 */
	public String getConfigString(String key) {
		String result = null;
		if (config != null && config.has(key)) {
			try {
				result = config.getString(key);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Fields are assigned in order, so a missing key or a parse failure stops at that point. The
	 * fields before it keep their new values and the later ones stay unset. Both exceptions are
	 * only printed, so callers must cope with null settings.
	 */
	public void load(Context context) {
		try {
			loader = new AssetLoader(context);
			String rootContent = readAsset(context, "config.json");
			JSONObject rootConfig = new JSONObject(rootContent);
			appKey = rootConfig.getString("currentAppKey");

			String configContent = readAsset(context, appKey + "/config.json");
			config = new JSONObject(configContent);
			contentLang = config.getString("contentLang");
			dictType = config.getString("dictType");
			dbName = config.getString("dbName");
			dbSuffixEnd = config.getInt("dbSuffixEnd");
			userDbName = config.getString("userDbName");
			mainTableName = config.getString("mainTableName");
			testFieldName = config.getString("testFieldName");
			dbVersion = config.getInt("dbVersion");
			userDbVersion = config.getInt("userDbVersion");
			hasProContext = config.getBoolean("hasProContext");
			noAdContext = config.getBoolean("noAdContext");
			adcloseKey = config.getString("adcloseKey");
			baseUrl = "file:///android_asset/" + appKey + "/web/";
			dataDir = appKey + "/data/";
			assetDir = appKey + "/";
			dbDirPath = "/zalleren/data/" + appKey + "/";
			indexUrl = baseUrl + "index.html";
			aboutUrl = baseUrl + "about.html";
			toproUrl = baseUrl + "topro.html";
			bushouUrl = baseUrl + "bushou.html";
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when contentLang is exactly "zh-rTW". DictDatabase uses the same test to pick its
	 * columns.
	 */
	public boolean isTraditional() {
		return "zh-rTW".equals(getContentLang());
	}

	public String getAssetDir() {
		return assetDir;
	}

	public String getDictType() {
		return dictType;
	}

	public String getContentLang() {
		return contentLang;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDbName() {
		return dbName;
	}

	public String getUserDbName() {
		return userDbName;
	}

	public String getDbDirPath() {
		return dbDirPath;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public int getUserDbVersion() {
		return userDbVersion;
	}

	public String getAboutUrl() {
		return aboutUrl;
	}
	
	public String getBushouUrl() {
		return bushouUrl;
	}
	
	public String getToproUrl() {
		return toproUrl;
	}

	public String getAdcloseKey() {
		return adcloseKey;
	}
	
	public String getAppKey() {
		return appKey;
	}

	public String getDataDir() {
		return dataDir;
	}

	public String getMainTableName() {
		return mainTableName;
	}

	public String getTestFieldName() {
		return testFieldName;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public int getDbSuffixEnd(){
		return dbSuffixEnd;
	}
	
	
}
