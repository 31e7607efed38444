/*
 * Shows a tour's touch locations as colored pins on a Google map and keeps a sliding info drawer
 * updated with the nearest content. onCreate loads the tour named by the "contentPath" extra into
 * the static mTourContent and fits the map to it. It then groups the pins into one balloon overlay
 * per color and adds the device-location overlay. While the activity is resumed, a handler task
 * calls updateCurrentLocation every half second. That method turns the location overlay's fix into
 * a Location, asks MapTriggerLocationTracker for the closest content, and writes position, heading
 * and distance into the drawer. Subclasses supply every layout, view, menu, drawable and string
 * resource id.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class MapKitActivity extends MapActivity {

	/**
	 * Pin that remembers the tour location it was made from, so a balloon tap can open that
	 * location's activity.
	 */
	public class MapKitOverlayItem extends OverlayItem {
		public MapKitOverlayItem(LocationContent location, GeoPoint point, String title, String description) {
			super(point, title, description);
			mLocation = location;
		}
		public LocationContent mLocation;
	}	
	
	/**
	 * Holds all pins of one color; setUpItemizedOverlays creates one instance per distinct color.
	 */
	public class MapKitOverlays extends BalloonItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		
		Context mContext;
		
		/**
		 * Reads the outer mMapView, so it must be constructed after onCreate has assigned that
		 * field.
		 */
		public MapKitOverlays(Drawable defaultMarker) {
			  super(boundCenterBottom(defaultMarker), mMapView);
		}
		
		public MapKitOverlays(Drawable defaultMarker, Context context) {
			  super(boundCenterBottom(defaultMarker), mMapView);
			  mContext = context;
			  // Move balloon up so it always displays above content					
			  int height = defaultMarker.getMinimumHeight();		
			  setBalloonBottomOffset(height);
		}

		/**
		 * Calling populate() after each change makes the base overlay re-read size() and
		 * createItem(); without it new pins are not shown.
		 */
		public void addOverlay(OverlayItem overlay) {
		    mOverlays.add(overlay);
		    populate();
		}

		/**
		 * Adds a whole batch with a single populate() call instead of one call per item.
		 */
		public void addOverlays(ArrayList<OverlayItem> overlays) {
			mOverlays.addAll(overlays);
			populate();
		}
		
		@Override
		protected OverlayItem createItem(int i) {
		  return mOverlays.get(i);
		}

		@Override
		public int size() {
		  return mOverlays.size();
		}
		
		@Override
		public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow) {
		    super.draw(canvas, mapView, false);
		}

		@Override
		protected boolean onBalloonTap(int index, OverlayItem item) {
			// Only MapKitOverlayItem pins carry a location; any other item does nothing when
			// tapped but still suppresses the balloon.
			if ( item instanceof MapKitOverlayItem) {
				LocationContent currItem = ((MapKitOverlayItem)item).mLocation;
				Intent intent = ActivityFactory.ActivityForLocation(mContext, currItem);
				if (intent != null) {
					startActivity(intent);
				}
			}
			// Return true so default behavior, which is to show balloon, doesn't occur
			return true;
		}
	}

	/**
	 * Package-private so the inner overlay class and onCreate share the same map; it is set before
	 * any overlay is made.
	 */
	MapView 			mMapView;
	MapController 		mMapController;
	MyLocationOverlay 	mLocationOverlay;
	
	private MapInfoView		mMapInfoView;
	
	/**
	 * Created in onCreate, posted by onResume and removed by onPause, so it runs only while the
	 * activity is in the foreground.
	 */
	private Runnable 	mUpdateTimeTask = null;
	/**
	 * Created while the activity is built, so the update task runs on that thread's looper and can
	 * touch views.
	 */
	private Handler 	mHandler = new Handler();
	/**
	 * Last accepted position; it changes only after a move of more than 2 meters, so small jitter
	 * is compared against the same point.
	 */
	private Location	lastLocation = null;
	/**
	 * Heading in degrees from the previous accepted position to the latest one. It stays -1 until
	 * two positions have been accepted and is passed to the tracker as the estimated bearing.
	 */
	private float		bearing = -1;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout_online_map());		
		mMapView = (MapView) findViewById(id_mapview());
		Intent myIntent = getIntent();
		Bundle bundle = myIntent.getExtras();
		// Without the extra, mTourContent keeps whatever was stored earlier in the static field,
		// and the setup calls below dereference it.
		if (bundle != null) {
			String contentPath = bundle.getString("contentPath");
			if (contentPath != null) {
				mTourContent = (MapKitContent) LocationContentManager.contentLocationByPath(getBaseContext(), contentPath);
			}
		}
		
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);

		// Order matters: the map view and controller must exist before centering and before the
		// overlays, which read mMapView; the location overlay must exist before it is handed to
		// mMapInfoView.
		setMapViewConstraints();
		setUpItemizedOverlays();
		setUpMyLocationOverlay();
		
		mMapInfoView = (MapInfoView) findViewById(id_map_info_view());
		mMapInfoView.setLocationInfoButton((Button)findViewById(id_location_info_button()), mLocationOverlay);
		mMapInfoView.setClosestLocationTextView((TextView)findViewById(id_location()));
		mMapInfoView.setLatitudeTextView((TextView)findViewById(id_latitude()));
		mMapInfoView.setLongitudeTextView((TextView)findViewById(id_longitude()));
		mMapInfoView.setBearingTextView((TextView)findViewById(id_bearing()));
		mMapInfoView.setDistanceTextView((TextView)findViewById(id_distance()));
		
		// Set listeners for when the sliding drawer opens and closes
		mMapInfoView.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				mMapInfoView.setClickable(true);
				
				// This is if GPS is turned on as the drawer transitions to open
				if ( mTourContent != null && mLocationOverlay != null ) {
					updateCurrentLocation(null);
				}
			}
		});
		mMapInfoView.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mMapInfoView.setClickable(false);
			}
		});		
		
		// Initialize the task that updates the map with relative locations content
		mUpdateTimeTask = new Runnable() {
			public void run() {
				updateCurrentLocation(null);
				// Schedule the next update to be half a second later
				mHandler.postAtTime(this, SystemClock.uptimeMillis()+500);  
			}
		};		
	}
	
	private void setMapViewConstraints() {
		Number lat = mTourContent.getCenterLatitude();
		Number lng = mTourContent.getCenterLongitude();
		// Coordinates become the integer microdegrees GeoPoint uses; for example, 40.7128 becomes
		// 40712800, and the cast truncates toward zero.
		GeoPoint center = new GeoPoint((int) (lat.doubleValue() * 1000000), (int) (lng.doubleValue() * 1000000));
		mMapController.setCenter(center);
		
		// Deltas are spans in degrees, so a delta of 0.02 asks zoomToSpan for 20000 microdegrees;
		// missing deltas arrive as 1.0 from MapKitContent.
		Number latDelta = mTourContent.getLatitudeDelta() * 1000000;
		Number lngDelta = mTourContent.getLongitudeDelta() * 1000000;
		mMapController.zoomToSpan(latDelta.intValue(), lngDelta.intValue());
	}
	
	private void setUpItemizedOverlays() {
		ArrayList<LocationContent> locations = mTourContent.getTouchLocations(this);
		// A null or empty list adds no pin layers, leaving only the location overlay added later.
		if ( locations != null && locations.size() > 0 ) {
			
			HashMap<String, ArrayList<OverlayItem>> overlayItemDictionary = new HashMap<String, ArrayList<OverlayItem>>(locations.size());
			for (LocationContent location : locations) {
				// A pin can have a color so we need to gather them and prepare to put on 
				// different layers based on that color
				String color = mTourContent.getColorForTouchLocation(location);
				ArrayList<OverlayItem> items;
				if ( overlayItemDictionary.containsKey(color) ) {
					items = overlayItemDictionary.get(color);
				}
				else {
					items = new ArrayList<OverlayItem>();
					overlayItemDictionary.put(color, items);
				}
				// Pins without coordinates are logged and skipped, but their color group was
				// already created, so a color layer can end up with no pins.
				if ( location.getLocation() != null ) {
					double latitude = location.getLocation().getLatitude();
					double longitude = location.getLocation().getLongitude();
					GeoPoint point = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
					String title = location.getTitle();
					// Balloon text is the coordinates rounded to five decimals; for example,
					// 37.1234567 shows as 37.12346.
					String description = Double.toString(this.round(latitude, 5, BigDecimal.ROUND_HALF_UP)) + ", " + Double.toString(this.round(longitude, 5, BigDecimal.ROUND_HALF_UP));
					OverlayItem overlayitem = new MapKitOverlayItem(location, point, title, description); 
					items.add(overlayitem);
				}
				else {
					Log.e("MapKitActivity", "setUpItemizedOverlays - location " + location.getTitle() + " has no gps location");
				}
			}
			if ( overlayItemDictionary.size() > 0 ) {
				// Extract all the different layers
				Set<String> keys = overlayItemDictionary.keySet();
				List<Overlay> mapOverlays = mMapView.getOverlays();
				// HashMap key order is unspecified, so the stacking order of the color layers is
				// not fixed.
				for (String color : keys) {
					ArrayList<OverlayItem> items = overlayItemDictionary.get(color);
					// The subclass maps each color string to a marker drawable; MapKitContent's
					// default color is "Red".
					Drawable drawable = this.getResources().getDrawable(drawable_picture_marker(color));
					MapKitOverlays itemizedoverlay = new MapKitOverlays(drawable, this);
					itemizedoverlay.addOverlays(items);
					mapOverlays.add(itemizedoverlay);
				}
			}
		}
	}
	
	private void setUpMyLocationOverlay() {
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// Added after the pin layers, so the device marker draws above them.
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mapOverlays.add(mLocationOverlay);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(map_menu(), menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Street and satellite modes are set as a pair so only one is active, then invalidate
		// redraws the map.
		if (item.getItemId() == id_mapstreet() ) {
			mMapView.setStreetView(true);
			mMapView.setSatellite(false);
			mMapView.invalidate();
			return true;
		} 
		else if (item.getItemId() == id_mapsat() ) {
			mMapView.setSatellite(true);
			mMapView.setStreetView(false);
			mMapView.invalidate();
			return true;
		}
		else if ( item.getItemId() == id_centerloc() ) {
			// getMyLocation returns null until a fix arrives; until then this entry does nothing.
			GeoPoint point = mLocationOverlay.getMyLocation();
			if (point != null) {
				mMapController.animateTo(point);
				// After centering on the fix, a fixed zoom level of 17 is applied.
				mMapController.setZoom(17);
				mMapView.invalidate();
			}
			// Returns true even without a fix, so the menu event is still consumed.
			return true;
		}
		return false;
	}
	
	public static double round(double unrounded, int precision, int roundingMode) {
		// The BigDecimal takes the exact binary value of the double; setScale then keeps the
		// requested number of decimals using the given rounding mode.
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location updates start before the task is posted; removing the task first keeps only one
		// copy queued after repeated resumes.
		mLocationOverlay.enableMyLocation();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);	
	}
	@Override
    protected void onPause() {
		super.onPause();
		// The task is removed before location updates stop so it cannot run against a disabled
		// overlay.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mLocationOverlay.disableMyLocation();
		
	}
    
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Reads the triggering-mode preference under the subclass-supplied key, defaulting to "None"
	 * when it is unset.
	 */
	private String triggerMode() {
		Resources resources = getResources();
		String triggeringKey = resources.getString(string_triggering_preference_key());
		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String mode = appPreferences.getString(triggeringKey, "None");
		return mode;
	}
	
	private void updateClosestLocation(LocationContent closestLocation, Location currentLocation) {
		// Does nothing without a closest location; without a current position only the title is
		// updated.
		if (closestLocation != null) {
			if ( currentLocation != null ) {
				mMapInfoView.setLatitude(Double.toString(currentLocation.getLatitude()));
				mMapInfoView.setLongitude(Double.toString(currentLocation.getLongitude()));
				// Distance in meters from the device to the closest content, later formatted in
				// the user's unit setting.
				double distance = currentLocation.distanceTo(closestLocation.getLocation());
				double bearing = LocationUtilities.bearingFromLocations(currentLocation, closestLocation.getLocation());
				if ( mLocationOverlay != null ) {
					// The bearing row shows the device's own orientation, while the distance row
					// appends the direction toward the closest content.
					float currentBearing = mLocationOverlay.getOrientation();
					mMapInfoView.setBearing(LocationUtilities.bearingToDirectionStr(this, currentBearing, false));
				}
				mMapInfoView.setDistance(LocationUtilities.metersToUnitSettingsStr(this, distance, false) + " " + LocationUtilities.bearingToDirectionStr(this, bearing, false));
			}
			mMapInfoView.setClosestLocation(closestLocation.getTitle());
		}
	}

	/**
	 * Called with null by the timer task and by the drawer listener. With GPS off nothing happens,
	 * and earlier drawer values stay on screen.
	 */
	void updateCurrentLocation(Location currentLocation) {
		boolean isGpsEnabled = LocationUtilities.isGpsEnabled(this);
		if ( isGpsEnabled ) {
			// If the location passed in is null then get the one from the overlay
			if ( currentLocation == null ) {
				GeoPoint geoPoint =  mLocationOverlay.getMyLocation();
				if ( geoPoint != null ) {
					// Converts microdegrees back to degrees; for example, 40712800 becomes about
					// 40.7128, held as a float.
					float latitude = geoPoint.getLatitudeE6() / 1000000.0f;
					float longitude = geoPoint.getLongitudeE6() / 1000000.0f;
					float bearing = mLocationOverlay.getOrientation();
					currentLocation = new Location(LocationManager.PASSIVE_PROVIDER);
					currentLocation.setLatitude(latitude);
					currentLocation.setLongitude(longitude);
					// Orientation can be NaN or infinite; the Location then carries no bearing,
					// and the tracker uses the estimated bearing instead.
					if ( !Float.isInfinite(bearing) && !Float.isNaN(bearing) ) { 
						currentLocation.setBearing(bearing);
					}	
				}
			}
			if ( currentLocation != null ) {
				// Only look for a new location after moving more than 2 meters
				if ( lastLocation == null || lastLocation.distanceTo(currentLocation) > 2 ) {
					LocationContent closestContent = MapTriggerLocationTracker.triggerContentAtLocation(currentLocation, bearing, this);	
					if ( closestContent != null ) {
						updateClosestLocation(closestContent, currentLocation);
					}
					
					// Record the direction we are moving
					if ( lastLocation != null ) {
						// bearingTo gives degrees east of true north, from -180 to 180; this
						// becomes the estimate used on the next accepted update.
						bearing = lastLocation.bearingTo(currentLocation);
					}
					
					lastLocation = currentLocation;
					
				}
			}
		}
	}

	// These methods must be implemented in the derived class.
	// These get id's from the xml layout and other resources that are unique to each project. 
	protected abstract int id_mapview();
	/**
	 * Receives the color name produced by getColorForTouchLocation and returns the drawable id for
	 * it.
	 */
	protected abstract int drawable_picture_marker(String color);
	protected abstract int layout_online_map();
	protected abstract int map_menu(); 
	protected abstract int id_mapstreet();
	protected abstract int id_mapsat();
	protected abstract int id_centerloc();
	protected abstract int string_triggering_preference_key();

	protected abstract int id_map_info_view();
	protected abstract int id_location_info_button();
	protected abstract int id_location();
	protected abstract int id_latitude();
	protected abstract int id_longitude();
	protected abstract int id_bearing();
	protected abstract int id_distance();
	

	/**
	 * Static, so it outlives the activity and is shared by every instance; onCreate replaces it
	 * only when a contentPath extra is present.
	 */
	public static MapKitContent mTourContent;
}
