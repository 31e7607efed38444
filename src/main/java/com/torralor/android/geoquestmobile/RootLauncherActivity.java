/*
 * Abstract base launcher activity that sets up a title-less portrait screen with the shared
 * fragment container and installs this app's resource providers into static fields of the base
 * MenuManager and LocationUtilities.
 */
package com.torralor.android.geoquestmobile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

public abstract class RootLauncherActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentUtilities.assetManager = getAssets();	
		// This must precede setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_stack);
	    
		com.torralor.android.geoquestmobilebase.MenuManager.sResourceProvider = (new MenuManager()).new MenuManagerResourceProvider(); 
		com.torralor.android.geoquestmobilebase.LocationUtilities.sResourceProvider = (new LocationUtilities()).new LocationUtilitiesResourceProvider();
		
	}




}
