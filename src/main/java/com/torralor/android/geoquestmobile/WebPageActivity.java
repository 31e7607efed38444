/*
 * Title-less activity that shows a WebPageFragment in the shared container. The fragment is built
 * from the "contentPath" extra when it is present and from the "filePath" extra otherwise. Nothing
 * is added after recreation, because the fragment manager restores the fragment.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

public class WebPageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ContentUtilities.assetManager = getAssets();	
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_stack);

		if (savedInstanceState == null) {
		  Intent myIntent = getIntent();
		  Bundle bundle = myIntent.getExtras();

		  // With no extras at all, nothing is added and the container stays empty.
		  if (bundle != null) {
			String contentPath = bundle.getString("contentPath");

			Fragment newFragment = null;

			// contentPath takes precedence: with both extras set, filePath is ignored, and with
			// neither set, newInstanceWithFilePath receives null.
			if (contentPath != null) {  			
	    		newFragment = WebPageFragment.newInstanceWithContentPath(contentPath);		
	    	}
		    else {
    		   String filePath = bundle.getString("filePath");
    		   newFragment = WebPageFragment.newInstanceWithFilePath(filePath);	
	    	}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Add the fragment then commit it to the Activity.
   		    ft.add(R.id.simple_fragment, newFragment).commit();
	    	}
		}
    }

}
