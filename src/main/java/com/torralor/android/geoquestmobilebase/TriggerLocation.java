/*
 * A point read from a content dictionary, carrying a trigger radius and a bearing range, with a
 * test of whether a device position and bearing fall inside both. Static helpers pull values from
 * the dictionary with defaults. The constructor expects triggers(dictionary) to hold, which is
 * checked only by an assert.
 */
package com.torralor.android.geoquestmobilebase;

import android.location.Location;
import android.util.Log;

import java.util.Map;

public class TriggerLocation extends Location 
{
	String mLocationTitle;
	double mTriggerRadius;
	double mMinTriggerAngle;
	double mMaxTriggerAngle;
	
	/**
	 * Accepts either a numeric string or a Number. Any other type or a missing key gives
	 * defaultValue, while a non-numeric string throws NumberFormatException.
	 */
	private static double getDouble(Map<String, Object> dictionary, Object key, double defaultValue) 
	{
		Number result = null;
		Object n = dictionary.get(key);
		
	    if (n instanceof String) 
	        result = Double.parseDouble((String) n);
	    else
		if (n instanceof Number)
			result = (Number)n;
		
		return result != null ? result.doubleValue() : defaultValue;
	}
	
	/**
	 * Both keys must be present and not both zero, so a point at exactly (0, 0) counts as having
	 * no location.
	 */
	private static boolean hasLocation(Map<String, Object> dictionary) 
	{
		boolean result = false;
		if (dictionary.containsKey("Longitude") && dictionary.containsKey("Latitude"))
		{
			double lng = getDouble(dictionary, "Longitude", 0.0);
			double lat = getDouble(dictionary, "Latitude", 0.0);
			result = lng != 0.0 || lat != 0.0;
		}
	    return result;
	}
	
	private static boolean triggers(Map<String, Object> dictionary) 
	{
	    return hasLocation(dictionary) && dictionary.containsKey("TriggerRadius");
	}
	
	/**
	 * The value is passed through LocationUtilities.toDegrees unless InDegrees is true; a missing
	 * InDegrees counts as false. A non-Boolean InDegrees throws ClassCastException.
	 */
	private static double latitude(Map<String, Object> dictionary)
	{
	    double result = getDouble(dictionary, "Latitude", 0.0);
	    Boolean inDegrees = (Boolean)dictionary.get("InDegrees");
	    if (inDegrees == null)
	    	inDegrees = false;
	    if (!inDegrees)
	        result = LocationUtilities.toDegrees(result);
	    
	    return result;
	}
	
	private static double longitude(Map<String, Object> dictionary)
	{
	    double result = getDouble(dictionary, "Longitude", 0.0);
	    Boolean inDegrees = (Boolean)dictionary.get("InDegrees");
	    if (inDegrees == null)
	    	inDegrees = false;
	    if (!inDegrees)
	        result = LocationUtilities.toDegrees(result);
	    
	    return result;
	}
	
	private static double triggerRadius(Map<String, Object> dictionary)
	{
	    // PRECONDITION: TriggerLocation.triggers(dictionary)
	    // (But if not, the standard location radius is not all that inappropriate.)
	    return getDouble(dictionary, "TriggerRadius", 20);
	}
	
	private static double minTriggerAngle(Map<String, Object> dictionary)
	{
	    // PRECONDITION: TriggerLocation.triggers(dictionary)
	    return getDouble(dictionary, "MinTriggerAngle", 0);
	}
	
	private static double maxTriggerAngle(Map<String, Object> dictionary)
	{
	    // PRECONDITION: TriggerLocation.triggers(dictionary)
	    // (But we need to default something, to get 0..360 wraparound handled).
		return getDouble(dictionary, "MaxTriggerAngle", 360);
	}
	
	public TriggerLocation (Map<String, Object> dictionary)
	{
		super("TourContent");
		
		// Enforced only when assertions are enabled; otherwise missing values fall back to the
		// defaults in the helpers.
		assert triggers(dictionary);
		
		// Falls back to Description when there is no Title key; a Title key mapped to null still
		// wins.
		mLocationTitle = (String) (dictionary.containsKey("Title") ? dictionary.get("Title") : dictionary.get("Description"));
		setLatitude(latitude(dictionary));
		setLongitude(longitude(dictionary));
		setBearing(0);
		
	    mTriggerRadius = triggerRadius(dictionary);
	    mMinTriggerAngle = minTriggerAngle(dictionary);
	    mMaxTriggerAngle = maxTriggerAngle(dictionary);
	}
	
	public boolean triggersAtLocation(Location location, double bearing) 
	{
	    boolean result = false;
	    // Location.distanceTo measures in meters, so mTriggerRadius is compared in meters.
	    double mapDist = location.distanceTo(this);
	    if (mapDist <= mTriggerRadius) 
	    {
	        double minAngle = mMinTriggerAngle;
	        double maxAngle = mMaxTriggerAngle;
	        
	        Log.e("TriggerLocation", "About to trigger at location " + mLocationTitle + " (" + minAngle + "/" + maxAngle + "/" + bearing + " => minAngle/maxAngle/bearing)");
	        
	        // When max is below min, the range wraps through north. For example, min 300 and max
	        // 60 accept bearing 350 (at least 300) and 30 (at most 60) but reject 100. The
	        // defaults of 0 and 360 accept any bearing.
	        if (maxAngle < minAngle) 
	        {
	            // Range wraps through 0 degrees, so we are in range if not out of range
	            if (bearing >= minAngle && bearing <= 360)
	                result = true;
	            else 
	            	if (bearing >= 0 && bearing <= maxAngle)
	            		result = true;
	        } 
	        else 
	        	if (bearing >= minAngle && bearing <= maxAngle) 
	        	{
	        		// No, the range does NOT wrap through 0 degrees
	        		result = true;
	        	}
	    }
	    return result;
	}
}
