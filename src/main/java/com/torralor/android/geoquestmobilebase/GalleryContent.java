/*
 * Gives typed access to a gallery location's values in the inherited mDictionary; the two-argument
 * constructor passes a null dictionary up.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class GalleryContent extends LocationContent {
	
	// ----- keys
	static String kSmallPathKey = "SmallPath";
	static String kSearchTermsKey = "SearchTerms";
	static String kCaptionsKey = "Captions";
	// -----
	
	public GalleryContent(Context context, String locationPath) {
		this(context, locationPath, null);
	}

	public GalleryContent(Context context, String locationPath, Map<String, Object> dictionary) {
		super(context, locationPath, dictionary);
	}

	/**
	 * Each getter casts the stored value, so a value of another type under its key throws
	 * ClassCastException.
	 */
	String getSmallPath() {
		return (String) mDictionary.get(kSmallPathKey);
	}
	public String getSearchTerms() {
		return (String) mDictionary.get(kSearchTermsKey);
	}
	boolean doCaptions() {
		Boolean doCaptions = (Boolean) mDictionary.get(kCaptionsKey);
		return doCaptions;
	}

}
