/*
 * Wraps a group dictionary holding a display name, an icon path and an Items list of content
 * paths. getContent resolves each path through LocationContentManager.contentLocationByPath on
 * first use and caches the list until dealloc clears it.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

public class LocationContentGroup {
	static final int kInitialCapacity = 10;

	static final String kGroupNameKey = "GroupName";
	static final String kGroupIconKey = "GroupIcon";
	static final String kItemsKey = "Items";

	Map<String, Object> mDictionary = null;
	ArrayList<LocationContent> mContent = null;

	public LocationContentGroup(Map<String, Object> aGroupDict) {
		mDictionary = aGroupDict;
		mContent = null;
	}

	void dealloc() {
		mDictionary = null;
		mContent = null;
	}

	String getTitle() {
		return (String) mDictionary.get(kGroupNameKey);
	}
	
	/**
	 * GroupIcon is used as the full content path, with no imageNameFilter and no folder prefix.
	 */
	Bitmap getIcon(Context aContext) {
		String aContentPath = (String) mDictionary.get(kGroupIconKey);
		return ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
	}

	ArrayList<LocationContent> getContent(Context aContext) {
		if (mContent == null) {
			mContent = new ArrayList<LocationContent>(kInitialCapacity);
			@SuppressWarnings("unchecked")
			ArrayList<String> aContentArray = (ArrayList<String>) mDictionary
					.get(kItemsKey);
			// Items must be an ArrayList of Strings; whatever each lookup returns is added
			// unchanged, in list order.
			for (int index = 0; index < aContentArray.size(); index++) {
				String aValue = aContentArray.get(index);
				mContent.add(LocationContentManager.contentLocationByPath(
						aContext, aValue));
			}
			mContent.trimToSize();
		}
		return mContent;
	}
}
