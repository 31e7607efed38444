/*
 * Tracks the device position by registering itself with the Android LocationManager and keeping
 * the newest accepted fix plus the one before it. The constructor chooses a provider through
 * Criteria and calls start(), which listens to that provider when it is enabled, or otherwise to
 * every enabled provider. onLocationChanged filters incoming fixes and, when a fix carries no
 * bearing of its own, derives one from the previous fix. getBearing prefers the fix's own bearing
 * and falls back to that derived value; stop() unregisters the listener so that start() can
 * register again.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class LocationController implements LocationListener {

	private final static int kGpsMinTime = 0; // Request GPS updates as fast as possible. 
	private final static int kGpsMinDistance = 0; // Request updates as any movement occurs. 
	
	private LocationManager locationManager = null;
	/**
	 * Keeps start() from registering the listener twice; stop() clears it.
	 */
	private Boolean mStarted = false;
	
	private Location currentLocation = null;
	private Location lastLocation = null;
	/**
	 * Bearing derived from two consecutive fixes, in degrees 0 to 360; -1 marks it as unknown.
	 */
	private float bearing = -1;
	
	private String bestProvider;

	public LocationController(Context context )
	{
		// acquire a reference to the system Location Manager
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Describe the provider requirements
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(true);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		
		// Now get the best provider that meets the requirements
		bestProvider = locationManager.getBestProvider(criteria, true);
		
		start();
	}
	
	public void start()
	{
		if (!mStarted){
			
			if ((bestProvider != null) && (bestProvider.length() > 0) && (locationManager.isProviderEnabled(bestProvider))) {
				currentLocation = locationManager.getLastKnownLocation(bestProvider);
	
				// Register the listener with the Location Manager to receive location updates
				locationManager.requestLocationUpdates(bestProvider, kGpsMinTime, kGpsMinDistance, this);
			}
			else {
				
				// Fallback when no enabled provider matched the criteria; if no provider is
				// enabled at all, nothing is registered, yet mStarted still becomes true.
				List<String>providers = locationManager.getProviders(true);
				if (providers.size() > 0){
					currentLocation = locationManager.getLastKnownLocation(providers.get(0));
					
					for (String provider: providers){
						// Register the listener with the Location Manager to receive location updates
						locationManager.requestLocationUpdates(provider, kGpsMinTime, kGpsMinDistance, this);
					}
				}
			}
			
			mStarted = true;
		}
	}
	
	public void stop()
	{
		locationManager.removeUpdates(this);
		mStarted = false;
	}
	
	public boolean isStarted()
	{
		return mStarted;
	}
	

	
	public boolean locationKnown()
	{
		return (currentLocation != null);
	}
	
	public boolean bearingKnown()
	{
		// A derived bearing counts only when it is above zero, so the initial -1 reads as unknown.
		return ((currentLocation != null) && (currentLocation.hasBearing())) ||  (bearing > 0);
	}
	
	public Location getCurrentLocation()
	{
		return currentLocation;
	}
	
	public Location getLastLocation()
	{
		return lastLocation;
	}
	
	public float getBearing()
	{
		float bearingForReturn;
		if ((currentLocation != null) && (currentLocation.hasBearing())){
		
			// Ask the location controller for the heading and adjust to 360 
			bearingForReturn = currentLocation.getBearing();
			if (bearingForReturn < 0.0){
		        bearingForReturn = (float) (bearingForReturn + 360.0);
		        assert bearingForReturn >= 0.0;
			}
		}
		else {
			bearingForReturn = bearing;
		}
		return bearingForReturn;
	}

	
	@Override
	public void onLocationChanged(Location location) {
		if (currentLocation == null){
			currentLocation = location;
			if (location.hasBearing()){
				bearing = -1;
			}
			
		}
		else {
			// A fix is accepted if it lies over 1 m away, reports a smaller accuracy radius, or no
			// bearing is known yet; e.g. a fix 0.5 m away with equal accuracy is dropped once a
			// bearing exists.
			boolean distanceMoved = currentLocation.distanceTo(location) > 1.0;
			boolean accuracyImproved = currentLocation.getAccuracy() > location.getAccuracy();
			
			if (distanceMoved || accuracyImproved || (bearingKnown() == false)){
				lastLocation = currentLocation;
				currentLocation = location;

				if (location.hasBearing() == false){
					// bearingTo can return negative degrees, so they are shifted into 0 to 360;
					// e.g. -45 becomes 315.
					bearing = lastLocation.bearingTo(currentLocation);
					if (bearing < 0.0){
				        bearing = (float) (bearing + 360.0);
					}
				}
			}
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
}
