/*
 * Shows a splash screen and asks the user whether to download a content update. On "Yes", a worker
 * thread checks that the SD card is writable and that a network is up, then fetches an update-info
 * plist. It stores the download URL, delete list and size in fields, and posts to
 * startUpdateHandler. That handler runs on the main thread: it weighs the network against the
 * size, checks free space, then starts DownloadContentTask behind a progress dialog.
 * onDownloadTaskCompleted records the server version and opens ContentDownloadManager; "No"
 * records the refusal and opens it with a launch flag.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

public class ContentUpgradeActivity extends BaseDownloadTaskActivity
{
	/**
	 * Full URL of the update file, built on the worker thread before startUpdateHandler is
	 * messaged and read only inside that handler.
	 */
	private String mUpgradeDownloadPath;
	/**
	 * Paths listed under "DeleteItems" in the update info, or null when that key is absent; handed
	 * unchanged to DownloadContentTask.
	 */
	private List<String> mDeleteFiles = null;
	/**
	 * Update size in bytes, from "UpdateSize" or 1024 when the key is missing; it drives both the
	 * wifi rule and the progress bar maximum.
	 */
	private int mUpdateSize;
	private ProgressDialog mDownloadProgress;
	
	/**
	 * Built without an explicit Looper, so it runs on the thread that created the activity; this
	 * lets the worker thread trigger dialogs and the download task there.
	 */
	private Handler startUpdateHandler = new Handler() {
		// Blocks the download when there is no wifi and either the size is at least 10*1024*1024 =
		// 10,485,760 bytes or there is no mobile data. For example, 4 MB over mobile data
		// proceeds, while 12 MB over mobile data gets the wifi dialog.
		public void handleMessage(Message msg) {
			/* Check for network availability before starting the update. */
			if (!haswifi() && (mUpdateSize >= 10*1024*1024 || !has3G())) {
				// A size under 10 MB can only reach this branch when mobile data is also down, so
				// no network exists at all.
				if (mUpdateSize < 10*1024*1024) {
					AlertDialog.Builder builder = noNetworkDialog();
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					/* Larger updates can only be downloaded via wifi. */
					AlertDialog.Builder builder = noWifiDialog();
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				// Any nonzero result stops the download, and that value is passed on to the
				// insufficient-space dialog.
				int extraSpaceNeeded = ContentUtilities.getExtraSpaceRequired(mUpdateSize, ContentUpgradeActivity.this);
				if (extraSpaceNeeded != 0) {
					/* Insufficient storage. */
					DebugLog.appendToDebugLog("Insufficient space - please free up some space " +
							"somewhere before installing\n");
					AlertDialog.Builder builder = ContentUtilities.notEnoughSpaceDialog(ContentUpgradeActivity.this,extraSpaceNeeded);
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Reuses the existing dialog if the handler fires again, so only one progress
					// bar is ever created.
					if (mDownloadProgress == null) {
						/* Start the download progress bar running. */
						mDownloadProgress = new ProgressDialog(ContentUpgradeActivity.this);
						mDownloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mDownloadProgress.setMessage("Downloading Content");
						mDownloadProgress.setCancelable(false);
						// The maximum is in kilobytes, e.g. 5,242,880 bytes gives 5120; a size
						// under 1024 bytes gives 0.
						mDownloadProgress.setMax(mUpdateSize / 1024);
					}
					
					TorraLorApplication app = (TorraLorApplication) getApplicationContext();
					// Target directory is the external storage root followed by the application's
					// project root path.
					String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + app.projectRootPath();
					DownloadContentTask downloadTask = new DownloadContentTask(ContentUpgradeActivity.this, 
							mDownloadProgress, mUpgradeDownloadPath, rootPath,
							mDeleteFiles);
					// The dialog is shown before execute so the task has a visible bar to update
					// from the start.
					mDownloadProgress.show();
					downloadTask.execute();						
				}
			}
		}
	};
	
	/**
	 * Lets the worker thread raise the no-network dialog on the main thread.
	 */
	private Handler noNetworkHandler = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = noNetworkDialog();
			AlertDialog alert = builder.create();
			alert.show();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		
		LinearLayout splashView = new LinearLayout(this);
		splashView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Splash background stays visible behind every dialog this activity shows.
		splashView.setBackgroundDrawable(getResources().getDrawable(app.drawable_droid_splash()));	
		
		setContentView(splashView);
		
		/* Query the user to see if they want to upgrade. */
		AlertDialog.Builder contentUpdateDialogBuilder = updateContentDialog();
		// Everything else in the activity starts from this dialog's buttons.
		AlertDialog contentUpdateDialog = contentUpdateDialogBuilder.create();
		contentUpdateDialog.show();
	}
	
	@Override
	public void onDownloadTaskCompleted() {
		// Cancelling can throw if the window is already gone; the error is logged and the version
		// update and navigation still run.
		try {
			if (mDownloadProgress != null && mDownloadProgress.isShowing()) {
				mDownloadProgress.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.appendToDebugLog("Caught exception in ContentUpgradeActivity - trying to dismiss download progress. Message: "
					+ ex.getMessage() + "\n");
		}
		
		// Stores ContentUtilities.serverVersion as the installed version, which must therefore
		// already be set when the task completes.
		TorraLorAppSettings.sharedInstance(this).setCurrentContentVersion(this, 
				ContentUtilities.serverVersion);
		
		// Unlike the decline path, no "launch" extra is added here.
		Intent mainIntent = new Intent(ContentUpgradeActivity.this, ContentDownloadManager.class);
		startActivity(mainIntent);
		ContentUpgradeActivity.this.finish();
	}
	
	private AlertDialog.Builder updateContentDialog() {
		DebugLog.appendToDebugLog("called updateContentDialog\n");
		
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();

		return new AlertDialog.Builder(this)
		.setIcon(app.drawable_alert_dialog_icon())
		.setTitle("Content Download")
		.setMessage(app.string_update_content_alert())
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Network and storage checks run off the main thread; results return only through
				// the two handlers.
				Thread thread = new Thread(new Runnable() {

					public void run() {
						// If the card is not writable, the URL is null, or the plist lacks
						// "UpdateFile", the thread ends with no dialog and the splash screen
						// stays.
						try {
							DebugLog.appendToDebugLog("Update content = yes\n");
							
							/*
							 * Check to see whether we have write access to the SD card. We need to
							 * be able to write to the SD card.
							 */
							if (ContentUtilities.verifyWritable(ContentUpgradeActivity.this)) {
								String updateUrl = ContentUtilities.serverContentUpdateInfoUrl(ContentUpgradeActivity.this);
								if (updateUrl != null) {
									/*
									 * Check whether we have network connectivity. Do not even attempt
									 * to download the update info file if we have no network.
									 */
									if (!haswifi() && !has3G()) {
										noNetworkHandler.sendEmptyMessage(0);										
									} else {
										/*
										 * Download the update info file. Only proceed if we get it,
										 * successfully parse it, and it names an update file.
										 */
										HashMap<String,Object> updateInfo = ContentUtilities.plistFromURL(ContentUpgradeActivity.this,updateUrl);				
										if (updateInfo != null && updateInfo.containsKey("UpdateFile")) {
											String updateFile = (String) updateInfo.get("UpdateFile");
											assert (updateFile != null);
											// Concatenates the project download URL, the server
											// name, a slash and the file name taken from the
											// plist.
											mUpgradeDownloadPath = app.projectDownloadURL() + app.projectServerName() + "/" + updateFile;
											mDeleteFiles = (updateInfo.containsKey("DeleteItems")?
													((List<String>) updateInfo.get("DeleteItems")):null);
											// The value is read as any Number and truncated to
											// int, so a long size over Integer.MAX_VALUE would
											// wrap.
											mUpdateSize = (updateInfo.containsKey("UpdateSize")?
													((Number) updateInfo.get("UpdateSize")).intValue():1024);
											startUpdateHandler.sendEmptyMessage(0);
										} 
									}
								}
							}
						} catch (Exception ex) {
							// Any failure, including a wrong type in the plist, is logged and the
							// debug log is sent; no dialog follows.
							ex.printStackTrace();
							DebugLog.appendToDebugLog("Caught exception in ContentUpgradeActivity.updateContentDialog. Message: " + ex.getMessage() + "\n");
							DebugLog.sendDebugLog(ContentUpgradeActivity.this);
						}
					}

				});
				thread.start();
			}

		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				DebugLog.appendToDebugLog("Update content = no\n");
				
				// Save that the user has declined the content update.
				TorraLorAppSettings.sharedInstance(ContentUpgradeActivity.this).setDeclinedContentUpdate(ContentUpgradeActivity.this, true);
				// The "launch" flag marks that the user skipped the update and is passed to
				// ContentDownloadManager.
				Bundle bundle	= new	Bundle();
				bundle.putBoolean("launch", true);
				Intent mainIntent = new Intent(ContentUpgradeActivity.this, ContentDownloadManager.class);
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
				ContentUpgradeActivity.this.finish();
			}
		});
	}
	
	/**
	 * Returns true only for a wifi network that is both available and connected, or for the
	 * "generic" brand.
	 */
	private boolean haswifi() {
		boolean connected = false;
		
		/* The emulator is treated as having wifi. */
		if ("generic".equals(Build.BRAND.toLowerCase())) {
			connected = true;
		} else {
			/* Check for connectivity before installing. */
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (network != null && network.isAvailable() && network.isConnected()) {
				connected = true;
			}
		}
		
		return connected;
	}
	
	/**
	 * Checks the mobile network type with the same available-and-connected test as haswifi.
	 */
	private boolean has3G() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (network != null && network.isAvailable() && network.isConnected());
	}
	
	/*
	 * Construct a dialog to request that the user enable network connectivity in order to 
	 * install the new content. Dismissing it closes this activity.
	 */
	private AlertDialog.Builder noNetworkDialog() {
		// Pressing OK only finishes this activity; unlike the decline path, no other activity is
		// started.
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();		
		return new AlertDialog.Builder(ContentUpgradeActivity.this)
		.setIcon(app.drawable_alert_dialog_icon())
		.setTitle("No Network Available")
		.setMessage(app.string_network_not_found_alert())
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ContentUpgradeActivity.this.finish();
			}
		});
	}	

	/*
	 * Construct another dialog to request wifi connectivity (used for larger downloads).
	 */
	private AlertDialog.Builder noWifiDialog() {
		// Shown only for updates of 10 MB or more when wifi is absent but mobile data may be up.
		final TorraLorApplication app = (TorraLorApplication) getApplicationContext();		
		return new AlertDialog.Builder(ContentUpgradeActivity.this)
		.setIcon(app.drawable_alert_dialog_icon())
		.setTitle("No Wi-Fi Network")
		.setMessage(app.string_wifi_not_found_alert())
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ContentUpgradeActivity.this.finish();
			}
		});
	}	

	
	
}
