/*
 * Shows the support e-mail form full-screen. On first creation, onCreate adds an
 * EmailSupportFragment to R.id.simple_fragment and hands it the launching intent's extras as its
 * arguments. Unlike the content screens, it does not set the ContentUtilities asset manager.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

/**
 * Hosts the support e-mail form; the extras that DebugLog sends become the fragment's arguments.
 */
public class EmailSupportActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because features cannot be requested after the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_stack);

	    if (savedInstanceState == null) {
		   Fragment newFragment = new EmailSupportFragment();
		   // The intent's extras bundle becomes the argument bundle, or null when the intent
		   // carries no extras.
		   newFragment.setArguments(getIntent().getExtras());

		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		   ft.add(R.id.simple_fragment, newFragment).commit();
	    }
	}

}
