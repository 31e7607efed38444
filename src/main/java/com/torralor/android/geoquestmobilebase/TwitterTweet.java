/*
 * Holds one parsed tweet: creation date, numeric id, text, source, author name and image URL
 * string, each behind a plain setter and getter pair.
 */
package com.torralor.android.geoquestmobilebase;

import java.util.Date;

public class TwitterTweet {

	public void setDate(Date created) {
		mCreated = created;
	}
	
	public Date date() {
		return mCreated;
	}

	public void setTweetId(Number tweetId) {
		mTweetId = tweetId;
	}
	
	public Number tweetId() {
		return mTweetId;
	}

	public void setText(String text) {
		mText = text;
	}
	
	public String text() {
		return mText;
	}
	
	public void setSource(String source) {
		mSource = source;
	}
	
	public String source() {
		return mSource;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String name() {
		return mName;
	}
	
	public void setImage(String image) {
		mImage = image;
	}
	
	public String image() {
		return mImage;
	}
	
	/**
	 * Package-private, so other classes in this package can also read the fields directly.
	 */
	Date mCreated;
	Number mTweetId;
	String mText;
	String mSource;
	String mName;
	String mImage;

}
