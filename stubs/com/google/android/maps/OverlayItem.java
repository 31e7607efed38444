/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

/** A pin: its point, title and snippet. */
public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
