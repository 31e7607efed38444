/*
 * Fragment base whose subclasses supply the tweet row layout and view ids that TwitterAdapter
 * inflates and fills.
 */
package com.torralor.android.geoquestmobilebase;

import android.support.v4.app.Fragment;

public abstract class TweetFragment extends Fragment
{
	public abstract int layout_twitter_list_item();
	public abstract int id_screenName();
	public abstract int id_tweetDate(); 
	public abstract int id_tweetImage();
	public abstract int id_tweetInfo();

}
