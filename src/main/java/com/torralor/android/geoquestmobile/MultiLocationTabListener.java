/*
 * Action bar tab listener that shows one location's fragment in the R.id.simple_fragment container
 * of its FragmentActivity. On first selection it finds the fragment by tag, or, failing that,
 * builds it with ActivityFactory.FragmentForLocation and adds it. Later selections reattach the
 * fragment, and unselection detaches it, so each tab keeps one fragment instance while it is
 * hidden.
 */
package com.torralor.android.geoquestmobile;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.torralor.android.geoquestmobilebase.ActivityFactory;
import com.torralor.android.geoquestmobilebase.LocationContent;

class MultiLocationTabListener<T extends Fragment> implements ActionBar.TabListener {
    
	private final static String TAG = "MultiLocationTabListener";
    private Fragment mFragment = null;
    /**
     * Held as a Context but cast to FragmentActivity in onTabSelected, so the constructor's
     * activity must be a FragmentActivity.
     */
    private Context mActivity = null;
    private LocationContent mLocation = null;
    /**
     * Tag used both to look up and to add the fragment; it must be unique among the activity's
     * fragments, or the lookup can return another tab's fragment.
     */
    private String mTag;
    
    public MultiLocationTabListener(Activity activity, String tag, LocationContent location) {
        mActivity = activity; 
        mLocation = location;
        mTag = tag;
    }
    
	/**
	 * Reselecting a tab does nothing, because its fragment is already attached.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// After recreation the fragment manager has restored the tab's fragment under its tag.
		if (mFragment == null) {
			mFragment = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag(mTag);
		}
		if (mFragment == null) {
	    	mFragment = ActivityFactory.FragmentForLocation(mActivity, mLocation);
            ft.add(R.id.simple_fragment, mFragment, mTag);
	    	} else {
         // If it exists, simply attach it in order to show it
         if (mFragment.isDetached()) {
         	  Log.d(TAG, "onTabSelected attaching fragment " + mTag);
              ft.attach(mFragment);
           } else {
         	  Log.d(TAG, "onTabSelected fragment already attached " + mTag);	  
           }
     	}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // mFragment is null only when this tab was never selected, in which case there is nothing
        // to detach.
        if (mFragment != null) {
            // Detach the fragment, because another one is being attached
            ft.detach(mFragment);
        }
	}
	
}
