/*
 * Base activity that reports its lifecycle to the TorraLorApplication. Each start enables the
 * application's alarm and each stop disables it. Each resume records this activity as the
 * application's current activity, which getCurrentActivity reads back. The context is cast to
 * TorraLorApplication, so any other application class throws ClassCastException here.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			// Paired with disableAlarm in onStop. The application counts these calls, so when one
			// activity starts another, the old onStop after the new onStart leaves it enabled.
			app.enableAlarm();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registering on resume rather than on create means the recorded activity is the one that
		// most recently came to the foreground.
		setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			Log.e("TorralorMobileBase", "BaseActivity - onStop called from " + this.getClass().getName());
			app.disableAlarm();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setCurrentActivity(BaseActivity baseActivity) {
		TorraLorApplication app = (TorraLorApplication) getApplicationContext();
		if (app != null) {
			Log.e("TorralorMobileBase",
					"BaseActivity - setCurrentActivity - activity: " + baseActivity.getClass().getSimpleName());
			app.setCurrentActivity(baseActivity);
		}
	}

	/**
	 * Returns whichever activity last registered through setCurrentActivity, which may be a
	 * different activity from this one; null when the application context is null.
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
