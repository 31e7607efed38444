/*
 * Content item whose page file is the "File" entry of the inherited dictionary, cast to String;
 * the two-argument constructor passes a null dictionary.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class WebPageContent extends LocationContent {
	
	static final String kFileKey = "File";
	
    public WebPageContent(Context context, String sContent)  {
    	this(context, sContent, null);
    }

    public WebPageContent(Context context, String sPath, Map<String, Object> dictionary) {
		super(context, sPath, dictionary);
	}

    String getFile() { 
    	return (String) mDictionary.get(kFileKey) ;
    }

}
