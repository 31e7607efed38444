/*
 * Wraps one content item's property dictionary, either passed in or read from a location.plist
 * under the content path, and answers typed questions about it: content type, images, touch
 * rectangles, geographic position and trigger rules. Most lookups read mDictionary directly, while
 * the icon, location, trigger list and trigger timing are cached in fields on first use.
 * freeCaches later drops the icon and location and clears the last trigger time. Geofence
 * triggering runs through triggersAtLocation, which builds the trigger list on demand, enforces a
 * minimum interval since the last success and hands the geometric test to each TriggerLocation.
 * Image names are normalised by imageNameFilter and resolved relative to the content path.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class LocationContent
{
	static final String kIconKey = "Icon";
	static final String kTitleKey = "Title";
	static final String kPosterKey = "Poster";
	static final String kBGColorKey = "BG_Color";
	static final String kBGImageKey = "BG_Image";
	static final String kBGImageLandscapeKey = "BG_Image_Landscape";
	static final String kBGImagePortraitIPad = "BG_Image_Portrait_iPad";
	static final String kBGImageLandscapeIPad = "BG_Image_Landscape_iPad";

	static final String kTopKey = "Top";
	static final String kLeftKey = "Left";
	static final String kBottomKey = "Bottom";
	static final String kRightKey = "Right";
	static final String kKey = "Key";

	static final String kTouchPoints = "TouchPoints";

	// TriggerInfo
	static final String kLatitudeKey = "Latitude";
	static final String kLongitudeKey = "Longitude";
	static final String kDegreesKey = "InDegrees";
	static final String kTriggerRadiusKey = "TriggerRadius";
	static final String kMinTriggerAngleKey = "MinTriggerAngle";
	static final String kMaxTriggerAngleKey = "MaxTriggerAngle";
	static final String kTriggerTimingKey = "TriggerTiming";

	/**
	 * Zero means not yet loaded; getTriggerTiming fills it from TriggerTiming, default 150, and
	 * converts to milliseconds only in its return value.
	 */
	int mTriggerTiming = 0; // delay in seconds.
	String mContentPath = null;
	Map<String, Object> mDictionary = null;
	/**
	 * Built lazily by triggerLocations and kept by freeCaches; null means not built yet, while an
	 * empty list means the item has no triggers.
	 */
	ArrayList<TriggerLocation> mTriggerLocations = null;
	/**
	 * Cached by getLocation on its first call with a valid location; freeCaches resets it so the
	 * next call rebuilds it.
	 */
	protected android.location.Location mLocation;
	/**
	 * Cleared in the constructors and by freeCaches; triggersAtLocation measures elapsed time
	 * against it and replaces it after each successful trigger.
	 */
	android.text.format.Time mLastTriggerTime = new android.text.format.Time();
	/**
	 * Loaded on the first getIcon call and reused; it stays null when no icon is named or loading
	 * returns null, so the load is tried again on the next call.
	 */
	Bitmap mIcon;

	/**
	 * A null dictionary makes this read location.plist under aContentPath; if that also yields
	 * null, only a message is printed and mDictionary stays null.
	 */
	public LocationContent(Context aContext, String aContentPath, Map<String, Object> aContentDict)
	{
		String aCurrentTimeZone = android.text.format.Time.getCurrentTimezone();
		mLastTriggerTime.clear(aCurrentTimeZone);
		
		mIcon = null;
		
		mContentPath = aContentPath;
		mDictionary = aContentDict;
		if (mDictionary == null)
		{
			String aTrimmedStr = mContentPath + "/location.plist";
			mDictionary = ContentUtilities.plistFromFile(aContext, aTrimmedStr);
		}
		if (mDictionary == null)
		{
			System.out.println("Error: Empty dictionary in LocationContent constructor");
		}
	}

	/**
	 * Never touches the file system; mContentPath stays null and the dictionary is used as given.
	 */
	public LocationContent(Map<String, Object> aContentDict)
	{
		String aCurrentTimeZone = android.text.format.Time.getCurrentTimezone();
		mLastTriggerTime.clear(aCurrentTimeZone);
		
		mIcon = null;
		
		mDictionary = aContentDict;
	}

	/**
	 * Passes a null dictionary so the plist under aContentPath is always loaded.
	 */
	public LocationContent(Context aContext, String aContentPath)
	{
		this(aContext, aContentPath, null);
	}

	/**
	 * Accepts a numeric string or a Number; a missing key or any other type yields defaultValue.
	 * Strings go through Integer.parseInt, so "12" gives 12 while "12.5" throws
	 * NumberFormatException; Numbers are truncated, so 12.9 gives 12.
	 */
	int getInt(Object aKey, int defaultValue)
	{
		int aReturnValue = defaultValue;
		Object aObject = mDictionary.get(aKey);
		if (aObject instanceof String)
		{
			aReturnValue = Integer.parseInt((String) aObject);
		 }
		else if (aObject instanceof Number)
		{
			aReturnValue = ((Number) aObject).intValue();
		}
		
		return aReturnValue;
	}

	/**
	 * Same lookup rules as getInt with float parsing; a non-numeric string throws
	 * NumberFormatException.
	 */
	float getFloat(Object aKey, float defaultValue)
	{
		float aReturnValue = defaultValue;
		Object aObject = mDictionary.get(aKey);
		if (aObject instanceof String)
		{
			aReturnValue = Float.parseFloat((String) aObject);
		 }
		else if (aObject instanceof Number)
		{
			aReturnValue = ((Number) aObject).floatValue();
		}
		
		return aReturnValue;
	}
	
	/**
	 * Backs the trigger angle and radius getters; their float-literal defaults of 0, 360 and 20
	 * widen to double exactly.
	 */
	double getDouble(Object aKey, double defaultValue)
	{
		double aReturnValue = defaultValue;
		Object aObject = mDictionary.get(aKey);
		if (aObject instanceof String)
		{
			aReturnValue = Double.parseDouble((String) aObject);
		 }
		else if (aObject instanceof Number)
		{
			aReturnValue = ((Number) aObject).doubleValue();
		}
		
		return aReturnValue;
	}
	
	/**
	 * Plist-style "YES" or "no" in any case is matched first; other strings go to
	 * Boolean.parseBoolean, which is true only for "true" ignoring case, so "1" gives false.
	 * Boolean objects pass through and any other type returns defaultValue.
	 */
	boolean getBoolean(Object aKey, boolean defaultValue)
	{
		boolean aReturnValue = defaultValue;
		Object aObject = mDictionary.get(aKey);
		if (aObject instanceof String)
		{
			if (((String) aObject).equalsIgnoreCase("yes") ||
				((String) aObject).equalsIgnoreCase("no"))
			{
				aReturnValue = ((String) aObject).equalsIgnoreCase("yes");
			}
			else
			{
				aReturnValue = Boolean.parseBoolean((String) aObject);
			}
		}
		else if (aObject instanceof Boolean)
		{
			aReturnValue = ((Boolean) aObject).booleanValue();
		}
		
		return aReturnValue;
	}

	public String getContentPath()
	{
		return this.mContentPath;
	}

	public String getTitle()
	{
		// The only getter here that tolerates a null dictionary.
		String result = null;
		if (mDictionary != null)
		{
			result = (String) mDictionary.get(kTitleKey);
		}
		return result;
	}

	/**
	 * Matches the Type string exactly and case-sensitively; compareTo returns 0 only for identical
	 * text, so "Map", an unknown tag or a missing Type all yield kNoType.
	 */
	public tContentType getContentType()
	{
		tContentType result = tContentType.kNoType;

		String aTypeStr = (String) mDictionary.get("Type");
		if (aTypeStr != null) {
			if (aTypeStr.compareTo("map") == 0) {
				result = tContentType.kMapType;
			} else if (aTypeStr.compareTo("landing") == 0) {
				result = tContentType.kLandingPageType;
			} else if (aTypeStr.compareTo("video") == 0) {
				result = tContentType.kVideoType;
			} else if (aTypeStr.compareTo("photogallery") == 0) {
				result = tContentType.kPhotoGalleryType;
			} else if (aTypeStr.compareTo("web") == 0) {
				result = tContentType.kWebViewType;
			} else if (aTypeStr.compareTo("playlist") == 0) {
				result = tContentType.kPlayListType;
			} else if (aTypeStr.compareTo("youtube") == 0) {
			    result = tContentType.kYouTubeType;
			} else if (aTypeStr.compareTo("datafeed") == 0) {
				result = tContentType.kDataFeedType;
			} else if (aTypeStr.compareTo("rss") == 0) {
				result = tContentType.kRSSType;
			} else if (aTypeStr.compareTo("twitter") == 0) {
				result = tContentType.kTwitterType;
			} else if (aTypeStr.compareTo("facebook") == 0) {
				result = tContentType.kFacebookType;
			} else if (aTypeStr.compareTo("audioplayer") == 0) {
			    result = tContentType.kAudioPlayerType;	
			} else if (aTypeStr.compareTo("mapkit") == 0) {
			    result = tContentType.kMapKitType;	
			} else if (aTypeStr.compareTo("keypad") == 0) {
			    result = tContentType.kKeyPadType;
			} else if (aTypeStr.compareTo("rmmap") == 0) {
			    result = tContentType.kOSMMapType;
			} else if (aTypeStr.compareTo("multiTab") == 0) {
			    result = tContentType.kMultiTabType;
			} else if (aTypeStr.compareTo("advertisement") == 0) {
			    result = tContentType.kAdvertisementType;	
			}
		}
		return result;
	}
	
	public Bitmap getIcon(Context aContext) {
		if (mIcon == null)
		{
			String aTrimmedStr = null;
			aTrimmedStr = (String) mDictionary.get(kIconKey);
			
			if (aTrimmedStr != null && aTrimmedStr.length() > 0) {
				// The name is normalised first, so an Icon of "pin" loads pin.png under the
				// content path.
				String aContentPath = mContentPath + "/"
						+ imageNameFilter(aTrimmedStr);

				mIcon = ContentUtilities.getBitmapFromContentPath(aContext,
						aContentPath);
			}
		}

		return mIcon;
	}

	/**
	 * With no BG_Image name, falls back to a bundled DefaultBG.png, first at the bare path and
	 * then under Resources/; a named image that fails to load returns null without trying those
	 * defaults.
	 */
	public Bitmap getBackgroundImage(Context aContext) {
		Bitmap result = null;
		String aContentPath = null;
		String aTrimmedStr = (String) mDictionary.get(kBGImageKey);

		if (aTrimmedStr != null && aTrimmedStr.length() > 0) {
			aContentPath = mContentPath + "/"
					+ imageNameFilter(aTrimmedStr);

			result = ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
		} else {
			aContentPath = "DefaultBG.png";
			result = ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
			if (result == null) {
				aContentPath = "Resources/DefaultBG.png";
				result = ContentUtilities.getBitmapFromContentPath(aContext,
						aContentPath);
			}
		}

		return result;
	}
	
	/**
	 * Uses the landscape image when one is named, otherwise the portrait background with its
	 * default fallbacks; a named but unloadable file yields null.
	 */
	public Bitmap getBackgroundLandscape(Context aContext) {
		Bitmap result = null;
		String aContentPath = null;
		String aTrimmedStr = (String) mDictionary.get(kBGImageLandscapeKey);

		if (aTrimmedStr != null && aTrimmedStr.length() > 0)
		{
			aContentPath = mContentPath + "/"
					+ imageNameFilter(aTrimmedStr);

			result = ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
		}
		else
		{
			result = getBackgroundImage(aContext);
		}

		return result;
	}
	
	  // Full screen iPad backgrounds; when missing, the regular
	  // background image is used instead.
	public Bitmap getBackgroundPortrait_iPad(Context aContext) {
		Bitmap result = null;
		String aContentPath = null;
		String aTrimmedStr = (String) mDictionary.get(kBGImagePortraitIPad);

		if (aTrimmedStr != null && aTrimmedStr.length() > 0)
		{
			aContentPath = mContentPath + "/"
					+ imageNameFilter(aTrimmedStr);

			result = ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
		}
		else
		{
			result = getBackgroundImage(aContext);
		}

		return result;
	}
	
	/**
	 * Same pattern as getBackgroundLandscape, keyed on the iPad landscape entry.
	 */
	public Bitmap getBackgroundLandscape_iPad(Context aContext) {
		Bitmap result = null;
		String aContentPath = null;
		String aTrimmedStr = (String) mDictionary.get(kBGImageLandscapeIPad);

		if (aTrimmedStr != null && aTrimmedStr.length() > 0)
		{
			aContentPath = mContentPath + "/"
					+ imageNameFilter(aTrimmedStr);

			result = ContentUtilities.getBitmapFromContentPath(aContext, aContentPath);
		}
		else
		{
			result = getBackgroundImage(aContext);
		}

		return result;
	}

	boolean hasKey()
	{
		return mDictionary.get(kKey) != null;
	}

	/**
	 * Call only after hasKey returns true; a missing Key throws NullPointerException and a
	 * non-Number value throws ClassCastException.
	 */
	int key()
	{
		Number aNumber = (Number) mDictionary.get(kKey);
		return aNumber.intValue();
	}

	/**
	 * True when a non-empty TouchPoints map exists, or else when the top-level Top, Left, Bottom
	 * and Right form a rectangle with positive height and width, missing edges counting as 0.
	 * Example: Top 10, Bottom 50, Left 0, Right 0 gives false because Left is not less than Right.
	 */
	boolean interactsWithMaps()
	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> aTouchPointsDict = (HashMap<String, Object>) mDictionary.get(kTouchPoints);
		boolean aTouchesMaps = false;
		if (aTouchPointsDict != null && aTouchPointsDict.size() > 0)
		{
			aTouchesMaps = true;
		}

		if (!aTouchesMaps)
		{
			int aTop = 0;
			Number aNumber = (Number) mDictionary.get(kTopKey);
			if (aNumber != null)
			{
				aTop = aNumber.intValue();
			}
			int aLeft = 0;
			aNumber = (Number) mDictionary.get(kLeftKey);
			if (aNumber != null)
			{
				aLeft = aNumber.intValue();
			}
			int aBottom = 0;
			aNumber = (Number) mDictionary.get(kBottomKey);
			if (aNumber != null)
			{
				aBottom = aNumber.intValue();
			}
			int aRight = 0;
			aNumber = (Number) mDictionary.get(kRightKey);
			if (aNumber != null)
			{
				aRight = aNumber.intValue();
			}

			if (aTop < aBottom && aLeft < aRight)
			{
				aTouchesMaps = true;
			}
			else
			{
				aTouchesMaps = false;
			}
		}

		return aTouchesMaps;
	}

	/**
	 * Builds the Rect from the TouchPoints entry named aKey, or from the item's top-level edges
	 * when that entry is missing or empty. Missing edges become 0 and the edges are not ordered or
	 * checked, so the Rect may be empty.
	 */
	Rect getTouchRectForMapContent(String aKey)
	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> aTouchPointsDict = (HashMap<String, Object>) mDictionary.get(kTouchPoints);
		HashMap<String, Object> aTriggerPoint = null;
		if (aTouchPointsDict != null && aTouchPointsDict.size() > 0)
		{
			aTriggerPoint = (HashMap<String, Object>) aTouchPointsDict.get(aKey);
		}

		if (aTriggerPoint != null && aTriggerPoint.size() > 0)
		{
			Rect result = new Rect();
			int aTop = 0;
			Number aNumber = (Number) aTriggerPoint.get(kTopKey);
			if (aNumber != null)
			{
				aTop = aNumber.intValue();
			}
			result.top = aTop;

			int aLeft = 0;
			aNumber = (Number) aTriggerPoint.get(kLeftKey);
			if (aNumber != null)
			{
				aLeft = aNumber.intValue();
			}
			result.left = aLeft;

			int aBottom = 0;
			aNumber = (Number) aTriggerPoint.get(kBottomKey);
			if (aNumber != null)
			{
				aBottom = aNumber.intValue();
			}
			result.bottom = aBottom;

			int aRight = 0;
			aNumber = (Number) aTriggerPoint.get(kRightKey);
			if (aNumber != null)
			{
				aRight = aNumber.intValue();
			}
			result.right = aRight;

			return result;
		}
		else
		{
			Rect result = new Rect();
			int aTop = 0;
			Number aNumber = (Number) mDictionary.get(kTopKey);
			if (aNumber != null)
			{
				aTop = aNumber.intValue();
			}
			result.top = aTop;

			int aLeft = 0;
			aNumber = (Number) mDictionary.get(kLeftKey);
			if (aNumber != null)
			{
				aLeft = aNumber.intValue();
			}
			result.left = aLeft;

			int aBottom = 0;
			aNumber = (Number) mDictionary.get(kBottomKey);
			if (aNumber != null)
			{
				aBottom = aNumber.intValue();
			}
			result.bottom = aBottom;

			int aRight = 0;
			aNumber = (Number) mDictionary.get(kRightKey);
			if (aNumber != null)
			{
				aRight = aNumber.intValue();
			}
			result.right = aRight;

			return result;
		}
	}

	/**
	 * Both keys must be present and hold Numbers; exactly 0,0 counts as no location, and since
	 * triggerLocations requires hasLocation, such an item gets no triggers.
	 */
	boolean hasLocation()
	{
		boolean aHasLocation = false;
		Object aLatObject = mDictionary.get(kLatitudeKey);
		Object aLongObject = mDictionary.get(kLongitudeKey);
		if (aLatObject != null && aLongObject != null)
		{
			Number aLat = (Number) mDictionary.get(kLatitudeKey);
			Number aLon = (Number) mDictionary.get(kLongitudeKey);
			// check whether lat and long is at 0,0 and if that's the case say it doesn't have
			// a location
			if (aLat.doubleValue() != 0 || aLon.doubleValue() != 0)
			{
				aHasLocation = true;
			}
		}
		return aHasLocation;
	}

	/**
	 * Returns null when hasLocation is false; otherwise builds the Location once and caches it.
	 * When InDegrees is absent or false, the stored values go through LocationUtilities.toDegrees
	 * before being set.
	 */
	Location getLocation()
	{
		if (mLocation == null && hasLocation())
		{
			boolean aIsDegrees = false;
			// InDegrees must be a Boolean object here; a string such as "YES" would throw
			// ClassCastException, because this read does not go through getBoolean.
			Boolean aBool = (Boolean) mDictionary.get(kDegreesKey);
			if (aBool != null)
			{
				aIsDegrees = aBool.booleanValue();
			}

			Number aNumber = (Number) mDictionary.get(kLatitudeKey);
			double aLatitude = 0;
			if (aNumber != null)
			{
				aLatitude = aNumber.doubleValue();
			}
			aNumber = (Number) mDictionary.get(kLongitudeKey);
			double aLongitude = 0;
			if (aNumber != null)
			{
				aLongitude = aNumber.doubleValue();
			}

			if (aIsDegrees)
			{
				mLocation = new Location("TourContent");//$NON-NLS-1$
				mLocation.setLatitude(aLatitude);
				mLocation.setLongitude(aLongitude);
				mLocation.setBearing(0);
			}
			else
			{
				mLocation = new Location("TourContent");//$NON-NLS-1$
				mLocation.setLatitude(LocationUtilities.toDegrees(aLatitude));
				mLocation.setLongitude(LocationUtilities.toDegrees(aLongitude));
				mLocation.setBearing(0);
			}
		}
		return mLocation;
	}

	boolean doesTrigger()
	{
		// Called for its side effect of building mTriggerLocations.
		triggerLocations();
		return mTriggerLocations != null && mTriggerLocations.size() > 0;

	}

	/**
	 * Built once: the item's own dictionary becomes a trigger when it also has TriggerRadius, and
	 * each map in AdditionalTriggers adds one more. Without a valid location the list stays empty
	 * even if AdditionalTriggers exists, and an empty list is cached like any other, so later
	 * dictionary changes are not picked up.
	 */
	ArrayList<TriggerLocation> triggerLocations()
	{
		if (mTriggerLocations == null)
		{
			mTriggerLocations = new ArrayList<TriggerLocation>();
			if (hasLocation() && mDictionary.containsKey(kTriggerRadiusKey))
			{
				TriggerLocation aTriggerLocation = new TriggerLocation(mDictionary);
				mTriggerLocations.add(aTriggerLocation);
			}

			if (hasLocation() && mDictionary.containsKey("AdditionalTriggers"))
			{
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> aExtraArray = (ArrayList<HashMap<String, Object>>) mDictionary
						.get("AdditionalTriggers");
				for (HashMap<String, Object> aDict : aExtraArray)
				{
					TriggerLocation aTriggerLocation = new TriggerLocation(aDict);
					mTriggerLocations.add(aTriggerLocation);
				}
			}
		}

		return mTriggerLocations;
	}

	/**
	 * Absent keys give the full 0 to 360 range here, and a radius of 20 in getTriggerRadius.
	 */
	double getMinTriggerAngle()
	{
		return this.getDouble(kMinTriggerAngleKey, 0.0f);
	}

	double getMaxTriggerAngle()
	{
		return this.getDouble(kMaxTriggerAngleKey, 360.0f);
	}

	double getTriggerRadius()
	{
		return this.getDouble(kTriggerRadiusKey, 20.0f);
	}

	android.text.format.Time getLastTriggerTime()
	{
		return mLastTriggerTime;
	}

	void setLastTriggerTime(android.text.format.Time lastTriggerTime)
	{
		mLastTriggerTime = lastTriggerTime;
	}

	/**
	 * Returns milliseconds, so the default of 150 gives 150000. A stored value of zero or less is
	 * read again from the dictionary on every call.
	 */
	int getTriggerTiming()
	{
		if (mTriggerTiming <= 0)
		{
			mTriggerTiming = this.getInt(kTriggerTimingKey, 150);
		}
		// Timing interval is coded in multiples of seconds

		return mTriggerTiming * 1000;
	}

	/**
	 * Succeeds at most once per interval: the time since mLastTriggerTime must exceed
	 * getTriggerTiming, then the first matching TriggerLocation ends the loop and the current time
	 * is recorded. With a timing of 150, a call 100 s after the last success returns false without
	 * testing any trigger, while one after 151 s tests them; a failed test leaves mLastTriggerTime
	 * unchanged.
	 */
	boolean triggersAtLocation(Location aUserLocation, double aHeading)
	{
		boolean aDoesTriggersAtLocation = false;
		if (this.doesTrigger())
		{
			// only if the minimum time since the last trigger has passed
			Time aCurrentTime = new android.text.format.Time();
			aCurrentTime.setToNow();
			// Math.abs means a clock set backwards still counts as elapsed time.
			long aDiffTime = Math.abs(aCurrentTime.toMillis(true) - mLastTriggerTime.toMillis(true));
			if (aDiffTime > this.getTriggerTiming()) // can try
			{
				Iterator<TriggerLocation> aTriggersIterator = this.triggerLocations().iterator();
				while (aTriggersIterator.hasNext())
				{
					TriggerLocation aTriggerLocation = aTriggersIterator.next();
					if (aTriggerLocation.triggersAtLocation(aUserLocation, aHeading))
					{
						aDoesTriggersAtLocation = true;
						break;
					}
				}

				if (aDoesTriggersAtLocation)
				{
					mLastTriggerTime = aCurrentTime;
				}
			}
		}
		return aDoesTriggersAtLocation;
	}

	/**
	 * This also clears mLastTriggerTime back to its initial state, which triggersAtLocation still
	 * reads. The cached trigger list is kept.
	 */
	void freeCaches()
	{
		if (mLocation != null)
		{
			mLocation = null;
		}

		if (mLastTriggerTime != null)
		{
			mLastTriggerTime.clear(android.text.format.Time.getCurrentTimezone());
		}

		if (mIcon != null)
		{
			mIcon = null;
		}
	}

	/**
	 * Appends png when the name has no extension, so "arrow" becomes "arrow.png" and "arrow.jpg"
	 * is unchanged; null or empty names are returned as they are.
	 */
	static String imageNameFilter(String aName)
	{
		String result = aName;
		if (result != null && result.length() > 0)
		{
			String aNameNoExtension = FilenameUtils.removeExtension(aName);
			String anExtension = FilenameUtils.getExtension(aName);
			if (anExtension == null || anExtension.length() == 0)
			{
				anExtension = "png";
			}

			result = aNameNoExtension + "." + anExtension;
		}
		return result;
	}
}
