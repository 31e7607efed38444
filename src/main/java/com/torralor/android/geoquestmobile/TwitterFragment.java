/*
 * Subclass of the base TwitterFragment, created through a factory that stores the content path in
 * the arguments, which gives the base class this app's layout and view ids for the list screen and
 * its items.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;

public class TwitterFragment extends com.torralor.android.geoquestmobilebase.TwitterFragment {

	 static TwitterFragment newInstance(String contentPath) {
		    TwitterFragment f = new TwitterFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}
	
	protected int id_Twitter_Layout() { return R.id.Twitter_Layout; } 
	
	/**
	 * These item-view id methods are public, unlike the protected layout methods, so classes
	 * outside the fragment's hierarchy can call them.
	 */
	public int id_screenName() { return R.id.screenName; } 
	
	public int id_tweetDate() { return R.id.tweetDate; } 
	
	public int id_tweetImage() { return R.id.tweetImage; } 
	
	public int id_tweetInfo() { return R.id.tweetInfo; } 
   

	protected int id_tweetList() { return R.id.tweetList; } 
	
	protected int layout_twitter_layout() { return R.layout.twitter_layout; } 
	
	public int layout_twitter_list_item() { return R.layout.twitter_list_item; } 
}
