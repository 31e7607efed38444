/*
 * List-based counterpart of BaseActivity with the same lifecycle hooks. Each start enables the
 * application's alarm, each stop disables it, and each resume stores this activity as the
 * application's current activity. That current activity is shared with BaseActivity subclasses, so
 * the two kinds can replace each other.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;

public class BaseListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			// Same start/stop pairing as BaseActivity. A following onStop from the previous
			// activity only takes back that activity's own count.
			app.enableAlarm();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Done on every resume, so returning to this list from another screen makes it the
		// recorded current activity again.
		setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			Log.e("TorralorMobileBase", "BaseListActivity - onStop called from " + this.getClass().getName());
			app.disableAlarm();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setCurrentActivity(BaseListActivity baseActivity) {
		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			Log.e("TorralorMobileBase", "BaseListActivity - setCurrentActivity - activity: " + baseActivity.getClass().getSimpleName());
			app.setCurrentActivity(baseActivity);
		}
	}

	/**
	 * The result comes from application-wide state and may be an activity other than this one;
	 * null if the application context is null.
	 */
	public Activity getCurrentActivity() {
		Activity activity = null;
		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			activity = app.getCurrentActivity();
		}

		return activity;
	}

}
