/*
 * Shows an OSMMapContent on an osmdroid map with a "my location" overlay, one pin overlay per
 * touch-location color and a sliding info drawer whose layout and view ids come from the subclass.
 * onCreate loads the content from the "contentPath" argument and builds a Runnable that refreshes
 * the position every 500 ms. onResume starts that Runnable and location tracking; onPause stops
 * both and saves the map center in shared preferences named after the content path, which
 * setMapViewConstraints reads back. Each refresh turns the overlay's fix into a Location, acts
 * only after a move of more than 2 m, asks MapTriggerLocationTracker for the trigger content there
 * and fills the drawer. Tapping a pin balloon opens the activity ActivityFactory picks for that
 * location.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.readystatesoftware.osmdroid.mapviewballoons.BalloonItemizedOverlay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public abstract class OSMMapFragment extends com.torralor.android.geoquestmobilebase.osmdroid.MapFragment {


	/**
	 * Resource ids supplied by the subclass: the drawer layout, its child views, and the string
	 * resource naming the triggering preference key.
	 */
	protected abstract int layout_map_sliding_drawer();
	protected abstract int id_map_info_view();	
    protected abstract int id_location_info_button();
    protected abstract int id_location();
    protected abstract int id_latitude();
    protected abstract int id_longitude();
    protected abstract int id_bearing();
    protected abstract int id_distance();
    protected abstract int string_triggering_preference_key();
    

    
	/**
	 * Loaded in onCreate; the zoom, database, prefs and constraint overrides all read from it, so
	 * it must be set before the base class calls them.
	 */
	private OSMMapContent mTourContent = null;
	private MyLocationOverlay mLocationOverlay = null;
	private MapInfoView mMapInfoView;

	/**
	 * Reposts itself every 500 ms of uptime until the handler's callbacks are removed.
	 */
	private Runnable mUpdateTimeTask = null;
	private Handler mHandler = new Handler();
	
	/**
	 * Last fix that passed the 2 m movement test; cleared on pause so the first fix after resuming
	 * always triggers a lookup.
	 */
	private Location lastLocation = null;
	/**
	 * Direction in degrees from the previous accepted fix to the latest one; stays -1 until two
	 * fixes have been accepted, and is handed to the trigger tracker.
	 */
	private float bearing = -1.0f;
    
 	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();		
        // Without arguments mTourContent stays null.
        if(args != null)
        {
			String contentPath = args.getString("contentPath");
            mTourContent = (OSMMapContent) LocationContentManager.contentLocationByPath(getActivity(), contentPath);
        }
        
		// Initialize the Runnable
		mUpdateTimeTask = new Runnable() {
			public void run() {
				updateCurrentLocation(null);
				// Schedule the next update
		    	mHandler.postAtTime(this,
		    	        SystemClock.uptimeMillis() + 500);
			}
		};
	}
    
    
    
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		 // The base view is cast to RelativeLayout so the drawer can be aligned to its bottom
		 // edge.
		 RelativeLayout mainLayout = (RelativeLayout)super.onCreateView(inflater, container, savedInstanceState);
		 
		 // Scales dp to pixels for the drawer height of 120 dp, e.g. 240 pixels at a density of
		 // 2.0.
		 float scale = getResources().getDisplayMetrics().density;

		 // Not attached here so that it can be added below with its own layout params.
		 View sliding_drawer = inflater.inflate(layout_map_sliding_drawer(), mainLayout, false);
		 mMapInfoView = (MapInfoView)sliding_drawer.findViewById(id_map_info_view());

		 // The overlay must exist before it is handed to the info button.
		 setUpMyLocationOverlay();
		 
		 mMapInfoView.setLocationInfoButton((Button)sliding_drawer.findViewById(id_location_info_button()), mLocationOverlay);
		 mMapInfoView.setClosestLocationTextView((TextView)sliding_drawer.findViewById(id_location()));
		 mMapInfoView.setLatitudeTextView((TextView)sliding_drawer.findViewById(id_latitude()));		 
		 mMapInfoView.setLongitudeTextView((TextView)sliding_drawer.findViewById(id_longitude()));
		 mMapInfoView.setBearingTextView((TextView)sliding_drawer.findViewById(id_bearing()));
		 mMapInfoView.setDistanceTextView((TextView)sliding_drawer.findViewById(id_distance()));
		 
		 RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(120 * scale));
		 rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mainLayout.getId());
		 mainLayout.addView(sliding_drawer, rParams);	
		 
		 mMapInfoView.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				mMapInfoView.setClickable(true);
				// Asks for an immediate refresh instead of waiting for the next tick, though the
				// drawer only changes if the position moved more than 2 m since the last accepted
				// fix.
				if ((mTourContent != null) && (mLocationOverlay != null)) {
					updateCurrentLocation(null);
				}

			}
		});

		mMapInfoView.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				mMapInfoView.setClickable(false);	
			}
		});	
		 
		 return mainLayout;
	}

	
	@Override
	protected int getMinZoom()
	{
		int minZoom = mTourContent.getMinZoom();
		return minZoom;
	}

	@Override
	protected int getMaxZoom()
	{
		int maxZoom = mTourContent.getMaxZoom();
		return maxZoom;
	}
	
	@Override
	protected String getDatabasePath()
	{
		// the tile provider looks the databases up by content path
		return mTourContent.getContentPath();
	}
	
	protected String getPrefsName() {
		// Replaces slashes with underscores so the content path can name a preferences file, e.g.
		// "tours/a" becomes "tours_a".
		return mTourContent.getContentPath().replaceAll("/", "_");
	}

	@Override
	protected SharedPreferences getPrefs() {
		// mPrefs is opened once and reused by every later call.
		if(mPrefs == null)
		{
			mPrefs = getActivity().getSharedPreferences(getPrefsName(), Activity.MODE_PRIVATE);
		}
		return mPrefs;
	}

	@Override
	protected void setUpMyLocationOverlay()
	{
		// add my location overlay:
		mLocationOverlay = new MyLocationOverlay(getActivity().getApplicationContext(), mOsmv, getResourceProxy());
		mOsmv.setBuiltInZoomControls(true);
		mOsmv.setMultiTouchControls(true);
		mOsmv.getOverlays().add(mLocationOverlay);
	}
	
	@Override
	protected void setMapViewConstraints()
	{
		final double swLat = mTourContent.getSWLatitudeConstraint();
		final double swLong = mTourContent.getSWLongitudeConstraint();

		final double neLat = mTourContent.getNELatitudeConstraint();
		final double neLong = mTourContent.getNELongitudeConstraint();
		
		// BoundingBoxE6 takes north, east, south, west; when all four constraints are missing,
		// each defaults to 1.0, which gives a zero-size area.
		mOsmv.setScrollableAreaLimit(new BoundingBoxE6(neLat, neLong, swLat, swLong));
			
		MapController mc = mOsmv.getController();

		final int initialZoom = mTourContent.getInitialZoom();
		// A stored "zoomLevel" takes precedence over the content's initial zoom.
		mc.setZoom(getPrefs().getInt("zoomLevel", initialZoom));

		mOsmv.scrollTo(getPrefs().getInt("scrollX", 0), getPrefs().getInt("scrollY", 0));


		// Converts degrees to micro-degrees, e.g. 51.5 becomes 51500000; a centerLat/centerLng
		// saved by onPause replaces these, so the map reopens where it was left.
		final int centerLat = (int) (1E6 * mTourContent.getCenterLatitude());
		final int centerLong = (int) (1E6 * mTourContent.getCenterLongitude());

		GeoPoint p = new GeoPoint(getPrefs().getInt("centerLat", centerLat), getPrefs().getInt("centerLng", centerLong));
		mc.setCenter(p);
	}
	
	  /**
	   * Loads the named bitmap from the resource proxy and scales both axes by scaleLevel; a
	   * rotation of 0 leaves the orientation unchanged.
	   */
	  Drawable getScaledPin(float scaleLevel, String pinName)
	  {
		Bitmap	bm = getResourceProxy().getBitmap(pinName);
      
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleLevel, scaleLevel);
	    matrix.postRotate(0.0f);

	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
	                              bm.getWidth(), bm.getHeight(), matrix, true);


        Drawable	marker = new BitmapDrawable (getActivity().getResources (), resizedBitmap);
         
		 return marker;
	  }
	
	@Override
	protected void setUpItemizedOverlays()
	{
	    // May be null when the content defines no touch locations, in which case no pins are
	    // added.
	    ArrayList<LocationContent> touchpoints = mTourContent.getTouchLocations(getActivity());
	    if ((touchpoints != null) && (touchpoints.size() > 0))
	    {
	    	//first pass - bucket them by color
	    	
	    	HashMap<String, ArrayList<OverlayItem>> locationsByColor = new HashMap<String, ArrayList<OverlayItem>>(touchpoints.size());
	    	
	    	// The first pass groups items by pin color so that each color gets one overlay with
	    	// its own marker.
	    	for(LocationContent location : touchpoints)
	    	{
	    		String colorName = mTourContent.getColorForTouchLocation(location);
	    		ArrayList<OverlayItem> array = null;
	    		// A bucket is created before the GPS check, so a color whose locations all lack a
	    		// fix still gets an overlay with no items.
	    		if(locationsByColor.containsKey(colorName))
	    		{
	    			array = locationsByColor.get(colorName);
	    		}
	    		else
	    		{
	        		array = new ArrayList<OverlayItem>();
	    			locationsByColor.put(colorName, array);
	    		}
	    		
    			Location gpsLocation = location.getLocation(); 
    			if( gpsLocation != null)
    			{
    				
	                double latitude = gpsLocation.getLatitude();
	                double longitude = gpsLocation.getLongitude();
					GeoPoint point = new GeoPoint (latitude, longitude);
					
					String title = location.getTitle();
					// The snippet shows the coordinates rounded half-up to 5 decimal places, e.g.
					// 48.1234567 gives "48.12346".
					String description = Double.toString(round(latitude,5,BigDecimal.ROUND_HALF_UP)) + ", " + Double.toString(round(longitude, 5, BigDecimal.ROUND_HALF_UP));
					OverlayItem	overlayitem = new MapKitOverlayItem (location, title, description, point);
					array.add(overlayitem);
    			}
    			else
    			{
    				Log.e("OSMMapFragment", "setUpItemizedOverlays - location " + location.getTitle() + " has no gps location");
    				
    			}
	    		
	    	}
	    	
	    	//second pass - add the pins 

	    	if(locationsByColor.size() > 0)
	    	{
	    		for(String colorName : locationsByColor.keySet())
	    		{
	    			ArrayList<OverlayItem> array = locationsByColor.get(colorName);
	    			// Builds the pin resource name from the color, e.g. "Red" becomes "pin_red",
	    			// and draws it at 0.67 of its size.
	    			String pinName = "pin_" + colorName.toLowerCase();
	    			
	    			Drawable	pinBmp = getScaledPin(.67f, pinName );
	    			MapKitOverlays itemizedIconOverlay = new MapKitOverlays (array, pinBmp, null, Integer.MIN_VALUE, getResourceProxy (), mOsmv);
	    			mOsmv.getOverlays().add(itemizedIconOverlay);	    			
	    		}
	    	}
	    	
			
	    }
	}

	public static double round(double unrounded, int precision, int roundingMode)
	{
	    // precision is the number of decimal places; new BigDecimal(double) keeps the exact binary
	    // value, so the rounding acts on that value rather than on its shortest decimal form.
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.doubleValue();
	}
	
	
	@Override public void onResume ()
	{
		super.onResume();
		// Location tracking is enabled before the refresh loop starts, and the first run comes 100
		// ms later.
		mLocationOverlay.enableMyLocation();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}
	




	@Override public void onPause ()
	{
		super.onPause();
		// Only the map center is written here.
		SharedPreferences.Editor edit = getPrefs().edit();
		
		BoundingBoxE6 bb = mOsmv.getBoundingBox();
		GeoPoint center = bb.getCenter();
		
		edit.putInt("centerLat", center.getLatitudeE6());
		edit.putInt("centerLng", center.getLongitudeE6());


		edit.commit();

		//stop timer and location updates
		mHandler.removeCallbacks(mUpdateTimeTask);
		mLocationOverlay.disableMyLocation();	
		
		// Forces a fresh trigger lookup on the first fix after resuming.
		lastLocation = null;
		
	}

	@Override public void onDestroyView ()
	{
		// clean up the overlays before calling super.onDestroyView
		mOsmv.getOverlays().clear();
		// The overlay goes away with the view, and the next onCreateView builds a new one.
		mLocationOverlay.disableMyLocation();	
		mLocationOverlay = null;
		super.onDestroyView();
		Log.d("MapFragment", "("+this+").onDestroyView()");
	}
	
		
	
	/**
	 * Reads the triggering mode from the default shared preferences, returning "None" when it is
	 * unset.
	 */
	private String triggerMode ()
	{
		Resources resources = getResources();
		String triggeringKey = resources.getString(string_triggering_preference_key());
		String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(triggeringKey, "None");
		return value;
	}
	
	
	/**
	 * Balloon pin overlay for one color bucket of touch locations.
	 */
	public class MapKitOverlays extends BalloonItemizedOverlay<OverlayItem> {
		@SuppressWarnings("deprecation")
		public MapKitOverlays(OSMMapFragment ctx, List<OverlayItem> aList, MapView mapView)
		{
			this(aList, ctx.getResourceProxy(), mapView);
		}

		public MapKitOverlays(List<OverlayItem> aList, ResourceProxy pResourceProxy, MapView mapView)
		{
			this(aList, pResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default), null,
					Integer.MIN_VALUE, pResourceProxy, mapView);
		}


		public MapKitOverlays(List<OverlayItem> aList, Drawable pMarker, Drawable pMarkerFocused,
				final int pFocusedBackgroundColor, ResourceProxy pResourceProxy, MapView mapView) {
			super(aList, pMarker, pMarkerFocused, pFocusedBackgroundColor, pResourceProxy, mapView);
			// Raises the balloon by 1.5 times the marker height, e.g. a 40 px pin gives a 60 px
			// offset.
			int height = (int) (pMarker.getMinimumHeight() * 1.5);
			setBalloonBottomOffset(height);
		}

		@Override
		protected boolean onBalloonTap(int index, OverlayItem item) {
			// Taps on other item types do nothing, but true is still returned, so the tap counts
			// as handled.
			if(item instanceof MapKitOverlayItem)
			{
				LocationContent currItem = ((MapKitOverlayItem)item).mLocation;
				
		   		Intent intent = ActivityFactory.ActivityForLocation(getActivity(), currItem);
				// A null intent means no activity exists for this location, and the tap does
				// nothing.
				if (intent != null)
				{

					getActivity().startActivity(intent);
				}
			}

			return true;
		}

	}
	
	public class MapKitOverlayItem extends OverlayItem
	{	
		/**
		 * Content behind this pin, read by onBalloonTap.
		 */
		public LocationContent mLocation;
		
		public MapKitOverlayItem(LocationContent location, String aTitle, String aSnippet, GeoPoint aGeoPoint)
		{
			super(aTitle, aSnippet, aGeoPoint);
			mLocation = location;
		}
	};
	
    
    
    /**
     * The closest title is set whenever closest is non-null, but coordinates, bearing and distance
     * are set only when a fix is known. The bearing text comes from the overlay's compass
     * orientation, while the direction after the distance runs from the fix to the closest
     * location.
     */
    private void updateClosestLocation(LocationContent closest, Location location)
    {	
    	if (closest != null)
    	{
        	if (location != null)
        	{
		        mMapInfoView.setLatitude(Double.toString(location.getLatitude()));
		        mMapInfoView.setLongitude(Double.toString(location.getLongitude()));
		              
		        double distance = location.distanceTo(closest.getLocation());
		        double bearing = LocationUtilities.bearingFromLocations(location, closest.getLocation());
	            if (mLocationOverlay != null) {
	                float orientation = mLocationOverlay.getOrientation();
	    			mMapInfoView.setBearing(LocationUtilities.bearingToDirectionStr(getActivity(), orientation, false));
	    		}
		        mMapInfoView.setDistance(LocationUtilities.metersToUnitSettingsStr(getActivity(), distance, false) + " " + LocationUtilities.bearingToDirectionStr(getActivity(), bearing, false));
        	}
	        mMapInfoView.setClosestLocation(closest.getTitle());
    	}
    }
    
    /**
     * Does nothing while GPS is disabled; a null location means the fix is read from the overlay.
     */
    void updateCurrentLocation(Location location)
    {
		boolean gpsEnabled = LocationUtilities.isGpsEnabled(getActivity());
		if(gpsEnabled)
		{
			//Create our own location object
			if (location == null)
			{
				GeoPoint overlayGeoPoint = mLocationOverlay.getMyLocation();
				if (overlayGeoPoint != null)
				{
			        // Converts E6 integers back to degrees, e.g. 48123456 becomes about 48.123455,
			        // with float precision limiting the trailing digits.
			        float latitude = overlayGeoPoint.getLatitudeE6() / 1E6F;
			        float longitude = overlayGeoPoint.getLongitudeE6() / 1E6F;
			        float altitude = (float) overlayGeoPoint.getAltitude();
			        float orientation = mLocationOverlay.getOrientation();
			        
			        location = new Location(LocationManager.PASSIVE_PROVIDER);
			        location.setLatitude(latitude);
			        location.setLongitude(longitude);
			        location.setAltitude(altitude);

					// The bearing is set only when the orientation is a finite number.
					if (!Float.isInfinite(orientation) && !Float.isNaN(orientation)) {
					    location.setBearing(orientation);
					}
				}
			}
			
			if (location != null)
			{	
				// Positions within 2 m of the last accepted fix are ignored, which spares a
				// trigger lookup on each 500 ms tick while standing still.
				if ((lastLocation == null) || (lastLocation.distanceTo(location) > 2.0F))
				{
					// Uses the direction of the previous move, since bearing is only updated after
					// this lookup.
					LocationContent closest = MapTriggerLocationTracker.triggerContentAtLocation(location, bearing, getActivity());
					if (closest != null)
					{
						updateClosestLocation(closest, location);
					}
					
					if (lastLocation != null) {
						bearing = lastLocation.bearingTo(location);
					}
					lastLocation = location;
				}
			}
		}
	}
	
}
