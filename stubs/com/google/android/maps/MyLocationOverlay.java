/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** The user's position from the location manager's GPS fixes, drawn as a dot. */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context mContext;
	private final MapView mMapView;
	private Location mLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
	}

	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS only in this stub; the library also listens to the network provider.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) mLocation = last;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void disableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	public GeoPoint getMyLocation() {
		if (mLocation == null) return null;
		return new GeoPoint((int) (mLocation.getLatitude() * 1e6), (int) (mLocation.getLongitude() * 1e6));
	}

	/** The heading of the last fix, or NaN without one. */
	public float getOrientation() {
		// The bearing of the last fix here; the library gives the compass heading.
		return mLocation != null && mLocation.hasBearing() ? mLocation.getBearing() : Float.NaN;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint p = getMyLocation();
		if (p == null || shadow) return;
		Point px = mapView.getProjection().toPixels(p, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(px.x, px.y, 8, paint);
	}

	public void onLocationChanged(Location location) {
		mLocation = location;
		mMapView.postInvalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
