/*
 * Portrait, title-less activity that shows a single PlayListFragment for the "contentPath" intent
 * extra in the R.id.simple_fragment container.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

public class PlayListActivity extends FragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentUtilities.assetManager = getAssets();	
		// requestWindowFeature has to come before setContentView, or the platform throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_stack);

	    // Only a fresh start adds the fragment; after recreation the fragment manager restores the
	    // existing one, and adding it again would stack a second copy.
	    if (savedInstanceState == null) {
		   Intent myIntent = getIntent();
		   Bundle bundle = myIntent.getExtras();
		
     	   // Without extras nothing is added and the container stays empty; a bundle without the
     	   // key passes a null path to the fragment.
     	   if (bundle != null) {
     		   Fragment newFragment = PlayListFragment.newInstance(bundle.getString("contentPath"));

     		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
     		   ft.add(R.id.simple_fragment, newFragment).commit();
     		
     		}
	    }
	}
	

}
