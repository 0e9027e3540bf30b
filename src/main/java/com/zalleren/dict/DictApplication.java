/*
 * Primes the AppConfig and AppSettings singletons that the screens, page builders and database
 * classes read, with the config loaded first.
 */
package com.zalleren.dict;

import android.app.Application;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;

/**
 * Loads the app config and hands the context to the settings once, before any screen.
 */
public class DictApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().load(this);
		AppSettings.getInstance().setContext(this);
	}
}
