/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
		mMapView.requestLayout();
	}

	/**
	 * Jumps at once here; the library pans the map smoothly.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.invalidate();
		mMapView.requestLayout();
		return mMapView.mZoom;
	}

	/** The highest zoom at which the span fits in the view (256 pixels when not yet laid out). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mMapView.getWidth() > 0 ? mMapView.getWidth() : 256;
		int height = mMapView.getHeight() > 0 ? mMapView.getHeight() : 256;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1) {
			double worldPixels = 256.0 * (1 << zoom);
			double lonPixels = Math.abs(lonSpanE6) / 1e6 / 360.0 * worldPixels;
			double latPixels = Math.abs(latSpanE6) / 1e6 / 180.0 * worldPixels;
			if (lonPixels <= width && latPixels <= height) break;
			zoom--;
		}
		setZoom(zoom);
	}
}
