/*
 * Loads a Facebook page or group stream and shows it as a tweet list. onCreate resolves a
 * DataFeedContent from the contentPath argument and passes its source URL to parseDataFeed. When a
 * session exists, parseDataFeed shows a progress dialog and starts a worker thread: buildQuery
 * makes a JSON multiquery, FacebookParser runs it through fb_request, and the result is stored in
 * mTweets. That result is posted through mHandler to displayParseResults, which attaches a
 * TwitterAdapter to the list found in onCreateView. Without a session the method calls fb_login
 * instead and fetches nothing.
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

import org.json.JSONArray;

public abstract class FacebookFragment extends TweetFragment {	
	/**
	 * These are the permission names requested through fb_login when no session exists.
	 */
	private static String[] PERMISSIONS = new String[] {"offline_access", "read_stream", "publish_stream"};
	
	abstract protected int layout_facebook_layout();
	abstract protected int id_Facebook_Layout();
	abstract protected int id_tweetList();
	abstract protected boolean fb_isLoggedIn();
	abstract protected void fb_login(String appId, String[] permissions);
	abstract public JSONArray fb_request(Bundle parameters);

	protected ListView mTweetList = null;

	protected ProgressDialog mBusy;
	
	protected ArrayList<TwitterTweet> mTweets = null;
	
	/**
	 * The handler is created on the thread that constructs the fragment, so runnables posted from
	 * the worker thread run on that thread's looper, where the list and dialog are updated.
	 */
	final Handler mHandler = new Handler();
	
	public  DataFeedContent mTourContent;

	/**
	 * Together with a "facebookgroup" data type, this flag selects the stream query that takes
	 * posts from anyone on the source rather than only from the source itself.
	 */
	protected boolean mIncludeFans = true;
	
	protected String getSourceURL() {
		return mTourContent.getSourceURL();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			String contentPath = args.getString("contentPath");
			mTourContent = (DataFeedContent)LocationContentManager.contentLocationByPath(getActivity(), contentPath);
			mIncludeFans = true;
			// The download starts here, before any view exists, and its results reach the list
			// later through the posted runnable.
			parseDataFeed(mTourContent.getSourceURL());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(layout_facebook_layout(), container, false);
		mTweetList = (ListView) v.findViewById(id_tweetList());

		if (mTourContent != null) {
			LinearLayout ll = (LinearLayout) v.findViewById(id_Facebook_Layout());
			BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
			ll.setBackgroundDrawable(bg);
		}

		return v;
	}
	
	protected String buildQuery(String feedUrl) {
		
		String queryStreamNoFans = String.format("SELECT message, comments, likes, actor_id , app_id, created_time, post_id, app_data, action_links, attachment, comments, permalink FROM stream WHERE actor_id=%s AND source_id=%s LIMIT 50",feedUrl,feedUrl);
		String queryStreamPlusFans = String.format("SELECT message, comments, likes, actor_id , app_id, created_time, post_id, app_data, action_links, attachment, comments, permalink FROM stream WHERE source_id=%s LIMIT 50",feedUrl);
		
		String queryNamePic = "SELECT id, name, username, url, pic_square FROM profile WHERE id IN (SELECT actor_id FROM #queryStream)";
		String queryAppName = "SELECT app_id, display_name FROM application WHERE app_id IN (SELECT app_id FROM #queryStream)";

		// The || operator binds before ?:, so this is true when the data type is "facebookgroup"
		// or mIncludeFans is set.
		boolean includeFans = (mTourContent.getDataType().compareTo("facebookgroup")==0) || mIncludeFans ? true : false;

		
		// The keys name each query so the others can refer to its rows, as with #queryStream.
		// FacebookParser later reads the result sets back by these same names.
		String queryStream = String.format(
				"{ \"queryStream\":\"%s\", \"queryNamePic\":\"%s\", \"queryAppName\":\"%s\" }",
				includeFans ? queryStreamPlusFans : queryStreamNoFans,
				queryNamePic,
				queryAppName
				);
		boolean isID = true;
		try {
			// A feed such as "12345" parses as a number and is used directly as actor_id and
			// source_id. A feed such as "somepage" throws here, which clears isID and leads to the
			// username lookup below.
			Long.parseLong(feedUrl,10);
		}
		catch(Exception e) {
			isID = false;
		}

		// Non-numeric feeds are user names, so resolve the id first
		if (!isID) {
			String queryUserID = String.format("SELECT id,username FROM profile WHERE username='%s'", feedUrl);
			queryStreamNoFans = "SELECT message, comments, likes, actor_id , app_id, created_time, post_id, app_data, action_links, attachment, comments, permalink FROM stream WHERE actor_id IN (SELECT id FROM #queryUserID) AND source_id IN (SELECT id FROM #queryUserID) LIMIT 50";
			queryStreamPlusFans = "SELECT message, comments, likes, actor_id , app_id, created_time, post_id, app_data, action_links, attachment, comments, permalink FROM stream WHERE source_id IN (SELECT id FROM #queryUserID)  LIMIT 50";
			
			queryStream = String.format(
					"{ \"queryUserID\":\"%s\", \"queryStream\":\"%s\", \"queryNamePic\":\"%s\", \"queryAppName\":\"%s\" }",
					queryUserID,
					includeFans ? queryStreamPlusFans : queryStreamNoFans,
					queryNamePic,
					queryAppName
					);
		}
		return queryStream;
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

	protected void parseDataFeed(final String rssurl)
	{
		Thread t = new Thread() {			
			public void run() {
		        try {
		        	FacebookParser parser = new FacebookParser(FacebookFragment.this);
		        	mTweets = parser.parse(buildQuery(rssurl));

		            // Now that we've got the stories, display them in the ListView.
		        	mHandler.post(new Runnable() {
						public void run() {
							// A screen left or rotated meanwhile has dismissed the dialog and needs
							// no results.
							if (isAdded()) displayParseResults(mTweets);
							mBusy.dismiss();
						}
					});

		        } catch (Exception e) {
		        	final String errmsg = e.getMessage();
		        	final String errmsgFull = e.toString();
		            mHandler.post(new Runnable() {
						public void run() {
							mBusy.dismiss();
							Log.e("FacebookFragment", errmsgFull != null ? errmsgFull : errmsg);							
						}
					});
		        }				
			};
		};
		
		if (fb_isLoggedIn()) {
			// The dialog is created before the thread starts, so both posted runnables find mBusy
			// set when they dismiss it.
			mBusy = ProgressDialog.show(getActivity(), "Downloading", "Accessing data feed...", true, false);
			t.start();
		}
		else {
			final TorraLorApplication application = (TorraLorApplication) getActivity().getApplicationContext();
			fb_login(application.fb_AppId(), PERMISSIONS);
		}
	}
	
	/**
	 * Runs on the handler's thread and replaces any adapter the list already had.
	 */
	void displayParseResults(ArrayList<TwitterTweet> parseResults) {
		TwitterAdapter adapter = new TwitterAdapter(this, parseResults);
		mTweetList.setAdapter(adapter);
	}
}
