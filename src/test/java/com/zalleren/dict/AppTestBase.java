/*
 * A base for Robolectric tests that clears static caches after each test and helps wait for
 * results posted to the main looper. query turns the asynchronous BaseDictionary.query into a
 * blocking call. It builds a ParseResult from the code and word, captures the list the listener
 * receives, and runs the main looper until that list arrives or ten seconds pass.
 */
package com.zalleren.dict;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalleren.dict.page.HomePageBuilder;
import com.zalleren.dict.storage.AppSettings;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.ParseResult;
import com.zalleren.dict.storage.ResultListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric keeps static fields between tests, while each test gets a new Application (which
 * loads the config and settings again): the caches that hold the old one are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@After
	public void dropCachedSingletons() throws Exception {
		// Cleared so that the next test's Application builds fresh settings instead of reusing the
		// previous one's.
		setStatic(AppSettings.class, "instance", null);
		setStatic(HomePageBuilder.class, "cachedTemplate", null);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField sees only fields declared on the given class, not inherited ones; a
		// renamed field throws NoSuchFieldException and fails the test.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, where background searches post their results, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check so that results already posted are delivered.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Sleeps between checks so background work can finish and post its results; after
			// about 10000 ms, fail throws AssertionError.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** BaseDictionary.query with a ParseResult of the given code, waiting for its listener. */
	protected static List<DictEntry> query(BaseDictionary dict, int code, String word, int limit, int offset)
			throws Exception {
		ParseResult parsed = new ParseResult();
		parsed.setCode(code);
		parsed.setWord(word);
		// A one-element array lets the anonymous listener store the result, since a captured local
		// variable cannot be reassigned.
		final Object[] got = new Object[1];
		dict.query(new ResultListener() {
			@Override
			public void onResult(long token, List<DictEntry> list) {
				got[0] = list;
			}
		}, 1L, parsed, limit, offset);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A listener called with a null list never satisfies this check, so the wait ends
				// in a timeout.
				return got[0] != null;
			}
		});
		@SuppressWarnings("unchecked")
		List<DictEntry> list = (List<DictEntry>) got[0];
		return list;
	}
}
