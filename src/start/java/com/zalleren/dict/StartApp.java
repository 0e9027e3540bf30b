/*
 * Boots the real app under Robolectric and prints its first screen. main runs the start method
 * through JUnitCore, prints any failure traces and exits with 0 or 1. start finds the launcher
 * activity through the package manager instead of naming a class, and builds it through setup. It
 * then prints the application and activity names, the action bar title, the tab bar texts and up
 * to twelve list rows, each collected by walking the view tree.
 */
package com.zalleren.dict;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.hisand.zidian.zhs.pro.R;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: the launcher activity that the manifest names,
 * with the manifest's Application, and prints what the screen shows. A launcher, not a test: it
 * asserts nothing. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit status lets a build step see whether the app came up.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A launcher class that is not an Activity makes asSubclass throw ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, so its list adapter is in
		// place before it is read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("app: " + app.getClass().getSimpleName() + ", screen: " + launcher.getSimpleName());
		// Casts to ActionBarActivity, so a launcher of another activity type fails here.
		System.out.println("title: " + ((ActionBarActivity) activity).getSupportActionBar().getTitle());
		StringBuilder tabs = new StringBuilder();
		collectTexts(activity.findViewById(R.id.duyin_index_tab_bar), tabs);
		System.out.println("tabs:" + tabs);
		ListView list = (ListView) activity.findViewById(R.id.duyin_index_listview);
		ListAdapter adapter = list.getAdapter();
		System.out.println("rows: " + adapter.getCount());
		for (int i = 0; i < Math.min(12, adapter.getCount()); i++) {
			StringBuilder row = new StringBuilder();
			// Passing null as convertView makes the adapter inflate a fresh row each time.
			collectTexts(adapter.getView(i, null, list), row);
			System.out.println("  " + row.toString().trim());
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		// TextView is tested first because a Button is a TextView; each text is appended after a
		// leading space.
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			boolean off = view instanceof Button && !view.isEnabled();
			// Example: an enabled Button "ma" and a selected empty TextView give " ma -[*]"; a
			// disabled Button "ma" gives " ma(off)".
			out.append(' ').append(text.length() == 0 ? "-" : text).append(off ? "(off)" : "")
					.append(view.isSelected() ? "[*]" : "");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are visited depth-first in child order, so the texts print in the order
				// the view tree holds them.
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
