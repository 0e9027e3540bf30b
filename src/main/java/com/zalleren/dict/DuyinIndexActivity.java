/*
 * Shows a scrollable index of pinyin or zhuyin readings, chosen by the "duyin_type" intent extra,
 * with a side bar for jumping between sections, a tab bar and a search action. onCreate binds the
 * views, then installs the listeners, then loads the list. The search view exists only once the
 * options menu is inflated, so it is set up there. A floating text view added directly to the
 * window manager shows the current section title while the side bar is in use, and it is removed
 * in onDestroy.
 */
package com.zalleren.dict;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleren.dict.query.DictDatabase;
import com.zalleren.dict.storage.DictData;

import org.hisand.zidian.zhs.pro.R;

/**
 * 拼音汉字首页
 * 
 */
public class DuyinIndexActivity extends ActionBarActivity {

	private ListView listView;
	private DuyinAdapter adapter;
	private DictTabBar tabBar;
	private SideBar sideBar;
	private DataSession session;
	/**
	 * Holds 1 unless the intent says otherwise; 2 selects the zhuyin title and tab, and other
	 * values select the pinyin ones.
	 */
	private int duyinType;
	private TextView positionView;
	private WindowManager windowManager;

	private SearchView searchView;
	private ActionBar actionBar;
	private MenuItem searchItem;

	/**
	 * Maps a search type to a query hint: title_cangjiecode for 4, title_wubicode for 5, and the
	 * generic input hint for anything else. These match the tags the tab listener sets.
	 */
	private String getTitleForType(int t) {
		if (t == 4) {
			return getResources().getString(R.string.title_cangjiecode);
		} else if (t == 5) {
			return getResources().getString(R.string.title_wubicode);
		}
		return getResources().getString(R.string.msg_input_desc);
	}

	private void setupList() {
		// Defaults to 1 when the extra is missing.
		duyinType = getIntent().getIntExtra("duyin_type", 1);
		DictDatabase dict = new DictDatabase(this);
		DictData data = new DictData(dict.queryByType(duyinType));

		adapter = new DuyinAdapter(this, data);
		// With no sections the side bar is hidden and never receives the adapter.
		if (adapter.getSectionCount() < 1) {
			sideBar.setVisibility(View.GONE);
		} else {
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setSideBarAdapter(adapter);
			sideBar.invalidate();
		}
		listView.setAdapter(adapter);
		// Type 2 highlights tab 3 with the zhuyin title; every other type highlights tab 2 with
		// the pinyin title. onStart repeats this step.
		if (duyinType == 2) {
			tabBar.setTabHighlight(3);
			actionBar.setTitle(getResources().getString(R.string.title_zhuyinlist));
		} else {
			tabBar.setTabHighlight(2);
			actionBar.setTitle(getResources().getString(R.string.title_pinyinlist));
		}
	}

	private void setupListeners() {
		sideBar.setOnSectionChangeListener(new SideBar.SectionChangeListener() {

			@Override
			public void onSectionSelected(int section) {
				// The side bar passes a section index, which is mapped to a row. Only a row inside
				// the list scrolls the list and shows the overlay; any other result is handled
				// like a release, which hides it.
				int position = adapter.getPositionForSection(section);
				if ((position >= 0) && (position < adapter.getCount())) {
					positionView.setVisibility(View.VISIBLE);
					sideBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_text_bg_trans));
					positionView.setText(adapter.getSectionTitle(section));
					listView.setSelection(position);
				} else {
					onSectionCleared();
				}
			}

			@Override
			public void onSectionCleared() {
				sideBar.setBackgroundDrawable(null);
				positionView.setVisibility(View.INVISIBLE);
			}
		});

		tabBar.setOnTabSelectedListener(new DictTabBar.TabSelectedListener() {
			@Override
			public boolean onTabReselected(int tabIndex) {
				return false;
			}

			@Override
			public boolean onTabSelected(int tabIndex) {
				// Tabs 0, 4 and 5 open the search. Collapsing before expanding reopens the view
				// even when it is already open. The tag records the search type: 1 for tab 0, 5
				// for tab 4 and 4 for tab 5, consistent with the hints in getTitleForType. Any
				// other tab is reported as not handled.
				boolean processed = true;
				if (tabIndex == 0) {
					MenuItemCompat.collapseActionView(searchItem);
					MenuItemCompat.expandActionView(searchItem);
					searchView.setQueryHint(getResources().getString(R.string.msg_input_desc));
					searchView.setTag(Integer.valueOf(1));
				} else if (tabIndex == 4) {
					MenuItemCompat.collapseActionView(searchItem);
					MenuItemCompat.expandActionView(searchItem);
					searchView.setQueryHint(getResources().getString(R.string.title_wubicode));
					searchView.setTag(Integer.valueOf(5));
				} else if (tabIndex == 5) {
					MenuItemCompat.collapseActionView(searchItem);
					MenuItemCompat.expandActionView(searchItem);
					searchView.setQueryHint(getResources().getString(R.string.title_cangjiecode));
					searchView.setTag(Integer.valueOf(4));
				} else {
					processed = false;
				}
				return processed;
			}
		});
	}

	private void bindViews() {
		try {
			// bind tab bar
			tabBar = (DictTabBar) findViewById(R.id.duyin_index_tab_bar);
			actionBar = getSupportActionBar();
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			listView = (ListView) findViewById(R.id.duyin_index_listview);
			sideBar = (SideBar) findViewById(R.id.duyin_index_sidebar);

			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			positionView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
			positionView.setVisibility(View.INVISIBLE);
			// The overlay is neither focusable nor touchable, so it never takes input from the
			// list beneath it; it starts out invisible.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(positionView, lp);
		} catch (Exception e) {
			// Any failure during binding is logged and swallowed, which leaves the later fields
			// null.
			Log.e("LexiconApp", e.getMessage());
		}
	}

	private void setupSearch() {
		// Starts on search type 1 with its matching hint.
		searchView.setTag(Integer.valueOf(1));
		searchView.setQueryHint(getTitleForType(1));
		searchView.setSubmitButtonEnabled(true);
		SearchQueryListener listener = new SearchQueryListener(this, searchItem);
		searchView.setOnQueryTextListener(listener);
	}

	private void initExtras() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Order matters here: the listeners and the list setup use the views that bindViews
			// looks up.
			setContentView(R.layout.duyin_index_activity);
			bindViews();
			setupListeners();
			setupList();
			initExtras();
		} catch (Exception e) {
			Log.e("LexiconApp", e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.normal, menu);
		// Runs after onCreate, so the tab listener's searchItem and searchView are only set from
		// this point on.
		searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		setupSearch();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if ((session != null)) {
				session.close();
			}
			// Removes the overlay window that bindViews added.
			windowManager.removeView(positionView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the new intent.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		// Opens MoreFunctionActivity; every other item falls through to the default handling.
		case R.id.action_more:
			Intent more = new Intent(DuyinIndexActivity.this, MoreFunctionActivity.class);
			startActivity(more);
			break;

		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}
		return processed;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (duyinType == 2) {
				tabBar.setTabHighlight(3);
				actionBar.setTitle(getResources().getString(R.string.title_zhuyinlist));
			} else {
				tabBar.setTabHighlight(2);
				actionBar.setTitle(getResources().getString(R.string.title_pinyinlist));
			}
			// Collapses any open search when the activity returns to view; any exception in this
			// block is ignored.
			MenuItemCompat.collapseActionView(searchItem);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			if ((session != null)) {
				session.close();
			}
		} catch (Exception e) {
		}
	}
}
