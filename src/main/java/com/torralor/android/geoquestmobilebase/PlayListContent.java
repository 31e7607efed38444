/*
 * Wraps a location content entry whose dictionary holds a "Tracks" list, and returns the names of
 * those tracks.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayListContent extends LocationContent {


	final static String kTracksKey = "Tracks";
	final static String kTrackName = "TrackName";

	/**
	 *
	 * @param context
	 * @param contentPath
	 *            The path to the play list content to be loaded
	 */
	public PlayListContent(Context context, String contentPath) {
		this(context, contentPath, null);
	}

	public PlayListContent(Context context, String contentPath, Map<String, Object> dictionary) {
		super(context, contentPath, dictionary);
	}
	
	
	
	/**
	 * Builds a new list on each call, reading "TrackName" from each track map in order, so a track
	 * without that key gives a null entry. The "Tracks" entry must be present, because size() is
	 * called on it directly.
	 */
	ArrayList<String> getTracks() {
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String,Object>> tracks = (ArrayList<HashMap<String,Object>>) mDictionary.get(kTracksKey);
		
		ArrayList<String> trackNames = new ArrayList<String>(); 
		for(int index = 0; index < tracks.size(); ++index)
		{
			String thisTrackName = (String) tracks.get(index).get(kTrackName);
			trackNames.add(thisTrackName);
		}
		
		return trackNames;
	}
	

	
	

}
