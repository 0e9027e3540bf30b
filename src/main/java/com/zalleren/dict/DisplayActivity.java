/*
 * Single screen that swaps three views according to the intent's extras: a message, a result list,
 * or an entry page in a WebView. handleIntent parses the keyword and either renders one entry page
 * directly or starts an asynchronous dictionary query whose answer fills a WordAdapter list. A
 * clicked row or page link opens another DisplayActivity. Each request stamps requestTime so that
 * only the latest answer reaches the list. listOverPage lets Back return from an idiom list to the
 * page beneath it. Shown entries go into the history store, and history rows can be removed in
 * place.
 */
package com.zalleren.dict;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleren.dict.page.CiyuPageBuilder;
import com.zalleren.dict.page.HanziPageBuilder;
import com.zalleren.dict.page.HomePageBuilder;
import com.zalleren.dict.page.HtmlRenderer;
import com.zalleren.dict.page.PageRenderer;
import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictData;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.DictStore;
import com.zalleren.dict.storage.ParseResult;
import com.zalleren.dict.storage.QueryParser;
import com.zalleren.dict.storage.ResultListener;

import java.util.List;

import org.hisand.zidian.zhs.pro.R;

/**
 * Shows what the extras ask for: keyword and search_type (QueryParser's types) give an entry page,
 * a result list or a message; search_type 7 lists the history; no keyword shows the home page.
 */
public class DisplayActivity extends ActionBarActivity {

	/**
	 * Passed to query as the row count with offset 0, so one page is read from the start.
	 */
	private static final int PAGE_SIZE = 500;
	private TextView messageView;
	private ListView listView;
	private WebView webView;
	private WordAdapter adapter;
	/**
	 * Token of the newest search; answers carrying another token are ignored.
	 */
	private long requestTime;
	// Set while a link's idiom list covers the page it came from: Back shows that page again.
	private boolean listOverPage;

