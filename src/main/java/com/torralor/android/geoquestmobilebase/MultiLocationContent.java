/*
 * Location model for a tabbed view whose children are other locations, read from the location
 * dictionary. The child paths listed under Items are resolved once through LocationContentManager
 * and cached, and SlidingBar is an optional flag.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * Provides the TorraLor model for a location that is a tabbed view that
 * embeds one or more other child views.
 *
 */
public class MultiLocationContent extends LocationContent {

	static final String kItemsKey = "Items";
	static String kSlidingBarKey = "SlidingBar";

	ArrayList<LocationContent> mContent = null;

	public MultiLocationContent(Context context, String locationPath, Map<String,Object> dictionary) {
		super(context, locationPath, dictionary);
	}

	/**
	 * Passes a null dictionary to the superclass.
	 */
	public MultiLocationContent(Context context, String locationPath) {
		this(context, locationPath, null);
	}

	/**
	 * A missing SlidingBar entry means false; a present one is expected to be a Boolean.
	 */
	public boolean getSlidingBar() {
		boolean result = false;
		if (mDictionary.get(kSlidingBarKey) != null) {
			Boolean hasProjCoords = (Boolean)mDictionary.get(kSlidingBarKey);
			result = hasProjCoords.booleanValue();
		}
		return result;
	}

	/**
	 * Built on the first call and reused afterwards, so later changes to the dictionary are not
	 * seen. Entries keep the order of the Items list and hold whatever contentLocationByPath
	 * returns for each path.
	 */
	public ArrayList<LocationContent> getTabContent(Context context) {
		if (mContent == null) {
			ArrayList<String> contentArray = (ArrayList<String>)mDictionary.get(kItemsKey);
			mContent = new ArrayList<LocationContent>(contentArray.size());
			for (int i = 0; i < contentArray.size(); i++) {
				String contentPath = contentArray.get(i);
				mContent.add(LocationContentManager.contentLocationByPath(context, contentPath));
			}
			mContent.trimToSize();
		}
		return mContent;
	}
}
