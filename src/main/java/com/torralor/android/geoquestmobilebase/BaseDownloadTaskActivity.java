package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that runs a DownloadContentTask and is told when it ends.
 */
public abstract class BaseDownloadTaskActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// these screens can be the first of a process; content reads need the asset manager
		ContentUtilities.assetManager = getAssets();
	}

	/**
	 * Implemented by each screen; this is how the screen learns that the DownloadContentTask has
	 * ended.
	 */
	public abstract void onDownloadTaskCompleted();
}
