/*
 * Builds a portrait screen whose action bar holds one tab per entry of a multi-location content
 * item, which is looked up by the "contentPath" intent extra. onCreate loads that item through
 * LocationContentManager and asks it for its tab content. It gives each supported entry a
 * MultiLocationTabListener, which creates or reattaches that entry's fragment in the shared
 * R.id.simple_fragment container when its tab is selected. getListenerForLocation decides which
 * entries are supported. The selected tab index is saved in onSaveInstanceState and restored at
 * the end of onCreate, after every tab has been added.
 */
package com.torralor.android.geoquestmobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;
import com.torralor.android.geoquestmobilebase.DataFeedContent;
import com.torralor.android.geoquestmobilebase.GalleryContent;
import com.torralor.android.geoquestmobilebase.LocationContent;
import com.torralor.android.geoquestmobilebase.LocationContentManager;
import com.torralor.android.geoquestmobilebase.MultiLocationContent;
import com.torralor.android.geoquestmobilebase.tContentType;

import java.util.ArrayList;

public class MultiLocationTabBarActivity extends SherlockFragmentActivity  {

    /**
     * Bundle key for the selected tab index; onSaveInstanceState writes it and onCreate reads it
     * back with a default of 0.
     */
    private static final String PREFS_SELECTED_TAB = "PREFS_SELECTED_TAB";	
	
	private ActionBar mActionBar = null;
	
	/**
	 * The multi-location item loaded from the content path; it stays null when the intent has no
	 * extras or no "contentPath" string.
	 */
	private MultiLocationContent mTourContent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Publishes this activity's assets through a static field of ContentUtilities before any
		// content is loaded below.
		ContentUtilities.assetManager = getAssets();	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_stack);
		Intent myIntent = getIntent();
		Bundle bundle = myIntent.getExtras();
		
     if (bundle != null) {
			String contentPath = bundle.getString("contentPath");
		
			if (contentPath != null) {
			  // The cast requires the content at this path to be a MultiLocationContent; any other
			  // type throws ClassCastException here.
			  mTourContent = (MultiLocationContent) LocationContentManager.contentLocationByPath(getBaseContext(), contentPath);	
		    }
		} 

		mActionBar = getSupportActionBar();

        if (mActionBar != null) {
        	mActionBar.setDisplayShowTitleEnabled(false);
        	mActionBar.setDisplayShowHomeEnabled(false);
        }
		
		// Switches the bar to tab navigation so the tabs added below are shown as tabs.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
	    ArrayList<LocationContent> tabContent = mTourContent.getTabContent(this);
	    
	    // pos counts only the tabs actually added, so skipped entries leave no gap: with entries A
	    // (unsupported), B and C, B goes to index 0 and C to index 1.
	    int pos = 0;
        for (LocationContent location : tabContent) {
            // The listener is null for unsupported types and search-term galleries; the action
            // bar refuses a tab without one, so such content gets no tab.
            MultiLocationTabListener<?> listener = getListenerForLocation(location);
            if (listener == null) continue;

            ActionBar.Tab newTab = mActionBar.newTab();
            
            newTab.setText(location.getTitle());
            
            newTab.setTabListener(listener);

            newTab.setIcon(new BitmapDrawable(location.getIcon(this)));
            
            // Passing false adds the tab without selecting it, so no listener fires during the
            // loop; the one selection is made after it.
            mActionBar.addTab(newTab, pos++, false);
        }   
        
        // Reselects the tab that was active before recreation, or the first tab on a fresh start;
        // that selection calls the listener's onTabSelected, which puts its fragment into the
        // container.
        if (savedInstanceState != null)
        	mActionBar.setSelectedNavigationItem(savedInstanceState.getInt(PREFS_SELECTED_TAB, 0));
        else
        	mActionBar.setSelectedNavigationItem(0);
		
	}
	
	/**
	 * Returns a new listener for a supported entry, or null in four cases: a null location, an
	 * unlisted content type, a photo gallery with search terms, or a data feed whose type matches
	 * none of the listed strings. Every supported branch builds the same listener and passes the
	 * entry's title as the fragment tag.
	 */
	public MultiLocationTabListener<?>getListenerForLocation(LocationContent tourLocation) {
		MultiLocationTabListener<?> newListener = null;
	    if (tourLocation != null) {	
			tContentType contentType = tourLocation.getContentType();	
	    	
			Log.e("ActivityFactory.ActivityForLocation", "contentType: " + contentType);
			if (contentType == tContentType.kPhotoGalleryType) {
				GalleryContent galleryContent = (GalleryContent) tourLocation;
				
				// galleries driven by search terms get no tab listener
				if (galleryContent.getSearchTerms() == null) {
					newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
				}
			}
			else if (contentType == tContentType.kWebViewType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			} 
			else if (contentType == tContentType.kMapType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			} 
			else if (contentType == tContentType.kMapKitType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			}
			else if (contentType == tContentType.kOSMMapType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			}
			else if (contentType == tContentType.kLandingPageType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			} else if (contentType == tContentType.kDataFeedType) {
				DataFeedContent feedContent = (DataFeedContent) tourLocation;
				Log.e("FragmentFactory.FragmentForLocation", "setting up DataFeed type: " + feedContent.getDataType());
				// The comparison ignores case, so "RSS" qualifies just as "rss" does.
				if (feedContent.getDataType().equalsIgnoreCase("rss")) {
					newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
				}
				else if (feedContent.getDataType().equalsIgnoreCase("twitterfeed")) {
					newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
				} else if (feedContent.getDataType().equalsIgnoreCase("facebookfanpage") ||
						   feedContent.getDataType().equalsIgnoreCase("facebookuser") ||
						   feedContent.getDataType().equalsIgnoreCase("facebookgroup")) {
					newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
					}
			}	else if (contentType == tContentType.kPlayListType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			} else if (contentType == tContentType.kAudioPlayerType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			}
			else if (contentType == tContentType.kKeyPadType) {
				newListener = new MultiLocationTabListener<Fragment>(this, tourLocation.getTitle(), tourLocation);
			}
	    }
	    
	    return newListener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the current tab index so that onCreate can reselect the same tab after
		// recreation.
		outState.putInt(PREFS_SELECTED_TAB, mActionBar.getSelectedNavigationIndex());
	}

}
