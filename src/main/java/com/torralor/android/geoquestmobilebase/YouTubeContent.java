/*
 * Content item that reads its video URL and title from the "URL" and "Title" entries of the
 * inherited dictionary, each cast to String; the two-argument constructor passes a null
 * dictionary.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class YouTubeContent extends LocationContent {

    public YouTubeContent(Context context, String sContent)  {
    	this(context, sContent, null);
    }

    public YouTubeContent(Context context, String sPath, Map<String, Object> dictionary) {
		super(context, sPath, dictionary);
	}
	
	static final String kUrlKey = "URL";
	static final String kTitleKey = "Title";
	
    String getURL() { 
    	return (String) mDictionary.get(kUrlKey) ;
    }

	@Override    
	public String getTitle() {
		return (String)mDictionary.get(kTitleKey);
	}
    
}
