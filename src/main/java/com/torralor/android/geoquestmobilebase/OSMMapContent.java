/*
 * Reads the map settings of a location content entry from its dictionary: the center, the scroll
 * bounds, the zoom limits, the tile database name and a set of touch locations. Each numeric
 * getter casts the stored value to Number and falls back to a fixed default when the key is
 * absent. Touch locations are resolved into LocationContent objects through LocationContentManager
 * on the first request and then cached. When they are stored as a map from path to color, that map
 * is kept so a pin color can be looked up per path; otherwise every location gets "Red".
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OSMMapContent extends LocationContent{
	final static int kInitialCapacity = 10;
	static String kTypeKey = "mapkit";
	static String kCenterLatitudeKey =  "Center_Latitude";
	static String kCenterLongitudeKey = "Center_Longitude";
	static String kSWLongitudeConstraintKey = "SWLongitudeConstraint";
	static String kSWLatitudeConstraintKey =  "SWLatitudeConstraint";
	static String kNELongitudeConstraintKey =  "NELongitudeConstraint";
	static String kNELatitudeConstraintKey =  "NELatitudeConstraint";
	static String kInitialZoomKey =  "InitialZoom";
	static String kMinZoomKey =  "MinZoom";
	static String kMaxZoomKey =  "MaxZoom";
	static String kDatabaseKey =  "Database";	
	static String kTouchLocationsKey =  "TouchLocations";	

	/**
	 * Filled by getTouchLocations on first use and returned as is afterwards; stays null while the
	 * dictionary has no TouchLocations entry.
	 */
	private ArrayList<LocationContent> mTouchPoints = null;
	/**
	 * Set only when TouchLocations is stored as a map; keys are content paths and values are color
	 * names such as "Red".
	 */
	private HashMap<String,String> mTouchLocationDictionary = null;
		
	public OSMMapContent(Context context, String contentPath, Map<String, Object> dictionary) {
		super(context, contentPath, dictionary);
	}

	public OSMMapContent(Context context, String contentPath) {
		this(context, contentPath, null);
	}

	/**
	 * Returns null when there is no TouchLocations entry, and since the cache then stays null,
	 * every later call repeats the dictionary lookup.
	 */
	ArrayList<LocationContent> getTouchLocations(Context context)
	{
		if (mTouchPoints == null)
		{
			Object obj = mDictionary.get(kTouchLocationsKey);
			if (obj != null)
			{
				// A list keeps the stored order; any other value is treated as a map of path to
				// color.
				if (obj instanceof ArrayList<?>)
				{
					@SuppressWarnings("unchecked")
					ArrayList<String> toucharray = (ArrayList<String>)obj;

					mTouchPoints = new ArrayList<LocationContent>(toucharray.size());

					for(int index = 0; index < toucharray.size(); ++index)
					{
						String contentPath = toucharray.get(index);
						mTouchPoints.add(LocationContentManager.contentLocationByPath(context, contentPath));
					}
					mTouchPoints.trimToSize();
				}
				else //obj instanceof HashMap<?>
				{
					mTouchLocationDictionary = (HashMap<String,String>)obj;
					mTouchPoints = new ArrayList<LocationContent>(mTouchLocationDictionary.size());
					// Iteration follows HashMap order, so the resulting list need not match the
					// order in the source data.
					Set<String> keySet = mTouchLocationDictionary.keySet();
					Iterator<String> iter = keySet.iterator();
					while(iter.hasNext())
					{
						String contentPath = iter.next();
						mTouchPoints.add(LocationContentManager.contentLocationByPath(context, contentPath));
					}
				}
			}
		}
		return mTouchPoints;
	}
	
	String getColorForTouchLocation(LocationContent location)
	{
		String path = location.getContentPath();
		return getColorForTouchLocationPath(path);
	}
	
	String getColorForTouchLocationPath(String path)
	{
		// Used when there is no color map or the path is not a key in it, so touch locations given
		// as a plain list all come back "Red".
		String colorName = "Red";
		if((mTouchLocationDictionary != null) && (mTouchLocationDictionary.containsKey(path)))
		{
			colorName = mTouchLocationDictionary.get(path);
		}
		return colorName;
	}
	
	
	/**
	 * Each coordinate getter returns 1.0 when its key is missing; because the value is read
	 * through Number, a stored Integer works as well as a Double.
	 */
	double getCenterLatitude() {
		Number latNum = (Number) mDictionary.get(kCenterLatitudeKey);
		return latNum != null ? latNum.doubleValue() : 1.0;
	}

	double getCenterLongitude() {
		Number lonNum = (Number) mDictionary.get(kCenterLongitudeKey);
		return lonNum != null ? lonNum.doubleValue() : 1.0;
	}

	double getSWLongitudeConstraint() {
		Number lonNum = (Number) mDictionary.get(kSWLongitudeConstraintKey);
		return lonNum != null ? lonNum.doubleValue() : 1.0;
	}

	double getSWLatitudeConstraint() {
		Number offsetNum = (Number) mDictionary.get(kSWLatitudeConstraintKey);
		return offsetNum != null ? offsetNum.doubleValue() : 1.0;
	}

	double getNELongitudeConstraint() {
		Number offsetNum = (Number) mDictionary.get(kNELongitudeConstraintKey);
		return offsetNum != null ? offsetNum.doubleValue() : 1.0;
	}
	
	double getNELatitudeConstraint() {
		Number offsetNum = (Number) mDictionary.get(kNELatitudeConstraintKey);
		return offsetNum != null ? offsetNum.doubleValue() : 1.0;
	}

	/**
	 * The zoom getters default to 14, 12 and 16 for initial, minimum and maximum; intValue
	 * truncates a fractional value, so 13.9 becomes 13.
	 */
	int getInitialZoom() {
		Number offsetNum = (Number) mDictionary.get(kInitialZoomKey);
		return offsetNum != null ? offsetNum.intValue() : 14;
	}
	
	int getMinZoom() {
		Number offsetNum = (Number) mDictionary.get(kMinZoomKey);
		return offsetNum != null ? offsetNum.intValue() : 12;
	}
	
	int getMaxZoom() {
		Number offsetNum = (Number) mDictionary.get(kMaxZoomKey);
		return offsetNum != null ? offsetNum.intValue() : 16;
	}
	
	/**
	 * Returns null when no Database entry exists.
	 */
	String getDatabaseName() {
		String databaseName = (String) mDictionary.get(kDatabaseKey);
		return databaseName;
	}

	
}
