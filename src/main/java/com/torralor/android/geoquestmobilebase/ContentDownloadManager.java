/*
 * Splash activity that decides whether content is ready before the app starts. Each resume posts
 * getContent after 500 ms. Asset-based content, or delivered expansion files, go to startApp,
 * which launches the root activity and finishes. Otherwise the XAPK downloader activity is opened,
 * and coming back resumes this activity and repeats the check. A RESULT_OK from a started activity
 * closes this one.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.torralor.android.geoquestmobilebase.xapk.XAPKContentUtilities;

public class ContentDownloadManager extends BaseDownloadTaskActivity {
	private TorraLorApplication mApp;
	private ProgressDialog mProgress;

	// dismisses the progress dialog if one is showing
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Setup failures are written to the debug log and sent with sendDebugLog, and the activity
		// carries on with whatever setup finished.
		try {
			mApp = (TorraLorApplication) getApplicationContext();

			// The log is cleared first, so any log sent later starts from this launch.
			DebugLog.clearDebugLog();

			DebugLog.appendToDebugLog(
					"\nContentDownloadManager.onCreate\n");

			// set some basics for the new activity

			LinearLayout splashView = new LinearLayout(this);
			splashView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			splashView.setBackgroundDrawable(getResources().getDrawable(
					mApp.drawable_droid_splash()));

			setContentView(splashView);

			DebugLog.appendToDebugLog(
					"ContentDownloadManager.onCreate - setup splash view\n");

			// load up our HTTP
			HttpManager.loadHttp();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.appendToDebugLog(
					"Caught exception in ContentDownloadManager.onCreate. Message: " +
					e.getMessage() +
					"\n");

			DebugLog.sendDebugLog(this);
		}
	}

	@Override
	protected void onStart() {
		Log.e("ContentDownloadManager", "Called onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.e("ContentDownloadManager", "Called onResume");
		super.onResume();

		DebugLog.appendToDebugLog(
				"ContentDownloadManager.onResume\n");

		// Posted on every resume rather than once in onCreate, so returning from the downloader
		// runs the content check again.
		try {
			// post a delayed request to get content
			getContent.sendMessageDelayed(Message.obtain(getContent), 500);
		}
		catch( Exception e )
		{
			DebugLog.appendToDebugLog(
					"Threw an exception in ContentDownloadManager.onResume - trying to setup storage location and get content. Message" +
					e.getMessage() +
					"\n");
			e.printStackTrace();

			DebugLog.sendDebugLog(this);
		}
	}

	@Override
	protected void onPause() {
		Log.e("ContentDownloadManager", "Called onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e("ContentDownloadManager", "Called onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("ContentDownloadManager", "Called onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a result of -1 (RESULT_OK) closes this activity
		if (resultCode == -1) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// memory warning handler
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	Handler getContent = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DebugLog.appendToDebugLog("ContentDownloadManager.getContent\n");

			// Asset-based content needs no download, so the app starts at once.
			if (mApp.isContentAssetBased()) {
				startApp.sendMessage(Message.obtain(startApp));
			} else {
				if (XAPKContentUtilities.expansionFilesDelivered(ContentDownloadManager.this)) {
					startApp.sendMessage(Message.obtain(startApp));
				} else {
					// Started without finishing this activity, so when the downloader closes,
					// onResume posts getContent again.
					Intent mainIntent = new Intent(ContentDownloadManager.this, mApp.getXAPKDownloaderActivity());
					startActivity(mainIntent);
				}
			}
		};
	};

	// Create runnable for posting
	Handler startApp = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// spawn the root activity
			Intent mainIntent = new Intent(ContentDownloadManager.this, mApp.getRootActivity());
			// Finished, so that back from the root activity leaves the app rather than resuming
			// this one, which would start the root activity again.
			startActivity(mainIntent);
			finish();
		}
	};

	/**
	 * Routed through the same startApp handler, so a finished download starts the app the same way
	 * as ready content.
	 */
	public void onDownloadTaskCompleted() {
		// start the app
		startApp.sendMessage(Message.obtain(startApp));
	}

	/**
	 * Builds the missing-SD-card alert; its OK button finishes this activity.
	 */
	private AlertDialog.Builder noExternalCardDialog() {
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();

		return new AlertDialog.Builder(ContentDownloadManager.this).setIcon(app.drawable_alert_dialog_icon()).setTitle("No SD Card").setMessage(app.string_no_card_alert()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
	}
}
