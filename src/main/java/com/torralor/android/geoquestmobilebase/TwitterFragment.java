/*
 * Shows a list of tweets for a data-feed content item whose path comes in the fragment arguments.
 * onCreate resolves the content and starts a background download through TwitterParser while a
 * modal progress dialog is up, and onCreateView inflates the subclass layout and keeps the list
 * view. The worker thread posts its result to the main-thread handler, which fills the list
 * through a TwitterAdapter and dismisses the dialog.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class TwitterFragment extends TweetFragment {

	private ListView mTweetList = null;
    private ArrayList<TwitterTweet> mTweets = null;
    private ProgressDialog mBusy;
	private DataFeedContent mTourContent;
    /**
     * Created with the fragment on the UI thread, so runnables posted from the download thread run
     * where views may be touched.
     */
    final Handler mHandler = new Handler();
    
    protected abstract int layout_twitter_layout();
    protected abstract int id_Twitter_Layout();
    protected abstract int id_tweetList();
  	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (null != args) {
			String contentPath = args.getString("contentPath");
			// The cast assumes the path names a DataFeedContent; displayParseResults later needs
			// mTweetList, which only onCreateView sets.
			mTourContent = (DataFeedContent)LocationContentManager.contentLocationByPath(getActivity(), contentPath);	
			parseDataFeed(mTourContent.getSourceURL());
		}	

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		// Inflate the layout for this fragment
		View containerView = inflater.inflate(layout_twitter_layout(), container, false);
		
		mTweetList = (ListView) containerView .findViewById(id_tweetList());
		// Without arguments mTourContent stays null and no background is set.
		if (null != mTourContent) {
			LinearLayout contentView = (LinearLayout)containerView .findViewById(id_Twitter_Layout());
			BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
			contentView.setBackgroundDrawable(bg);
		}
		
		return containerView;
	}
	

	/**
	 * The dialog's window goes with the activity, so it is dismissed here and not by a download
	 * that ends later.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBusy != null) mBusy.dismiss();
	}

    private void parseDataFeed(String feedUrl) {

    	final String rssurl = feedUrl;
		
		mBusy = ProgressDialog.show(getActivity(), "Downloading", "Accessing data feed...", true, false);
		
        Thread t = new Thread () {
        	public void run () {
        		try {
        	        TwitterParser parser = new TwitterParser();
					mTweets = parser.parse(rssurl);					
					mHandler.post(new Runnable() { 
						public void run() { 
							// A screen left or rotated meanwhile has dismissed the dialog and needs
							// no results.
							if (isAdded()) displayParseResults(mTweets);
							mBusy.dismiss();
						};
					});

        		} catch (Exception e) {
        			// Both texts are captured as finals for the posted runnable; toString is
        			// logged first because getMessage can be null.
        			final String errmsg = e.getMessage();
        			final String errmsgFull = e.toString();
        			mHandler.post(new Runnable() {
        				public void run() {
        					mBusy.dismiss();
        					Log.e("TwitterFragment", errmsgFull != null ? errmsgFull : errmsg);
        				}
        			});
                }  
        	}
        };
        t.start();    	
    }
    
    
    void displayParseResults(ArrayList<TwitterTweet> parseResults) {

        // TwitterParser returns null instead of throwing when download or parsing fails, so
        // parseResults can be null here.
        TwitterAdapter adapter = new TwitterAdapter(this, parseResults);
        mTweetList.setAdapter(adapter);
        
     }
	
}
