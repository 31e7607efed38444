package com.torralor.android.geoquestmobile;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import org.json.JSONArray;

/**
 * Supplies this app's layout and view IDs to the shared Facebook feed fragment, and signs in and
 * queries through the Facebook session.
 */
public class FacebookFragment extends com.torralor.android.geoquestmobilebase.FacebookFragment {

	/**
	 * Each fragment instance creates its own Facebook object, so a recreated fragment gets a new
	 * one.
	 */
	private final Facebook mFacebook = new Facebook();

	 /**
	  * The path is kept in arguments so it survives fragment recreation.
	  */
	 static FacebookFragment newInstance(String contentPath) {
		    FacebookFragment f = new FacebookFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}

	protected int layout_facebook_layout() { return R.layout.facebook_layout; }

	protected int id_Facebook_Layout() { return R.id.Facebook_Layout; }

	/**
	 * The feed rows use the twitter list and list item resources.
	 */
	protected int id_tweetList() { return R.id.tweetList; }

	public int layout_twitter_list_item() { return R.layout.twitter_list_item; }

	public int id_screenName() { return R.id.screenName; }

	public int id_tweetDate() { return R.id.tweetDate; }

	public int id_tweetImage() { return R.id.tweetImage; }

	public int id_tweetInfo() { return R.id.tweetInfo; }

	protected boolean fb_isLoggedIn() {
		return mFacebook.isSessionValid();
	}

	/**
	 * Once signed in, the feed is read again.
	 */
	protected void fb_login(String appId, String[] permissions) {
		mFacebook.authorize(appId, permissions, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// The callback can arrive after the fragment is detached; getActivity() is then
				// null and the reload is skipped.
				if (getActivity() != null) parseDataFeed(getSourceURL());
			}
		});
	}

	/**
	 * Returns null, not an empty array, when the request or the JSON parse fails, so callers must
	 * check for null.
	 */
	public JSONArray fb_request(Bundle parameters) {
		try {
			return new JSONArray(mFacebook.request(parameters));
		} catch (Exception e) {
			Log.e("FacebookFragment", "fb_request: " + e);
			return null;
		}
	}
}
