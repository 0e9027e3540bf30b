/*
 * Copies the database file one way, chosen once in the constructor: from the app's database folder
 * to the external storage folder, or back. The caller runs prepare, sets the listener, then calls
 * start. The copy runs on a new thread, and its boolean result is posted to the main looper. Both
 * ends come from getPath, so source and target are always the two locations of one database name.
 */
package com.zalleren.dict.query;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.zalleren.dict.storage.AppConfig;

/**
 * Copies the dictionary database between the app's database folder and the sdcard folder that
 * AppConfig names. prepare() readies the target (makes its folder, removes any copy there);
 * start() copies in the background and reports to the listener on the main thread.
 */
public class DatabaseMover {
	public interface OnMoveListener {
		void onMoved(boolean result);
	}

	private Context context;
	private boolean toSdcard;
	private OnMoveListener listener;

	public DatabaseMover(Context context, boolean toSdcard) {
		this.context = context;
		this.toSdcard = toSdcard;
	}

	/** The database file on the sdcard, or inside the app. */
	static String getPath(Context context, boolean sdcard) {
		String name = AppConfig.getInstance().getDbName();
		if (sdcard) {
			// dbDirPath is joined without separators, so it must start and end with one.
			return Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.getInstance().getDbDirPath() + name;
		}
		return context.getDatabasePath(name).getAbsolutePath();
	}

	public void setOnMoveListener(OnMoveListener listener) {
		this.listener = listener;
	}

	public void prepare() {
		File target = new File(getPath(context, toSdcard));
		target.getParentFile().mkdirs();
		target.delete();
		// A leftover journal beside the target is removed along with the file.
		new File(target.getPath() + "-journal").delete();
	}

	public void start() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				boolean result = false;
				try {
					// Opening through DbUtils first builds the internal database when it does not
					// exist yet, so the copy has a source.
					if (toSdcard) {
						// built from the shipped data if it was never opened
						DbUtils.close(new DbUtils(context).getReadableDatabase());
					}
					InputStream in = new FileInputStream(getPath(context, !toSdcard));
					OutputStream out = new FileOutputStream(getPath(context, toSdcard));
					byte[] buffer = new byte[8192];
					int n;
					// Copies 8 KB at a time until read returns -1 at the end of the file.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					result = true;
				} catch (Exception e) {
					Log.e("DictApp", "failed to move the database\n" + e.getMessage());
				}
				final boolean moved = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The listener must be set before start; it runs on the main thread.
						listener.onMoved(moved);
					}
				});
			}
		}.start();
	}
}
