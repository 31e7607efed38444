/*
 * Content item whose video name is the "Video" entry of the inherited dictionary, cast to String;
 * the two-argument constructor passes a null dictionary.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class VideoContent extends LocationContent {
	
	static final String kVideoKey = "Video";
	
    public VideoContent(Context context, String sContent)  {
    	this(context, sContent, null);
    }
    	
    public VideoContent(Context context, String sPath, Map<String, Object> dictionary) {
		super(context, sPath, dictionary);
	}

    String getVideoName() { 
    	return (String)mDictionary.get(kVideoKey) ;
    }

}
