/*
 * Sliding drawer that shows where the user is relative to the nearest trigger content and has a
 * button to open that content. The host injects the text views after inflation, and each set
 * method writes text only when its view has been injected, returning whether it did. The three
 * setLocationInfoButton overloads differ only in their position source: the app's
 * LocationController, a Google Maps overlay or an osmdroid overlay. Each hides the button and
 * makes a click look up trigger content at the current position and start whatever activity
 * ActivityFactory builds for it.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;

/**
 * Sliding drawer view to display info about nearby locations for the Map Views
 */

public class MapInfoView extends SlidingDrawer {
	/**
	 * Each stays null until its setter runs; the matching set method then returns false and
	 * changes nothing.
	 */
	private TextView mLocationInfoButton;
	private TextView mClosestLocation;
	private TextView mLatitude;
	private TextView mLongitude;
	private TextView mBearing;
	private TextView mDistance;

	/**
	 * Used to start content activities and passed to the trigger lookup, so it must be able to
	 * start activities.
	 */
	Context mContext;
	
    public MapInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setLocationInfoButton(Button lb, final LocationController locationController) {
    	mLocationInfoButton = lb;
    	// The button starts hidden, and nothing in this class makes it visible again.
    	mLocationInfoButton.setVisibility(View.GONE);
    
    	mLocationInfoButton.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
    			if (locationController != null) {
                    // Clicks do nothing until the controller has a fix.
                    if (locationController.locationKnown()) {
                    	final Location location = locationController.getCurrentLocation();
            	    	LocationContent closest = MapTriggerLocationTracker.triggerContentAtLocation(location, locationController.getBearing(), mContext);
            	    	Intent contentIntent = ActivityFactory.ActivityForLocation(mContext, closest);
            	    	// A null intent means no activity is started and the click has no visible
            	    	// effect.
            	    	if (contentIntent != null) {
            	    		mContext.startActivity(contentIntent);
            	    	}
                    }
                } 
    		}
    	});
    }
   
   /**
    * Google Maps variant: the position comes from the overlay's own fix, and a click does nothing
    * while that fix is null.
    */
   public void setLocationInfoButton(Button lb, final MyLocationOverlay locationOverlay) {
    	mLocationInfoButton = lb;
    	mLocationInfoButton.setVisibility(View.GONE);
    
    	mLocationInfoButton.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
    			if (locationOverlay != null) {
    				GeoPoint point = locationOverlay.getMyLocation();
    				if (point != null) {
    					// Microdegree integers become degrees, so 40712800 becomes 40.7128. Float
    					// keeps about seven significant digits.
    					float latitude = point.getLatitudeE6() / 1000000.0f;
    					float longitude = point.getLongitudeE6() / 1000000.0f;
    					// The overlay orientation is used both as the Location's bearing and as
    					// the bearing for the lookup.
    					float bearing = locationOverlay.getOrientation();
    					// The provider name only labels this hand-built Location; no fix is
    					// requested from that provider.
    					Location location = new Location(LocationManager.PASSIVE_PROVIDER);
    					location.setLatitude(latitude);
    					location.setLongitude(longitude);
    					location.setBearing(bearing);
             	    	LocationContent closest = MapTriggerLocationTracker.triggerContentAtLocation(location, bearing, mContext);
            	    	Intent contentIntent = ActivityFactory.ActivityForLocation(mContext, closest);
            	    	if (contentIntent != null) {
            	    		mContext.startActivity(contentIntent);
            	    	}
    				}
               } 
    		}
    	});
    }

    /**
     * Same steps as the Google Maps overload, using osmdroid's overlay and GeoPoint types.
     */
    public void setLocationInfoButton(Button lb, final org.osmdroid.views.overlay.MyLocationOverlay locationOverlay) {
    	mLocationInfoButton = lb;
    	mLocationInfoButton.setVisibility(View.GONE);
    
    	mLocationInfoButton.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
    			if (locationOverlay != null) {
    				org.osmdroid.util.GeoPoint point = locationOverlay.getMyLocation();
    				if (point != null) {
    					float latitude = point.getLatitudeE6() / 1000000.0f;
    					float longitude = point.getLongitudeE6() / 1000000.0f;
    					float bearing = locationOverlay.getOrientation();
    					Location location = new Location(LocationManager.PASSIVE_PROVIDER);
    					location.setLatitude(latitude);
    					location.setLongitude(longitude);
    					location.setBearing(bearing);
             	    	LocationContent closest = MapTriggerLocationTracker.triggerContentAtLocation(location, bearing, mContext);
            	    	Intent contentIntent = ActivityFactory.ActivityForLocation(mContext, closest);
            	    	if (contentIntent != null) {
            	    		mContext.startActivity(contentIntent);
            	    	}
    				}
               } 
    		}
    	});
    }
    
    public void setClosestLocationTextView(TextView view) {
    	mClosestLocation = view;
    }

    public void setLatitudeTextView(TextView view) {
    	mLatitude = view;
    }

    public void setLongitudeTextView(TextView view) {
    	mLongitude = view;
    }

    public void setBearingTextView(TextView view) {
    	mBearing = view;
    }

    public void setDistanceTextView(TextView view) {
    	mDistance = view;
    }
    
    /**
     * Returns true only when the closest-location view has been injected and its text was set; the
     * four methods below follow the same rule for their own views.
     */
    public boolean setClosestLocation(String title) {
    	boolean response = false;
    	if (mClosestLocation != null) {
    		mClosestLocation.setText(title);
    		response = true;
    	}    	
    	return response;
    }
        
    public boolean setLatitude(String title) {
    	boolean response = false;
    	if (mLatitude != null) {
    		mLatitude.setText(title);
    		response = true;
    	}    	
    	return response;
    }
    
    public boolean setLongitude(String title) {
    	boolean response = false;
    	if (mLongitude != null) {
    		mLongitude.setText(title);
    		response = true;
    	}    	
    	return response;
    }
    
    public boolean setBearing(String title) {
    	boolean response = false;
    	if (mBearing != null) {
    		mBearing.setText(title);
    		response = true;
    	}    	
    	return response;
    }
    
    public boolean setDistance(String title) {
    	boolean response = false;
    	if (mDistance != null) {
    		mDistance.setText(title);
    		response = true;
    	}    	
    	return response;
    }
}
