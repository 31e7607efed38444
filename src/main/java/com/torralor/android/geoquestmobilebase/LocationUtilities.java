/*
 * Static helpers for the location features: angle conversion, projection of a geographic fix onto
 * a plane, the initial bearing between two fixes, and turning bearings and distances into
 * localized text. The text helpers read their string resource ids from sResourceProvider, which
 * has to be assigned before bearingToDirectionStr or metersToUnitSettingsStr is called. Unit
 * choice and GPS use come from the default SharedPreferences, under keys that are themselves
 * string resources supplied by that provider. isGpsEnabled falls back to the app settings object
 * when the preference is absent.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.preference.PreferenceManager;

import com.torralor.android.geoquestmobilebase.projection.Point2;

public class LocationUtilities  {

	
	/**
	 * Truncated pi used by every conversion in this class, so results differ slightly from
	 * conversions based on Math.PI.
	 */
	static final double kPI = 3.14159265358979;
	
	public static double toRadians(double degrees)
	{
		return kPI * degrees / 180.0;
	}

	public static double toDegrees(double radians)
	{
		return radians * 180.0 / kPI;
	}
	
	public static double toBearing(double radians)
	{
		// Adding 360 before the modulo turns negative angles into compass values; e.g. -π/2 gives
		// -90 + 360 = 270, and π/2 gives 450 % 360 = 90.
		return (toDegrees(radians)+360) % 360; // normalize output to compass directions
	}


	public static Point2 projectLocation(Location coordinate) 
	{
		// Both angles are converted by hand with kPI rather than through toRadians, which gives
		// the same result.
		double longitude = kPI * coordinate.getLongitude() / 180.0;
		
		double latitude = kPI * coordinate.getLatitude() / 180.0;

		// Convert from Latitude to elevation angle 
		latitude = 1.570795765134 - latitude;
		
		// Places the fix on a sphere of radius 100 whose z axis runs through the poles.
		double xPos = 100.0 *  Math.sin(latitude) * Math.cos(longitude);
		double yPos = 100.0 * Math.sin(latitude) * Math.sin(longitude);
		double zPos = 100.0 * Math.cos(latitude);
		
		// Project the coordinate to a plane parallel to the equator. 
		Point2 projectedPosition = new Point2(100.0 * xPos / (100 + zPos), 100.0 * yPos / (100.0 + zPos));
		
		return projectedPosition;

	}



	
	/**
	 * Initial great-circle bearing from loc1 to loc2, in degrees 0 to 360; e.g. two points on the
	 * equator with loc2 further east give y = sin(dLon) and x = 0, so atan2 returns π/2 and the
	 * result is 90.
	 */
	static double 	bearingFromLocations(Location loc1, Location loc2)
	{
		double lon1 = kPI * loc1.getLongitude() / 180.0;
		double lat1 = kPI * loc1.getLatitude() / 180.0;
		
		double lon2 = kPI * loc2.getLongitude() / 180.0;
		double lat2 = kPI * loc2.getLatitude() / 180.0;
		
	    double dLon = lon2-lon1;

	    double y = Math.sin(dLon) * Math.cos(lat2);
	    double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLon);
	    
	    double bearingRadians = Math.atan2(y, x);
	    
	    double bearingDegrees = LocationUtilities.toBearing(bearingRadians);

	    return bearingDegrees;
	};

	
	// Convert a normalized bearing into a string approximating the compass direction. 
	public static String 	bearingToDirectionStr(Context context, double bearing, boolean fullUnitNames)
	{
		// Only one shift of 360 is applied, so input is expected to lie between -360 and 360; e.g.
		// -30 becomes 330.
		if (bearing < 0.0){
			bearing = (bearing + 360);
		}
		
		// Each of the 16 compass points covers 22.5 degrees centred on its heading; e.g. 11.2 /
		// 22.5 rounds to 0 (north), 30 / 22.5 = 1.33 rounds to 1 (north-north-east), and 350 /
		// 22.5 = 15.56 rounds to 16.
		int direction = (int)Math.round((bearing / 22.50));
		
		Resources thisResources = context.getResources();
		String directionStr;
		
		switch(direction){
			
		case 0: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_north_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_north_short_text());}
			break;

		case 1: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_nne_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_nne_short_text());}
			break;

		case 2: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_ne_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_ne_short_text());}
			break;
			
		case 3: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_ene_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_ene_short_text());}
			break;
			
		case 4: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_east_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_east_short_text());}
			break;
			
		case 5: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_ese_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_ese_short_text());}
			break;

		case 6: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_se_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_se_short_text());}
			break;
			
		case 7: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_sse_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_sse_short_text());}
			break;
			
		case 8: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_south_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_south_short_text());}
			break;
			
		case 9: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_ssw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_ssw_short_text());}
			break;
			
		case 10: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_sw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_sw_short_text());}
			break;
			
		case 11: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_wsw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_wsw_short_text());}
			break;

			
		case 12: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_west_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_west_short_text());}
			break;

			
		case 13: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_wnw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_wnw_short_text());}
			break;
			
		case 14: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_nw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_nw_short_text());}
			break;
			
		case 15: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_nnw_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_nnw_short_text());}
			break;
			
		// Catches 16, reached for bearings from 348.75 up to 360, which wraps back to north, as
		// well as any value outside 0 to 15.
		default: 
			if (fullUnitNames){directionStr = thisResources.getString(sResourceProvider.string_north_text());}
			else {directionStr = thisResources.getString(sResourceProvider.string_north_short_text());}
			break;
		}
		
    	return directionStr;
	
	}
	
	
	
	// Output a string describing the indicated distance per current user unit setting. 
	 public static String metersToUnitSettingsStr(Context context, double meters, boolean fullUnitNames) 
	 {
		String distanceStr;
			
			// First look at how the user felt about things. 
			Resources resources = context.getResources();
			// The unit choice is stored as a string; with no stored value it defaults to "Miles",
			// and any value other than exactly "Kilometers" selects feet and miles.
			SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(context);

            String unitPreference = userSettings.getString(resources.getString(sResourceProvider.string_units_preference_key()), "Miles");
           	
            String unitName;
            // compareTo returning 0 is a case-sensitive equality test, so "kilometers" in lower
            // case falls through to miles.
            if (unitPreference.compareTo("Kilometers") == 0){
           		// Use kilometers or meters
           		
           		// Check the range is less than 100 meters. In that case it would be easier to express it in meters. 
           		if (meters < 100){
           			if (fullUnitNames){unitName = resources.getString(sResourceProvider.string_meters_text());}
           			else {unitName = resources.getString(sResourceProvider.string_meters_short_text());}
	       			// String.format uses the default locale, so the decimal separator can be a
	       			// comma; e.g. 42.5 m gives "42.50" followed by the meters name.
	       			distanceStr = String.format("%.2f %s", meters, unitName);
           		}
           		else {
           			
           			// From 100 m upward the distance is shown in kilometers; e.g. 1500 m gives
           			// "1.50".
           			if (fullUnitNames){unitName = resources.getString(sResourceProvider.string_kilometers_text());}
           			else {unitName = resources.getString(sResourceProvider.string_kilometers_short_text());}
           			
             		// Express it in kilometers. 
           			distanceStr = String.format("%.2f %s", 0.001 * meters, unitName);
       			}           		
       		}
       		else {
       			
       			// Check the range is less than 160 meters (about 1/10 of a mile). In that case it would be easier to just express it in feet. 
       			if (meters < 160.0){
           			if (fullUnitNames){unitName = resources.getString(sResourceProvider.string_feet_text());}
           			else {unitName = resources.getString(sResourceProvider.string_feet_short_text());}
           			// Meters times feet per meter; e.g. 100 m gives "328.08".
           			distanceStr = String.format("%.2f %s", 3.2808399 * meters, unitName);
           		}
           		else {
           			if (fullUnitNames){unitName = resources.getString(sResourceProvider.string_miles_text());}
           			else {unitName = resources.getString(sResourceProvider.string_miles_short_text());}
           			// Meters times miles per meter; e.g. 1609 m gives 0.99979, which prints as
           			// "1.00".
           			distanceStr = String.format("%.2f %s", 0.00062137119 * meters, unitName);
           		}           		
       		}
           		
			
	        return distanceStr;
	 }

	 
	/**
	 * Reads the user's GPS preference, falling back to the app setting.
	 * 
	 * @return whether GPS use is enabled.
	 */
	public static boolean isGpsEnabled(Context context)
	{
		// Starts at true, so GPS counts as enabled when resources or sResourceProvider are
		// missing.
		boolean retVal = true;

		Resources resources = context.getResources();
		if ((resources != null) && (sResourceProvider != null)){
			// First look at how the user felt about things. 
			String gpsEnabledPreferenceKey = resources.getString(sResourceProvider.string_gps_preference_key());
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			if (sharedPreferences != null){
				// The value from the app settings is used only when the user never stored this
				// preference.
				retVal = sharedPreferences.getBoolean(gpsEnabledPreferenceKey, TorraLorAppSettings.sharedInstance(context).gpsEnabled);
			}
		}
		return retVal;
	}

	
	// Supplies the resource identifiers used by these utilities; sResourceProvider should be set at initialization.
	 public abstract class LocationUtilitiesResourceProvider {
		
		/**
		 * Each method returns an Android string resource id that is passed to Resources.getString;
		 * the full-name forms are used when fullUnitNames is true.
		 */
		protected abstract int string_north_text();
		protected abstract int string_nne_text();
		protected abstract int string_ne_text();
		protected abstract int string_ene_text();
		protected abstract int string_east_text();
		protected abstract int string_ese_text();
		protected abstract int string_se_text();
		protected abstract int string_sse_text();
		protected abstract int string_south_text();
		protected abstract int string_ssw_text();
		protected abstract int string_sw_text();
		protected abstract int string_wsw_text();
		protected abstract int string_west_text();
		protected abstract int string_wnw_text();
		protected abstract int string_nw_text();
		protected abstract int string_nnw_text();
		/**
		 * Abbreviated forms, chosen when fullUnitNames is false, in the same 16-point order as the
		 * full names.
		 */
		protected abstract int string_north_short_text();
		protected abstract int string_nne_short_text();
		protected abstract int string_ne_short_text();
		protected abstract int string_ene_short_text();
		protected abstract int string_east_short_text();
		protected abstract int string_ese_short_text();
		protected abstract int string_se_short_text();
		protected abstract int string_sse_short_text();
		protected abstract int string_south_short_text();
		protected abstract int string_ssw_short_text();
		protected abstract int string_sw_short_text();
		protected abstract int string_wsw_short_text();
		protected abstract int string_west_short_text();
		protected abstract int string_wnw_short_text();
		protected abstract int string_nw_short_text();
		protected abstract int string_nnw_short_text();
		protected abstract int string_meters_short_text();
		protected abstract int string_kilometers_short_text();
		protected abstract int string_feet_short_text();
		protected abstract int string_miles_short_text();
		protected abstract int string_meters_text();
		protected abstract int string_kilometers_text();
		protected abstract int string_feet_text();
		protected abstract int string_miles_text();
		/**
		 * These two return ids of strings that serve as SharedPreferences keys rather than as
		 * display text.
		 */
		protected abstract int string_gps_preference_key();
		protected abstract int string_units_preference_key();
		protected abstract int id_settings_item();
	}
	
	 /**
	  * Read without a null check by bearingToDirectionStr and metersToUnitSettingsStr;
	  * isGpsEnabled checks it and returns true when it is null.
	  */
	 public static LocationUtilitiesResourceProvider sResourceProvider = null;
}