	/**
	 * Both callbacks delete, because word and idiom rows call onRemove and character rows call
	 * onAction.
	 */
	private ActionListener recordsListener = new ActionListener() {
		@Override
		public void onRemove(DictEntry entry) {
			removeRecord(entry);
		}

		@Override
		public void onAction(DictEntry entry) {
			removeRecord(entry);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_activity);
		messageView = (TextView) findViewById(R.id.display_message);
		listView = (ListView) findViewById(R.id.display_listview);
		webView = (WebView) findViewById(R.id.display_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the app's own links itself.
				return openLink(url);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row opens its name as a new general search on another screen.
				openEntry(((DictEntry) parent.getItemAtPosition(position)).getName());
			}
		});
		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The tone buttons start this screen with REORDER_TO_FRONT, which brings an open one here.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onBackPressed() {
		if (listOverPage) {
			listOverPage = false;
			show(webView);
		} else {
			super.onBackPressed();
		}
	}

	private void handleIntent(Intent intent) {
		String keyword = intent.getStringExtra("keyword");
		int searchType = intent.getIntExtra("search_type", 1);
		// A new request drops any list-over-page state, so Back then leaves as usual.
		listOverPage = false;
		// Type 7, the history, needs no keyword; any other type with a blank keyword gets the home
		// page.
		if (searchType != 7 && (keyword == null || keyword.trim().length() == 0)) {
			getSupportActionBar().setTitle(R.string.title_home);
			showPage(new HomePageBuilder(this, null, getString(R.string.home_fallback_word)).render());
			return;
		}
		ParseResult result = new QueryParser().parse(searchType, keyword);
		int code = result.getType();
		// Code 109 is the parser's history result; any other code titles the screen with the
		// keyword.
		getSupportActionBar().setTitle(code == 109 ? getString(R.string.title_history) : keyword);
		// Codes of 900 and up are parse failures. Code 100 with a word free of % goes straight to
		// its page, while patterns and other codes become a list.
		if (code >= 900) {
			showMessage(getString(R.string.msg_invalid_query));
		} else if (code == 100 && result.getWord().indexOf('%') < 0) {
			showEntry(result.getWord());
		} else {
			String dictType = AppConfig.getInstance().getDictType();
			search(dictType, BaseDictionary.create(dictType, this, false, true), result);
		}
	}

	/**
	 * Lists the dictionary's results for the parsed query; the history (code 109) gets the
	 * saved-record rows with their remove buttons.
	 */
	private void search(final String adapterType, BaseDictionary dictionary, ParseResult result) {
		final boolean records = (result.getType() == 109);
		// Example: a search at time t1, then one at t2; t1's late answer fails the time check and
		// is dropped.
		final long token = System.currentTimeMillis();
		requestTime = token;
		showMessage(getString(R.string.msg_loading));
		dictionary.query(new ResultListener() {
			@Override
			public void onResult(long time, List<DictEntry> list) {
				// Only the newest request's answer is shown.
				if (time != requestTime) {
					return;
				}
				if (list == null || list.size() == 0) {
					showMessage(getString(R.string.msg_no_result));
					return;
				}
				// The cast needs create to return a WordAdapter, as ChengyuAdapter is.
				adapter = (WordAdapter) ResultAdapter.create(adapterType, DisplayActivity.this, new DictData(list));
				if (records) {
					// Only the history list gets remove buttons.
					adapter.setActionListener(recordsListener);
				}
				listView.setAdapter(adapter);
				show(listView);
			}
		}, token, result, PAGE_SIZE, 0);
	}

	private void removeRecord(DictEntry entry) {
		// The record is removed from the store by name first, then from the shown list; adapter is
		// the one set by the last search.
		DictStore.open(this, true).deleteItem(entry.getName());
		adapter.remove(entry);
	}

	/**
	 * The entry page: words by CiyuPageBuilder, traditional records by HtmlRenderer, other
	 * characters by HanziPageBuilder. A shown entry goes into the history.
	 */
	private void showEntry(String name) {
		DictEntry entry = null;
		try {
			entry = BaseDictionary.create(AppConfig.getInstance().getDictType(), this, false, true).queryEntry(name);
		} catch (Exception e) {
			Log.e("LexiconApp", "" + e.getMessage());
		}
		// A word without rows comes back with its name alone: nothing was found.
		if (entry == null || (entry.getName().length() > 1 && ((CharRecord) entry).getMeanings().isEmpty())) {
			showMessage(getString(R.string.msg_no_result));
			return;
		}
		PageRenderer renderer;
		// Names longer than one character are words; single characters are split by the CharRecord
		// traditional flag.
		if (entry.getName().length() > 1) {
			renderer = new CiyuPageBuilder();
		} else if (((CharRecord) entry).isTraditional()) {
			renderer = new HtmlRenderer();
		} else {
			renderer = new HanziPageBuilder();
		}
		// bindItem stores the page on the entry, so getHtml below reads what the renderer built.
		renderer.bindItem(entry);
		showPage(entry.getHtml());
		// Saved only after the page is shown, so a failed lookup never reaches the history.
		DictStore.open(this, true).saveItem(entry, true);
	}

	private void openEntry(String name) {
		Intent intent = new Intent(this, DisplayActivity.class);
		intent.putExtra("keyword", name);
		intent.putExtra("search_type", 1);
		intent.putExtra("source", getPackageName());
		startActivity(intent);
	}

	/**
	 * Page links: hisand:// and exampledict:// with hanzi/X, ciyu/X, chengyu/X and cang/T. Other
	 * links load as usual.
	 */
	private boolean openLink(String url) {
		int start = url.indexOf("://");
		String scheme = (start < 0) ? "" : url.substring(0, start);
		if (!"hisand".equals(scheme) && !"exampledict".equals(scheme)) {
			return false;
		}
		// Split by hand: a Uri would read "chengyu/?X?" as a query string.
		String rest = url.substring(start + 3);
		int slash = rest.indexOf('/');
		String kind = (slash < 0) ? rest : rest.substring(0, slash);
		String arg = (slash < 0) ? "" : Uri.decode(rest.substring(slash + 1));
		if ("hanzi".equals(kind) || "ciyu".equals(kind)) {
			openEntry(arg);
		} else if ("chengyu".equals(kind)) {
			listChengyu(arg);
		} else if ("cang".equals(kind)) {
			// Only the setting changes; the shown page is not rebuilt here.
			AppSettings.getInstance().setCangType(arg);
		}
		// Any link in the two schemes is consumed, even one of an unknown kind, so the WebView
		// never loads it.
		return true;
	}

	private void listChengyu(String name) {
		ParseResult result = new ParseResult();
		// The query keeps the name as typed. The word below turns each run of ASCII or full-width
		// question marks into one %, so X?? becomes X%.
		result.setQuery(name);
		// "?X?" asks for the idioms holding X: the like pattern %X%.
		result.setWord(name.replaceAll("[?？]+", "%"));
		result.setCode(100);
		getSupportActionBar().setTitle(name);
		// Set only when an entry page lies under the list; from a message or another list, Back
		// finishes as usual.
		listOverPage = (webView.getVisibility() == View.VISIBLE);
		// Idiom links always query the chengyu dictionary, whatever dictionary type is configured.
		search("chengyu", BaseDictionary.create("chengyu", this, false, true), result);
	}

	private void showPage(String html) {
		// The font size is read again for every page, so a changed setting applies to the next
		// one.
		webView.getSettings().setDefaultFontSize(AppSettings.getInstance().getFontSize());
		webView.loadDataWithBaseURL(AppConfig.getInstance().getBaseUrl(), html, "text/html", "utf-8", null);
		show(webView);
	}

	private void showMessage(String text) {
		messageView.setText(text);
		show(messageView);
	}

	private void show(View view) {
		messageView.setVisibility(view == messageView ? View.VISIBLE : View.GONE);
		listView.setVisibility(view == listView ? View.VISIBLE : View.GONE);
		webView.setVisibility(view == webView ? View.VISIBLE : View.GONE);
	}
}
