/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at the point; true when this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
