/*
 * Settings row showing whether the database sits on the device or on external storage, with a
 * button that moves it to the other place. A click runs DatabaseMover behind a progress dialog. On
 * success the view flips its inSdcard flag, saves it to AppSettings and relabels itself; on
 * failure it only shows a toast.
 */
package com.zalleren.dict;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleren.dict.query.DatabaseMover;
import com.zalleren.dict.storage.AppSettings;

import org.hisand.zidian.zhs.pro.R;

public class DbLocationItemView extends LinearLayout {
	private TextView titleView;
	private Button actionButton;
	private final String logTag = "DictApp";
	/**
	 * Mirrors the stored setting: read at construction and changed only after a successful move.
	 */
	private boolean inSdcard = false;
	ProgressDialog progressDialog;

	public DbLocationItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.db_location_listitem, this, true);
		titleView = (TextView) findViewById(R.id.dblocation_title);
		actionButton = (Button) findViewById(R.id.dblocation_button);
		bindListeners();
		// initialize state 
		inSdcard = AppSettings.getInstance().isDbInSdCard();
		setDbInSdcard(inSdcard);
	}

	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void saveDbLocation(boolean flag) {
		AppSettings.getInstance().setDbInSdCard(flag);
	}

	private void bindListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				moveDatabase();
			}
		});

	}

	private void moveDatabase() {
		try {
		// Captured as final so the callback still knows the starting location after inSdcard
		// changes.
		final boolean current = inSdcard;
		String message = "";
	
		if (current) {
			message = getContext().getResources().getString(R.string.move_to_mobile);
		} else {
			
			message = getContext().getResources().getString(R.string.move_to_sdcard);
			// Moving to external storage needs the media mounted; otherwise a toast is shown and
			// no mover is built.
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				message = getContext().getResources().getString(R.string.no_sdcard);
				showToast(message);
				return;
			}
		}


		// The mover is given the opposite of the current location.
		DatabaseMover mover = new DatabaseMover(getContext(), !current);
		progressDialog = ProgressDialog.show(getContext(), "", message);
		mover.setOnMoveListener(new DatabaseMover.OnMoveListener() {

			@Override
			public void onMoved(boolean res) {
			
				try {
				progressDialog.dismiss();
				if (res) {
					
					// On success a second mover, built with the old location, is prepared before
					// the flag flips.
					DatabaseMover helper = new DatabaseMover(getContext(), current);
					helper.prepare();
					// toggle sdcard flag
					inSdcard = !current;
					saveDbLocation(inSdcard);
					String msg = "";
					if (current) {
						msg = getContext().getResources().getString(R.string.success_move_to_mobile);
					} else {
						msg = getContext().getResources().getString(R.string.success_move_to_sdcard);
					}
					setDbInSdcard(inSdcard);
					showToast(msg);
				} else {
					String msg = getContext().getResources().getString(R.string.failed_move_db);

					showToast(msg);
				}
				} catch (Exception ex) {
					Log.e(logTag, ex.getMessage());
				}
			}
		});
		// The listener is attached before prepare and start so it is in place when the move
		// finishes.
		mover.prepare();
		mover.start();
		} catch (Exception ex) {
			Log.e(logTag, ex.getMessage());
		}
	}

	/**
	 * Changes only the two labels; saving the location is left to saveDbLocation.
	 */
	private void setDbInSdcard(boolean flag) {
		if (!flag) {
			actionButton.setText(getContext().getResources().getString(R.string.move_to_sdcard));
			titleView.setText(getContext().getResources().getString(R.string.setting_db_mobile));
			
		} else {
			actionButton.setText(getContext().getResources().getString(R.string.move_to_mobile));
			titleView.setText(getContext().getResources().getString(R.string.setting_db_sdcard));
		}
	}
}
