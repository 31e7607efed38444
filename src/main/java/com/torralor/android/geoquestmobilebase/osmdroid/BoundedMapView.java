package com.torralor.android.geoquestmobilebase.osmdroid;

import android.content.Context;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

/**
 * The OSM map view of MapFragment; its bounds come from MapView.setScrollableAreaLimit.
 */
public class BoundedMapView extends MapView {

	public BoundedMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy,
			MapTileProviderBase tileProvider) {
		// Adds no behaviour of its own; the arguments go straight to osmdroid's MapView.
		super(context, tileSizePixels, resourceProxy, tileProvider);
	}
}
