/*
 * Provides a landing page's video name, button content, poster and child groups from the inherited
 * dictionary, and loads its description from description.txt under the content path. The
 * description and the group list are built on first request and cached in fields, so later calls
 * return the same objects.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LandingPageContent extends LocationContent {
	static final String kVideoKey = "Video";
	static final String kContentKey = "Content";
	String mDescriptionText = null;
	ArrayList<LocationContentGroup> mChildGroups = null;
	public LandingPageContent(Context context, String locationPath) {
		this(context, locationPath, null);
	}
	public LandingPageContent(Context context, String locationPath, Map<String, Object> dictionary) {
		super(context, locationPath, dictionary);
	}
	String getVideoName() {
		return (String) mDictionary.get(kVideoKey);
	}
	String getButtonContent() {
		return (String) mDictionary.get(kContentKey);
	}
	/**
	 * Cached only after a non-null read; if the file read yields null, the next call reads the
	 * file again.
	 */
	String getDescriptionText(Context context) {
		if(mDescriptionText == null) {
			mDescriptionText = ContentUtilities.textFromFile(context, mContentPath + "/description.txt");
		}
		return mDescriptionText;
	}
	/**
	 * True only for a non-null, non-empty Video entry; hasContent applies the same test to the
	 * Content entry.
	 */
	boolean hasVideo() {
		String video = getVideoName();
		boolean result = false;
		if(video != null && video.length() != 0) {
			result = true;
		}
		return result;
	}
	boolean hasContent() {
		String content = getButtonContent();
		boolean result = false;
		if(content != null && content.length() != 0) {
			result = true;
		}
		return result;
	}

		/**
		 * Returns null when the Poster entry is missing or empty; otherwise the name goes through
		 * imageNameFilter and is resolved under this content's path.
		 */
		public Bitmap getPoster(Context context) {
		Bitmap result = null;
		String posterName =  (String) mDictionary.get("Poster");
		if(posterName != null && posterName.length() > 0) {
			String posterPath = mContentPath + "/" + imageNameFilter(posterName);
			result = ContentUtilities.getBitmapFromContentPath(context, posterPath);
		}
		return result;
	}
	/**
	 * Each map in the Groups array becomes one LocationContentGroup, in the same order. With no
	 * Groups entry the result is an empty list, not null, and because the list is built once,
	 * later dictionary changes are not reflected.
	 */
	ArrayList<LocationContentGroup> getChildGroups() {
		if(mChildGroups == null) {
			mChildGroups = new ArrayList<LocationContentGroup>();
			ArrayList<HashMap<String, Object>> groupArray = (ArrayList<HashMap<String, Object>>) mDictionary.get("Groups");
			if(groupArray != null) {
				for(int index = 0; index < groupArray.size(); index++) {
					HashMap<String, Object> groupDict = groupArray.get(index);
					LocationContentGroup newGroup = new LocationContentGroup(groupDict);
					mChildGroups.add(newGroup);
				}
			}
			mChildGroups.trimToSize();
		}
		return mChildGroups;
	}
}
