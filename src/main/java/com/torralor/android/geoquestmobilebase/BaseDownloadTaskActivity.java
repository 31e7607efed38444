package com.torralor.android.geoquestmobilebase;

import android.app.Activity;

/**
 * An activity that runs a DownloadContentTask and is told when it ends.
 */
public abstract class BaseDownloadTaskActivity extends Activity {

	public abstract void onDownloadTaskCompleted();
}
