/*
 * Pairs a named place's latitude/longitude Location with its pixel point on a map image.
 * MapContent builds these from its coordinate arrays. The constructor sets the fields, and the
 * getters return them as is.
 */
package com.torralor.android.geoquestmobilebase;

import android.graphics.Point;
import android.location.Location;

public class MapCoordinateData {
	String mLocationName;
	Location mLocation;
	Point mImageCoordinate;
	
	MapCoordinateData(String locName, Location loc, Point imageCoord) {
		mLocationName = locName;
		mLocation = loc;
		mImageCoordinate = imageCoord;
	}
	
	String getLocationName() {
		return mLocationName;
	}

	Location getLocation() {
		return mLocation;
	}
	
	Point getImageCoordinate() {
		return mImageCoordinate;
	}
}
