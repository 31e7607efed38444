/*
 * Asks the user whether to download content, then downloads it. onCreate shows a splash and
 * refreshes the server version on a worker thread, then hands off to the UI thread to show the
 * size prompt from noContentDialog. Yes checks the network, storage and free space, then starts
 * DownloadContentTask with a progress dialog. When the task completes, onDownloadTaskCompleted
 * saves the version and reopens ContentDownloadManager. No, or a network failure dialog, just
 * finishes the activity.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

public class ContentDownloadActivity extends BaseDownloadTaskActivity {
	private ProgressDialog mDownloadProgress = null;
	private DownloadContentTask mDownloadTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DebugLog.appendToDebugLog( "No content exists - need to download\n" );
		
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		
		LinearLayout view = new LinearLayout( this );
		view.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT ) );
		view.setBackgroundDrawable( getResources().getDrawable( app.drawable_droid_splash() ) );
		setContentView( view );

		setContentView( view );
		
		// updateServerVersion runs off the UI thread. The prompt is shown through downloadContent,
		// whose handler was created with the activity on the main thread and so delivers on the
		// main looper.
		Thread runThread = new Thread(new Runnable() {
				public void run() {

				ContentUtilities.updateServerVersion(ContentDownloadActivity.this);

				// handle alert views from the UI side using the Handler
				downloadContent.sendEmptyMessage(0);
			}
		});
		runThread.start();
	}

	/**
	 * Dismisses the progress dialog if it is still up and stores ContentUtilities.serverVersion as
	 * the current content version. It then relaunches ContentDownloadManager and finishes, so the
	 * manager's readiness check runs again against the new content.
	 */
	public void onDownloadTaskCompleted() {
		try
		{
			// Failure to cancel the dialog is only logged, so the version save and relaunch below
			// still happen.
			if(
				mDownloadProgress != null &&
				mDownloadProgress.isShowing()
			)
			{
				mDownloadProgress.cancel();
			}
		}
		catch(
			Exception ex
		)
		{
			ex.printStackTrace();
			DebugLog.appendToDebugLog(
				"Caught exception in ContentDownloadActivity - trying to dismiss download progress. Message: " +
				ex.getMessage() +
				"\n"
			);
		}

		TorraLorAppSettings.sharedInstance(this).setCurrentContentVersion(ContentDownloadActivity.this, ContentUtilities.serverVersion);

		// go back to the download content manager
		Intent mainIntent = new Intent(ContentDownloadActivity.this, ContentDownloadManager.class);
		startActivity(mainIntent);

		finish();
	}

	// Create runnable for posting
	private Handler downloadContent = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = noContentDialog();
			AlertDialog alert = builder.create();
			alert.show();
		} 
	};

	/**
	 * The server size is in bytes and is rounded half up into MB or KB. For example, 15,728,640
	 * bytes gives 15.0 MB and the large-download text with "15". 3,565,158 bytes gives about 3.4
	 * MB and "3 MB". 524,288 bytes gives 0.5 MB and "512 KB" in the small text.
	 */
	private AlertDialog.Builder noContentDialog() {
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();

		final float height = ContentUtilities.serverContentDownloadSize(ContentDownloadActivity.this);
		final float downloadSize = height / (1024 * 1024);
		String message = "";
		
		// Only downloads of 10 MB or more use string_no_content_alert; smaller ones use the small
		// variant and fill its <<MB>> placeholder with the unit.
		if (downloadSize >= 10) {

			String sizeString = "" + (int) (downloadSize + 0.5);
			message = getResources().getString(app.string_no_content_alert()).replace("<<200>>", sizeString);
		}  else if (downloadSize < 1) {
			String sizeString = "" + (int) (downloadSize * 1024 + 0.5);
			String message1 = getResources().getString(app.string_no_content_alert_small());
			message = message1.replace("<<200>>",  sizeString).replace("<<MB>>", "KB");
		} else {
			String sizeString = "" + (int) (downloadSize + 0.5);
			String message1 = getResources().getString(app.string_no_content_alert_small());
			message = message1.replace("<<200>>", sizeString).replace("<<MB>>", "MB");
		}
		
		return new AlertDialog.Builder(ContentDownloadActivity.this).setIcon(app.drawable_alert_dialog_icon()).setTitle("Content Download").setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final TorraLorApplication app = (TorraLorApplication) getApplicationContext();
				final String mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + app.projectRootPath();

				try
				{
					// Wi-Fi allows a download of any size, while mobile data is accepted only
					// below 10 MB. The same 10 MB bound decides which failure dialog appears
					// below.
					if(
						haswifi() ||
						(
							downloadSize < 10 && // change this to 100 to not alert a user to switch from 3g to wi-fi
							has3G()
						)
					)
					{
						// Check for writable external storage card
						if( ContentUtilities.verifyWritable( ContentDownloadActivity.this ))
						{
							// now, lets check to ensure that we have enough room for the download
							int extraSpace = ContentUtilities.getExtraSpaceRequired(((int)height), ContentDownloadActivity.this);
							// A result of 0 means there is enough room; any other value goes to
							// notEnoughSpaceDialog instead of starting the download.
							if( extraSpace == 0 )
							{
								DebugLog.appendToDebugLog( "starting content download task\n" );
								// The dialog must exist before the task is built, because
								// mDownloadProgress is passed into its constructor.
								initializeProgressDialog( (int)height );
								// kick off download task
								mDownloadTask = new DownloadContentTask(
									ContentDownloadActivity.this,
									mDownloadProgress,
									ContentUtilities.serverContentDownloadUrl( ContentDownloadActivity.this ),
									mediaPath,
									null
								);
								// Shown before execute so the dialog is on screen before the task
								// can report progress.
								mDownloadProgress.show();
								mDownloadTask.execute();
							}
							else
							{
								AlertDialog.Builder builder = ContentUtilities.notEnoughSpaceDialog(ContentDownloadActivity.this, extraSpace);
								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					}
					else if( downloadSize < 10 )
					{
						// Below 10 MB with neither Wi-Fi nor mobile data, so the general
						// no-network message is used.
						AlertDialog.Builder builder = noNetworkDialog();
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						// At 10 MB or more without Wi-Fi this appears even when mobile data is
						// connected.
						AlertDialog.Builder builder = noWifiDialog();
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				catch(
					Exception e
				)
				{
					// Exceptions from the checks or from starting the task are only printed; the
					// prompt is already dismissed and the activity stays open.
					e.printStackTrace();
				}
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			// Declining closes the activity without downloading or saving a version.
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
	}

	// initialize the progress dialog object
	private void initializeProgressDialog( int maxSize ) {
		// Built only once; later calls keep the existing dialog and its first maximum.
		if(
			mDownloadProgress == null
		) {
			// The maximum is in kilobytes: 5,242,880 bytes gives setMax(5120).
			mDownloadProgress = new ProgressDialog(ContentDownloadActivity.this);

			mDownloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDownloadProgress.setMessage(
				"Downloading Application Content"
			);
			// Not cancelable, so the user cannot close it during a download; only
			// onDownloadTaskCompleted cancels it.
			mDownloadProgress.setCancelable(false);
			// progress maximum in kilobytes
			mDownloadProgress.setMax( maxSize / 1024 );
		}
	}

	private boolean haswifi() {
		// A device whose brand is "generic" counts as an emulator and always reports Wi-Fi. On
		// other devices, missing Wi-Fi info falls through to return false.
		boolean isEmulator = "generic".equals(android.os.Build.BRAND.toLowerCase());

		if (!isEmulator) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni != null) {
				return ni.isAvailable() && ni.isConnected();
			}
		}

		return isEmulator;
	}

	/**
	 * Missing mobile network info counts as no connection.
	 */
	private boolean has3G() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null) {
			return ni.isAvailable() && ni.isConnected();
		}
		return false;
	}

	/**
	 * Pressing OK finishes the activity, ending the download flow.
	 */
	private AlertDialog.Builder noNetworkDialog() {
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();

		return new AlertDialog.Builder(this).setIcon(app.drawable_alert_dialog_icon()).setTitle("No Network Available").setMessage(app.string_network_not_found_alert()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
	}

	/**
	 * Pressing OK finishes the activity, so the user must restart with Wi-Fi to download large
	 * content.
	 */
	private AlertDialog.Builder noWifiDialog() {
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();

		return new AlertDialog.Builder(this).setIcon(app.drawable_alert_dialog_icon()).setTitle("No Wi-Fi Network").setMessage(app.string_wifi_not_found_alert()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
	}
}
