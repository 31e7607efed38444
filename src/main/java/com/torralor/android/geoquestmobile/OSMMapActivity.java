/*
 * Hosts an OSMMapFragment for the content path passed in the intent and forwards trackball events
 * to it. The fragment is added only on a fresh start, because after recreation the fragment
 * manager restores it.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class OSMMapActivity extends SherlockFragmentActivity {
	
	
	private OSMMapFragment mFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_stack);   
		
		Intent myIntent = getIntent();
		// Java asserts run only when assertions are enabled, so these lines document the required
		// "contentPath" extra rather than enforce it.
		assert myIntent != null;
		Bundle bundle = myIntent.getExtras();
		assert bundle != null;
		String contentPath = bundle.getString("contentPath");	
		assert contentPath != null;
		
		
		if (savedInstanceState == null) {
		    mFragment = OSMMapFragment.newInstance(contentPath); 
		    		
		    // The content path also serves as the fragment's tag.
		    getSupportFragmentManager()
	        .beginTransaction()
			.add(R.id.simple_fragment, mFragment, contentPath)
			.commit();
		    
		} 
	}
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
		// mFragment is only set when the activity was created fresh
		if (mFragment == null)
			return super.onTrackballEvent(event);
		return mFragment.onTrackballEvent(event);
	}

}
