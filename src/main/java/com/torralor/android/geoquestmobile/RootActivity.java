/*
 * Abstract base activity that sets up a title-less portrait screen with the shared fragment
 * container. It installs this app's resource providers into static fields of the base MenuManager
 * and LocationUtilities. Because those fields are static, they keep the providers set by the most
 * recently created activity.
 */
package com.torralor.android.geoquestmobile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

public abstract class RootActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentUtilities.assetManager = getAssets();	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_stack);
		
		// Because the provider is an inner class, an outer MenuManager, and on the next line an
		// outer LocationUtilities, is created only to own it.
		com.torralor.android.geoquestmobilebase.MenuManager.sResourceProvider = (new MenuManager()).new MenuManagerResourceProvider();
		com.torralor.android.geoquestmobilebase.LocationUtilities.sResourceProvider = (new LocationUtilities()).new LocationUtilitiesResourceProvider();
		
	}

}
