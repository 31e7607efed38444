/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
