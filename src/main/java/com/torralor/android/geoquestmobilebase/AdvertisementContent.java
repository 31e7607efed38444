/*
 * Wraps an advertisement location whose settings dictionary carries the URL opened when the ad is
 * tapped.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class AdvertisementContent extends LocationContent
{
	static final String kAdvertisementURLKey = "AdvertisementURL";
	
	public AdvertisementContent(Context context, String locationPath)
	{
		this(context, locationPath, null);
	}
	
	public AdvertisementContent(Context context, String locationPath, Map<String, Object> dictionary)
	{
		super(context, locationPath, dictionary);
	}
	
	/**
	 * This returns the raw "AdvertisementURL" entry, or null when the key is absent.
	 */
	String getAdvertisementURL()
	{
		return (String) mDictionary.get(kAdvertisementURLKey);
	}
}
