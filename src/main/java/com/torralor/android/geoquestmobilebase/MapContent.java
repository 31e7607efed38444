/*
 * Reads one map's settings from the dictionary that LocationContent holds: the image file name,
 * tile layout, pixel size, initial zoom, offsets and flags. The "Coords" and "BartCoords" arrays
 * become lists of MapCoordinateData, each pairing a latitude/longitude with a pixel point on the
 * image. Touch rectangles come from the "TouchLocations" entry when it exists. Otherwise they are
 * gathered from the application's touch content and keyed by each location's content path. The
 * coordinate lists and the touch map are built on first use and kept in fields, and nothing in
 * this class clears them.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapContent extends LocationContent {
	// Map element key
	static final String kMapTypeKey = "MapType";
	static int SingleMap = 0;
	static int HorTiles = 1;
	static int VerTiles = 2;
	static int GridTiles = 3;
	static final String kMapHeightKey = "MapHeight";
	static final String kMapWidthKey = "MapWidth";
	static final String kTilesWideKey = "TilesWide";
	static final String kTilesHighKey = "TilesHigh";
	static final String kTileNamesKey = "Files";
	static final String kInitialZoomKey = "InitialZoom";
	static final String kMapContentOffsetKey = "MapContentOffset";
	static final String kCoordOffsetKey = "CoordOffset";
	static final String kProjectCoordsKey = "ProjectCoords";
	static final String kCoordinatesKey = "Coords";
	static final String kBartCoordsKey = "BartCoords";
	static final String kLocationKey = "Location";
	static final String kManageTouchesKey = "ManageTouches";
	static final String kSearchEnabledKey = "SearchEnabled";
	static final String kTouchLocations = "TouchLocations";
	static final String kTopKey = "Top";
	static final String kLeftKey = "Left";
	static final String kBottomKey = "Bottom";
	static final String kRightKey = "Right";
	static String kFileKey = "File";
	
	ArrayList<MapCoordinateData> mCoordData = null;
	ArrayList<MapCoordinateData> mBartCoordData = null;
	Map<String, HashMap<String, Object>> mTouchPoints = null;  // key is location content path
	
	/* <key>MapHeight</key>
	 * <integer>3000</integer>
	 * <key>MapType</key>
	 * <integer>0</integer>
	 * <key>MapWidth</key>
	 * <integer>4499</integer>
	 * <key>TilesHigh</key>
	 * <integer>1</integer>
	 * <key>TilesWide</key>
	 * <integer>1</integer>
	 * <key>File</key>
	 * <string>SL_L2R1_poly.png</string>
	 */

	public MapContent(Context context, String path, Map<String, Object> fileContent) {
		super(context, path, fileContent);
	}

	public MapContent(Context context, String contentPath) {
		this(context, contentPath, null);
	}
	/*
	 * Returns the name of the map portrayed by this object
	 */
	String getMapName() {
		// The single-image file name sits under the "File" key; tiled maps list their names under
		// "Files" instead.
		return (String)mDictionary.get(kFileKey);
	}
	
	/*
	 * Returns the image associated with this map
	 */
	Bitmap getMapImage(Context context) {
		// the image is looked up by its file name below the content path
		String imagePath = mContentPath + "/" + imageNameFilter(getMapName());
		Bitmap map = ContentUtilities.getBitmapFromContentPath(context, imagePath);
		return map;
	}
	
	/*<key>Files</key>
  	 * <array>
  	 * <string>Blank_dlarge0_0.png</string>
  	 * <string>Blank_dlarge0_1.png</string>
     * <string>Blank_dlarge1_0.png</string>
     * <string>Blank_dlarge1_1.png</string>
     */
	ArrayList<String> getTileNames() {
		// The unchecked cast only checks that the entry is an ArrayList, so a non-string element
		// fails later, where it is read.
		return (ArrayList<String>)mDictionary.get(kTileNamesKey);
	}
	
	tMapType getMapType() {
		Number type = (Number)mDictionary.get(kMapTypeKey);
		// When "MapType" is missing, -1 is passed to tMapType.fromInt, so that method decides what
		// an absent type means.
		return tMapType.fromInt((type != null) ? type.intValue() : -1);
	}
	
	int getTilesWide() {
		// Tile counts fall back to 1, one tile per axis, while the pixel width and height below
		// fall back to 0.
		return getInt(kTilesWideKey, 1);
	}
	
	int getTilesHigh() {
		return getInt(kTilesHighKey, 1);
	}
	
	int getMapWidth() {
		return getInt(kMapWidthKey, 0);
	}
	
	int getMapHeight() {
		return getInt(kMapHeightKey, 0);
	}
	
	double getInitialZoom() {
		return getDouble(kInitialZoomKey, 1.0);
	}
	
	boolean projectCoords() {
		return getBoolean(kProjectCoordsKey, true);
		
	}
	/**
	 * If there is no "MapContentOffset" entry, the result is (0,0) from new Point(). If the entry
	 * lacks one axis, that axis gets -1. For example, {X=120} gives (120,-1).
	 */
	Point getInitialScrollOffset() {
		Point offset = new Point();
		@SuppressWarnings("unchecked")
		HashMap<String, Number> hash = (HashMap<String, Number>)mDictionary.get(kMapContentOffsetKey);
		if (hash != null) {
			Number value = hash.get("X");
			offset.x = (value != null) ? value.intValue() : -1;
			value = hash.get("Y");
			offset.y = (value != null) ? value.intValue() : -1;
		}
		return offset;
	}
	
	/**
	 * Follows the same rules as getInitialScrollOffset, read from "CoordOffset": no entry gives
	 * (0,0), and a missing axis gives -1.
	 */
	Point getCoordOffset() {
		Point offset = new Point();
		@SuppressWarnings("unchecked")
		HashMap<String, Number> hash = (HashMap<String, Number>)mDictionary.get(kCoordOffsetKey);
		if (hash != null) {
			Number value = hash.get("X");
			offset.x = (value != null) ? value.intValue() : -1;
			value = hash.get("Y");
			offset.y = (value != null) ? value.intValue() : -1;
		}
		return offset;
	}
	
	ArrayList<MapCoordinateData> getCoordData() {
		// The list is built only once. A missing or empty "Coords" array leaves the field null, so
		// this returns null and looks again on each call.
		if (mCoordData == null) {
			ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>)mDictionary.get(kCoordinatesKey);
			if (array != null && (array.size() > 0)) {
				mCoordData = new ArrayList<MapCoordinateData>();
				for (int i = 0; i < array.size(); i++) {
					HashMap<String, Object> subElem = array.get(i);
					// get coordinate data in the image
					Point thisImageCoord = new Point();
					// "Location" may be absent and stay null. Latitude, Longitude, X and Y must be
					// numbers, because a missing one throws NullPointerException when it is
					// unboxed.
					String thisLocationStr = (String)subElem.get("Location");
					Number latNum = (Number)subElem.get("Latitude");
					double thisLat = latNum.doubleValue();
					Number lonNum = (Number)subElem.get("Longitude");
					double thisLong = lonNum.doubleValue();
					Number xVal = (Number)subElem.get("X");
					thisImageCoord.x = xVal.intValue();
					Number yVal = (Number)subElem.get("Y");
					thisImageCoord.y = yVal.intValue();
					
					Location thisLocation = new Location("MapContent");  // MapContent is provider name
					thisLocation.setLatitude(thisLat);
					thisLocation.setLongitude(thisLong);
					// The bearing is fixed at 0, since a map reference point has no heading.
					thisLocation.setBearing(0);
					
					MapCoordinateData coordData = new MapCoordinateData(thisLocationStr, thisLocation, thisImageCoord);
					mCoordData.add(coordData);
				}
				// Nothing here adds to the list after it is built, so the spare capacity is
				// released.
				mCoordData.trimToSize();
			}
		}
		return mCoordData;
		
	}
	/**
	 * Works exactly like getCoordData but reads "BartCoords" and caches into its own field, so the
	 * two lists never mix.
	 */
	ArrayList<MapCoordinateData> getBartCordData() {
		if (mBartCoordData == null) {
			ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>)mDictionary.get(kBartCoordsKey);
			if (array != null && (array.size() > 0)) {
				mBartCoordData = new ArrayList<MapCoordinateData>();
				for (int i = 0; i < array.size(); i++) {
					HashMap<String, Object> subElem = array.get(i);
					// get coordinate data in the image
					Point thisImageCoord = new Point();
					String thisLocationStr = (String)subElem.get("Location");
					Number latNum = (Number)subElem.get("Latitude");
					double thisLat = latNum.doubleValue();
					Number lonNum = (Number)subElem.get("Longitude");
					double thisLong = lonNum.doubleValue();
					Number xVal = (Number)subElem.get("X");
					thisImageCoord.x = xVal.intValue();
					Number yVal = (Number)subElem.get("Y");
					thisImageCoord.y = yVal.intValue();
					
					Location thisLocation = new Location("MapContent");  // MapContent is provider name
					thisLocation.setLatitude(thisLat);
					thisLocation.setLongitude(thisLong);
					thisLocation.setBearing(0);
					
					MapCoordinateData coordData = new MapCoordinateData(thisLocationStr, thisLocation, thisImageCoord);
					mBartCoordData.add(coordData);
				}
				mBartCoordData.trimToSize();
			}
		}
		return mBartCoordData;
		
	}
	/**
	 * For example, left 10, right 50, top 20, bottom 80 gives 40 × 60 = 2400. If right < left or
	 * bottom < top, one factor is negative and so is the result.
	 */
	int rectArea(Rect rect) {
		int width = rect.right - rect.left;
		int length = rect.bottom - rect.top;
		int area = width * length;
		return area;
	}
	// touch rectangles keyed by location content path
	Map<String, HashMap<String, Object>> getTouchPoints(Context context) {
		// On the first call, a "TouchLocations" entry in the dictionary is taken as is, keyed by
		// location content path, and no scan is made.
		if (mTouchPoints == null) {
			mTouchPoints = (Map<String, HashMap<String, Object>>)mDictionary.get(kTouchLocations);
			if (mTouchPoints == null) {  // need to create the map
				// build it from the touch rects of the touch content
				HashMap<String, HashMap<String, Object>> tempDictionary = new HashMap<String, HashMap<String, Object>>();
				// Each location in the application's touch content is asked for its rectangle on
				// this map, identified by this map's content path.
				for (LocationContent thisLocation : TorraLorApplication.touchContent) {
					if (thisLocation != null) {
						Rect touchPt = thisLocation.getTouchRectForMapContent(getContentPath());
						// Rectangles whose area is zero or negative, for example top == bottom,
						// are skipped, so such locations get no entry.
						if (touchPt != null && rectArea(touchPt) >  0) {  // non-empty rectangle
							HashMap<String, Object> locDictionary = new HashMap<String, Object>();
							// If two locations share a content path, the later one overwrites the
							// earlier.
							tempDictionary.put(thisLocation.getContentPath(), locDictionary);
							// The corners are stored as Integers under the same
							// Top/Left/Bottom/Right keys that the dictionary form uses, so
							// getTouchRectForLocation reads both forms the same way.
							locDictionary.put(kTopKey, new Integer(touchPt.top));
							locDictionary.put(kLeftKey, new Integer(touchPt.left));
							locDictionary.put(kBottomKey, new Integer(touchPt.bottom));
							locDictionary.put(kRightKey, new Integer(touchPt.right));
						}
					}
				}
				// The result is cached even when it is empty, so the touch content is scanned only
				// once for each MapContent.
				mTouchPoints = tempDictionary;
			}
		}
		return mTouchPoints;
	}
	
	/**
	 * Returns null when there are no touch points or no entry for locationPath. Otherwise it
	 * builds a new Rect on each call, so callers may change it freely.
	 */
	Rect getTouchRectForLocation(String locationPath, Context context) {
		Rect result = null;
		Map<String, HashMap<String, Object>> touchPoints = getTouchPoints(context);
		if (touchPoints != null) {
			if (touchPoints.size() > 0) {
				HashMap<String, Object> locDictionary;
				locDictionary = touchPoints.get(locationPath);
				if (locDictionary != null) {
					result = new Rect();
					// All four corner keys must be present as numbers, or unboxing throws
					// NullPointerException.
					result.top = ((Number)locDictionary.get(kTopKey)).intValue();
					result.left = ((Number)locDictionary.get(kLeftKey)).intValue();
					result.bottom = ((Number)locDictionary.get(kBottomKey)).intValue();
					result.right = ((Number)locDictionary.get(kRightKey)).intValue();
				}
			}
		}
		return result;
	}
	boolean manageTouches() {
		// Both flags are off unless the dictionary turns them on.
		return getBoolean(kManageTouchesKey, false);
	}
	
	boolean searchEnabled() {
		return getBoolean(kSearchEnabledKey, false);
	}
	
}
