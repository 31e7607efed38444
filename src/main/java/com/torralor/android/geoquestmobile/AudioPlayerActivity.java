/*
 * Shows one audio player full-screen. onCreate shares the asset manager through the static
 * ContentUtilities field, removes the title bar and inflates fragment_stack. On first creation
 * only, it adds an AudioPlayerFragment built from the intent's "contentPath" extra into
 * R.id.simple_fragment.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

/**
 * Full-screen host for a single audio player fragment.
 */
public class AudioPlayerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the fragment is created so that the fragment, added below, finds the asset
		// manager already in place.
		ContentUtilities.assetManager = getAssets();	
		// This must precede setContentView; a window feature requested after the content is set is
		// refused by the platform.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_stack);

	    // A non-null state means the activity is being recreated and the fragment manager brings
	    // back the existing fragment, so nothing is added.
	    if (savedInstanceState == null) {
		   Intent myIntent = getIntent();
		   Bundle bundle = myIntent.getExtras();
		
     	   // Without extras no fragment is added; a missing "contentPath" key alone passes null to
     	   // newInstance.
     	   if (bundle != null) {
     		   Fragment newFragment = AudioPlayerFragment.newInstance(bundle.getString("contentPath"));

     		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
     		   ft.add(R.id.simple_fragment, newFragment).commit();
     		}
	    }
	}

}
