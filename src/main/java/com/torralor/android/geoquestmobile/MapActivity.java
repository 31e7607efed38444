/*
 * Hosts a map fragment for the launching intent's content path. The fragment is added on first
 * creation only, with that path as its tag.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MapActivity extends SherlockFragmentActivity {
	 
	/**
	 * Set only on first creation. After re-creation it stays null while the restored fragment
	 * lives in the fragment manager.
	 */
	private MapFragment newFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stack);
        
    	Intent myIntent = getIntent();
		// The intent must carry extras with a contentPath string. These asserts check this only
		// when Java assertions are enabled.
		assert myIntent != null;
        Bundle bundle = myIntent.getExtras();
		assert bundle   != null;

        String contentPath =  bundle.getString("contentPath");
        assert contentPath != null;
        
        if (savedInstanceState == null) {
            newFragment = MapFragment.newInstance(contentPath);
            
            getSupportFragmentManager().beginTransaction()
            	.add(R.id.simple_fragment,newFragment,contentPath)
            	.commit();
        }
        
    }
}
