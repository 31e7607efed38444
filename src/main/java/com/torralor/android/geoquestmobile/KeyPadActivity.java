/*
 * Shows a keypad fragment on a portrait-only screen with no title bar. It builds the fragment from
 * the contentPath extra of the launching intent, and it stores the app's asset manager in
 * ContentUtilities first.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;

public class KeyPadActivity extends SherlockFragmentActivity {
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentUtilities.assetManager = getAssets();
        // Window features have to be requested before setContentView, and the platform enforces
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_stack);


        // On re-creation the fragment manager restores the existing fragment by itself, so adding
        // one again here would put a duplicate in simple_fragment.
        if (savedInstanceState == null) {
        	Intent myIntent = getIntent();
	        Bundle bundle = myIntent.getExtras();
	        // Without extras no fragment is added and the container stays empty. A missing
	        // contentPath key yields null, which is passed on unchanged.
	        if (bundle != null) {
	        	String contentPath =  bundle.getString("contentPath");
	        	Fragment newFragment = KeyPadFragment.newInstance(contentPath);
        	
	        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        ft.add(R.id.simple_fragment, newFragment).commit();
		     
	        	
	        }
        }
        
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only for configuration changes the activity is declared to handle itself, and it
		// reasserts portrait orientation each time.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}


}
