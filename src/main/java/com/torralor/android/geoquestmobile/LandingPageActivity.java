/*
 * Shows a landing page fragment on a screen with no title bar. It stores the asset manager in
 * ContentUtilities, inflates the fragment container and, on first creation only, adds a
 * LandingPageFragment built from the launching intent's contentPath extra.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;

public class LandingPageActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentUtilities.assetManager = getAssets();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_stack);

 

        // Skipped on re-creation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
        	Intent myIntent = getIntent();
	        Bundle bundle = myIntent.getExtras();
	        // No extras means no fragment is added.
	        if (bundle != null) {
	        	String contentPath =  bundle.getString("contentPath");

	        	Fragment newFragment = LandingPageFragment.newInstance(contentPath);
        	
		        // Add the fragment to the activity.
		        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        ft.add(R.id.simple_fragment, newFragment).commit();
		        
	        }
        }

    }

}
