package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * The root screen: the list of the content's root items.
 */
public class TourRootActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on first creation; on recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.simple_fragment, new TourRootFragment()).commit();
		}
	}
}
