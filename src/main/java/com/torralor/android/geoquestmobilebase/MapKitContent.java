/*
 * Reads a map tour's view region and touch locations from the content dictionary held by
 * LocationContent. Touch locations are stored either as a list of content paths or as a map from
 * path to pin color. getTouchLocations resolves the paths to content objects once and caches them;
 * with the map form it also keeps the map so color lookups can answer. Missing region values fall
 * back to 1.0.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapKitContent extends LocationContent {

	static final int kInitialCapacity = 10;
	
	static String kTypeKey = "mapkit";
	
	static String kCenterLatitudeKey = "Center_Latitude";
	static String kCenterLongitudeKey = "Center_Longitude";
	static String kLatitudeDeltaKey = "LatitudeDelta";
	static String kLongitudeDeltaKey = "LongitudeDelta";

	static String kTitleKey = "Title";
	static String kIconKey = "Icon";
	
	static String kTouchLocationsKey = "TouchLocations";
	
	/**
	 * Both fields are filled only by getTouchLocations; until then the color lookup sees no
	 * dictionary.
	 */
	private ArrayList<LocationContent> mTouchPoints = null;
	private HashMap<String, String>	  mTouchLocationDictionary = null;

	public MapKitContent(Context context, String locationPath, Map<String,Object> dictionary) {
		super(context, locationPath, dictionary);
	}

	public MapKitContent(Context context, String locationPath) {
		this(context, locationPath, null);
	}

    /**
     * If the key is absent the result is null and nothing is cached, so each later call looks
     * again. Any non-list value is cast to a String map.
     */
    ArrayList<LocationContent> getTouchLocations(Context context) {
    	if (mTouchPoints == null) {
    		Object paths = mDictionary.get(kTouchLocationsKey);
    		if (paths != null) {
    			// The list form carries no colors, so every pin of such a tour is "Red".
    			if ( paths instanceof ArrayList<?> ) {
    				ArrayList<String> pathArray = (ArrayList<String>) paths;
    				mTouchPoints = new ArrayList<LocationContent>(pathArray.size());
    				for( int index = 0; index < pathArray.size(); index++ ) {
    					String contentPath = pathArray.get(index);
    					mTouchPoints.add(LocationContentManager.contentLocationByPath(context, contentPath));
    				}		    	
    				mTouchPoints.trimToSize();
    			}
    			else {
    				mTouchLocationDictionary = (HashMap<String,String>)paths;
    				mTouchPoints = new ArrayList<LocationContent>(mTouchLocationDictionary.size());
    				// Order follows the HashMap key set, not the order in the source data.
    				Set<String> keys = mTouchLocationDictionary.keySet();
    				for (String contentPath : keys) {
    					mTouchPoints.add(LocationContentManager.contentLocationByPath(context, contentPath));
    				}
    			}
    		}
    	}
    	return mTouchPoints;
    }
    
    String getColorForTouchLocation(LocationContent location) {
    	return getColorForTouchLocationPath( location.getContentPath() );
    }
    
    /**
     * Returns "Red" both for unknown paths and whenever getTouchLocations has not yet stored the
     * map form, so it should run after that method.
     */
    String getColorForTouchLocationPath( String locationPath ) {
    	String result = "Red";
    	if ( mTouchLocationDictionary != null && mTouchLocationDictionary.containsKey(locationPath)) {
    		result = mTouchLocationDictionary.get(locationPath);
    	}
    	return result;
    }
    
    double getCenterLatitude() {
    	// The stored value must be a Number, or the cast throws ClassCastException; the three
    	// getters below follow the same rule.
    	Number num = (Number)mDictionary.get(kCenterLatitudeKey);
    	double value = num != null ? num.doubleValue() : 1.0;
    	return value;
    }
    
    double getCenterLongitude() {
    	Number num = (Number)mDictionary.get(kCenterLongitudeKey);
    	double value = num != null ? num.doubleValue() : 1.0;
    	return value;
    }

    double getLatitudeDelta() {
    	Number num = (Number)mDictionary.get(kLatitudeDeltaKey);
    	double value = num != null ? num.doubleValue() : 1.0;
    	return value;
    }
    
    double getLongitudeDelta() {
    	Number num = (Number)mDictionary.get(kLongitudeDeltaKey);
    	double value = num != null ? num.doubleValue() : 1.0;
    	return value;
    }

}
