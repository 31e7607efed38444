package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;

/**
 * Shows a single GalleryFragment, either for the "contentPath" extra of a gallery item or for the
 * "webpagePath" and "selectImage" extras of a web page's gallery:// link.
 */
public class GalleryActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a static field before the fragment exists.
        ContentUtilities.assetManager = getAssets();
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_stack);

        // On recreation, the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
        	Intent myIntent = getIntent();
	        Bundle bundle = myIntent.getExtras();
	        // Started without extras, the activity shows an empty container.
	        if (bundle != null) {
	        	// Extras missing from either kind of launch are stored as null.
	        	Fragment newFragment = GalleryFragment.newInstance(bundle.getString("contentPath"));
	        	// The base fragment reads these only when there is no content path.
	        	newFragment.getArguments().putString("webpagePath", bundle.getString("webpagePath"));
	        	// getArguments() is the bundle newInstance created, so it is never null here.
	        	newFragment.getArguments().putString("selectImage", bundle.getString("selectImage"));

	        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        ft.add(R.id.simple_fragment, newFragment).commit();
	        }
        }
    }

}
