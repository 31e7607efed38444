/*
 * Shows a tour's map image in a MapWebView and moves a position marker over it from live GPS
 * fixes. Subclasses supply the layout and view ids. onCreate loads the map content and its
 * preferences, and onCreateView calls setupLocationCalculations to pick how geographic positions
 * become image pixels. If that succeeds, a polling task runs every half second between onResume
 * and onPause, and each poll goes through updateCurrentLocation: it converts the fix with
 * latLongToPixel, moves the marker and fills the sliding MapInfoView with the nearest trigger
 * content. latLongToPixel reads the fit fields that setupLocationCalculations fills, so it depends
 * on that method having returned true first.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torralor.android.geoquestmobilebase.projection.Point2;
import com.torralor.android.geoquestmobilebase.projection.ProjectionUtils;
import com.torralor.android.geoquestmobilebase.projection.ReferenceObject;

import java.util.ArrayList;

public abstract class MapFragment extends SherlockFragment {

	/**
	 * Each hook returns a resource id that onCreateView looks up in the inflated layout; the cast
	 * targets there fix which view types each id must name.
	 */
	protected abstract int layout_map_layout();
	protected abstract int id_MapWebView();
	protected abstract int id_map_info_view();
	protected abstract int id_location();
	protected abstract int id_latitude();
	protected abstract int id_longitude();
	protected abstract int id_bearing();
	protected abstract int id_distance();
	protected abstract int id_location_info_button();
	
	static final int SLIDING_VIEW_HEIGHT = 82;
	static final int UP = 0;
	static final int DOWN = 1;

	private static final String PREFS_SCROLL_X = "scrollX";
	private static final String PREFS_SCROLL_Y = "scrollY";
	private static final String PREFS_SCALE_LEVEL = "scaleLevel";
	private MapInfoView mMapInfoView;
	/**
	 * Per-content preferences opened in onCreate; onPause writes the web view's scroll position
	 * and scale into them.
	 */
	protected SharedPreferences mPrefs;

	MapContent mTourContent;
	/**
	 * mCanUpdateCurrentLocation holds the result of setupLocationCalculations and decides whether
	 * the controller and polling task exist at all.
	 */
	boolean mCanUpdateCurrentLocation, mIsVisible;

	MapWebView mMapWebView = null;
	
    /**
     * Created with the fragment, so the polling task runs on the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Both stay null when location calculations are unavailable, and every lifecycle use of them
     * is guarded by mCanUpdateCurrentLocation.
     */
    private Runnable mUpdateTimeTask = null;
    private LocationController locationController = null;
	/**
	 * The last fix that actually moved the marker; it is compared against new fixes to skip small
	 * changes.
	 */
	private Location lastLocation = null;
	
	/**
	 * Averaged fit for maps without BART data: avgMapRatio is metres per image pixel and
	 * avgMapAngle is the rotation in radians from map direction to image direction.
	 */
	double avgMapRatio, avgMapAngle;
	/**
	 * imageCenterY is stored with the image y axis flipped to point up. offsetX and offsetY are
	 * the content's coordinate offset, scaled by position in latLongToPixel.
	 */
	int imageCenterX, imageCenterY, offsetX, offsetY;
	/**
	 * Geographic mean of the reference points; latLongToPixel measures every location from it.
	 */
	Location centerMapLoc; 
	
	/**
	 * Key prefixes for the shared fit cache; the tour title with underscores is appended to each.
	 */
	String 	kFirstTimeMapKey = "FirstTimeMap",
			kHasCoordCalcKey = "HasCoordCalc_",
			kAvgMapRatioKey = "AvgMapRatio_",
			kAvgMapAngleKey = "AvgMapAngle_",
			kImageCenterXKey = "ImageCenterX_",
			kImageCenterYKey = "ImageCenterY_",
			kCenterMapLongKey = "CenterMapLong_",
			kCenterMapLatKey = "CenterMapLat_";
	
     LocationContent lastTriggered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastTriggered = null;

		// Content is located by the "contentPath" argument string.
		Bundle args = getArguments();
		if (args != null) {
			String contentPath = args.getString("contentPath");
			mTourContent = (MapContent) LocationContentManager.contentLocationByPath(getActivity(),  contentPath);
		}

		// Slashes in the content path become underscores so the path can serve as a preferences
		// file name.
		String prefsName =  mTourContent.getContentPath().replaceAll("/", "_");
		mPrefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(layout_map_layout(), container, false);
		
		
		if (mTourContent != null) {
			mMapWebView = (MapWebView) ret.findViewById(id_MapWebView());
			mMapWebView.setTourContent(mTourContent);
		}
		
		// Must run after mTourContent is set, since it reads the content's coordinate data.
		mCanUpdateCurrentLocation = setupLocationCalculations();
		if (mCanUpdateCurrentLocation)
		{
			locationController = new LocationController(getActivity());
			
	        mUpdateTimeTask = new Runnable() {
	        	public void run() {
	        		updateCurrentLocation(null);
	        		// Reposts itself with an absolute uptime 500 ms ahead, giving about two
	        		// updates a second until onPause removes it.
	        		mHandler.postAtTime(this, SystemClock.uptimeMillis() + 500);
	        	}
	        };
		}
		
		// Wires the drawer's button and text views; the button gets the controller, which is null
		// when location updates are off.
		mMapInfoView =  (MapInfoView) ret.findViewById(id_map_info_view());
		
		mMapInfoView.setLocationInfoButton((Button)ret.findViewById(id_location_info_button())
										   ,locationController);
		mMapInfoView.setClosestLocationTextView((TextView)ret.findViewById(id_location()));
		mMapInfoView.setLatitudeTextView((TextView)ret.findViewById(id_latitude()));
		mMapInfoView.setLongitudeTextView((TextView)ret.findViewById(id_longitude()));
		mMapInfoView.setBearingTextView((TextView)ret.findViewById(id_bearing()));
		mMapInfoView.setDistanceTextView((TextView)ret.findViewById(id_distance()));
		

		// Opening the drawer refreshes its fields at once instead of waiting for the next poll.
		mMapInfoView.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				mMapInfoView.setClickable(true);
				// update location information
				if (mTourContent != null && locationController != null && locationController.locationKnown() ) {
					updateCurrentLocation(null);
				}
			}
		});
		mMapInfoView.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				mMapInfoView.setClickable(false);
			}
		}); 

		return ret;
	}
	
	/**
	 * A null argument means "use the controller's current fix". Nothing happens while GPS is
	 * disabled or no fix is known.
	 */
	void updateCurrentLocation(Location location)
	{
        boolean gpsEnabled = LocationUtilities.isGpsEnabled(getActivity());
        if (gpsEnabled)
        {
        	if (location == null && locationController.locationKnown())
        		location = locationController.getCurrentLocation();
        	
        	if (location != null)
        	{
        		// The marker redraws on the first fix, on any fix with a smaller accuracy radius,
        		// or after a move of more than 2 m. A less accurate fix within 2 m is dropped.
        		if (lastLocation == null || location.getAccuracy() < lastLocation.getAccuracy() 
        				|| (lastLocation.distanceTo(location) > 2.0f /* threshold */))
        		{
        	    	CGPoint curLocPos = latLongToPixel(location);
        	    	// Subtracts 40 from both pixel coordinates before the point goes to the
        	    	// position indicator.
        	    	curLocPos.x -= 40.0;
        	    	curLocPos.y -= 40.0;
        	    	mMapWebView.setPositionIndicatorPos(curLocPos);
        	    	
        	    	// Picks content by position and the device bearing; when none is found, the
        	    	// info drawer keeps its previous text.
        	    	LocationContent newClosest = MapTriggerLocationTracker.triggerContentAtLocation(location, locationController.getBearing(), getActivity());
        	    	if (newClosest != null)
        	    	{
	     				updateClosestLocation(newClosest, location);
        	    	}
        	    	
        	    	// Only fixes that passed the filter become the new reference, so slow drift
        	    	// under 2 m per poll never redraws.
        	    	lastLocation = location;
        		} 
        	}
        }
	}
	
	/**
	 * Fills the info drawer for the chosen content. Coordinates, bearing and distance need a
	 * current location, but the title is set either way.
	 */
	private void updateClosestLocation(LocationContent closest, Location currentLocation) {
    	if (closest != null) {
    		
    		if (currentLocation != null) {
                mMapInfoView.setLatitude(Double.toString(currentLocation.getLatitude()));
                mMapInfoView.setLongitude(Double.toString(currentLocation.getLongitude()));
                
    			double distanceInMeters = currentLocation.distanceTo(closest.getLocation());
    			// Direction from the user to the content, used in the distance line, unlike the
    			// device heading shown below.
    			double bearing = LocationUtilities.bearingFromLocations(currentLocation, closest.getLocation());
    			
    			// The bearing field shows the device's own heading and is left unchanged until the
    			// controller knows it.
    			if (locationController.bearingKnown()) {
        			float curBearing = locationController.getBearing();
        			mMapInfoView.setBearing(LocationUtilities.bearingToDirectionStr(getActivity(), curBearing, false)  );

    			}
    			
    			// Distance in the user's unit setting followed by the direction toward the
    			// content.
    			mMapInfoView.setDistance(LocationUtilities.metersToUnitSettingsStr(getActivity(), distanceInMeters, false)
    								   + " " + LocationUtilities.bearingToDirectionStr(getActivity(), bearing, false));

    		}
    		
            // update closest location
            mMapInfoView.setClosestLocation(closest.getTitle());
    	}
	}
	
	@Override
	public void onResume() {
		// start updating location information
		super.onResume();

        // Starting the controller only when it is stopped keeps repeated resumes from starting it
        // twice.
        if (mCanUpdateCurrentLocation) {
            if (!locationController.isStarted())
            	locationController.start();
            
            // Removing before posting keeps a single polling chain even if onResume runs again;
            // the first poll comes after 100 ms.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
	}

	@Override
	public void onPause() {
		// Runs on every pause, including when location updates are off; commit writes
		// synchronously.
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt(PREFS_SCROLL_X, mMapWebView.getScrollX());
		ed.putInt(PREFS_SCROLL_Y, mMapWebView.getScrollY());
		ed.putFloat(PREFS_SCALE_LEVEL, mMapWebView.getScale());
		ed.commit();
		
        if (mCanUpdateCurrentLocation) {
            mHandler.removeCallbacks(mUpdateTimeTask);
			locationController.stop();
		}
		// Clearing the reference fix makes the first fix after resume always redraw the marker.
		lastLocation = null;
        super.onPause();
	}
	
	public void toggleMapInfoDrawer() {
		mMapInfoView.animateToggle();
	}
	
	/**
	 * Returns false when GPS is off. BART data with three or more points returns true, and
	 * latLongToPixel then uses its first three points. With no BART data, an averaged similarity
	 * fit is read from or computed into the "TorraLor" cache, and the result is true only if it
	 * exists.
	 */
	public boolean setupLocationCalculations() {
		boolean canCalcLocations = false;
        boolean gpsEnabled = LocationUtilities.isGpsEnabled(getActivity());
        if (!gpsEnabled) {
  			canCalcLocations = false;
        } else {
        	ArrayList<MapCoordinateData> mapData = mTourContent.getBartCordData();
        	// Exactly three BART points are handled further down. More return true at once, and
        	// the fields for the averaged fit are not filled in; fewer than the three that
        	// latLongToPixel reads cannot place a location.
        	if (mapData != null && mapData.size() == 3) {
        		// no calculation required
        	}
        	else if (mapData != null){
        		// there are points defined, we can calculate
        		return mapData.size() > 3;
        	}
        }

        if (gpsEnabled) {
        	//check to see if the map uses BART coordinates
        	ArrayList<MapCoordinateData>  bartCordData = mTourContent.getBartCordData();
        	if (bartCordData != null) {
        		// map uses BART coordinates
        		//no need to do a calculation
        		canCalcLocations = true;
        	}
        	else
        	{
        		// The computed fit is cached in the shared "TorraLor" preferences, keyed by the
        		// tour title with spaces changed to underscores. Two tours with the same title
        		// therefore share one entry.
        		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TorraLor", Context.MODE_PRIVATE);
        		
        		// Every cache key for this map is a prefix plus this title-derived suffix.
        		String contextKey = mTourContent.getTitle();
        		contextKey = contextKey.replace(" ", "_");

        		boolean hasCalculatedOrigin = sharedPreferences.getBoolean(kHasCoordCalcKey + contextKey, false);
        		
        		// Once cached, the fit is reused for this title without reading the coordinate
        		// data again.
        		if (hasCalculatedOrigin) {
        			avgMapRatio = sharedPreferences.getFloat(kAvgMapRatioKey + contextKey, 0);
        			avgMapAngle = sharedPreferences.getFloat(kAvgMapAngleKey + contextKey, 0);
        			imageCenterX = sharedPreferences.getInt(kImageCenterXKey + contextKey, 0);
        			imageCenterY = sharedPreferences.getInt(kImageCenterYKey + contextKey, 0);
        			float centerMapLong = sharedPreferences.getFloat(kCenterMapLongKey + contextKey, 0);
        			float centerMapLat = sharedPreferences.getFloat(kCenterMapLatKey + contextKey, 0);
        			centerMapLoc = new Location("gps");
        			centerMapLoc.setLatitude(centerMapLat);
        			centerMapLoc.setLongitude(centerMapLong);
        			canCalcLocations = true;
        		}
        		else
        		{       
        			//enter this only if preferences values are not found
        			double coordCount = 0;
        			// Sums for the fit: coordCount counts ordered pairs, and the sine and cosine
        			// sums average the angle.
        			double angleCos = 0, angleSin = 0;
        			double mapCenterLong = 0, mapCenterLat = 0;
        			imageCenterX = 0;
        			imageCenterY = 0;
        			avgMapRatio = 0;
        			avgMapAngle = 0;
        			

        			ArrayList<MapCoordinateData> coordData = mTourContent.getCoordData();
        			if(coordData != null)
        			{
        				// Every ordered pair of distinct points is visited, so n points give
        				// n(n-1) pairs and each unordered pair counts twice. With three points
        				// there are six pairs.
        				for(MapCoordinateData thisCell : coordData)
        				{
        					Location thisLocation = thisCell.getLocation();
        					int thisImageX = thisCell.getImageCoordinate().x;
        					int thisImageY = thisCell.getImageCoordinate().y;
        					double thisX = 0, thisY = 0;

        					// Only the direction between the points uses these coordinates:
        					// projected ones, or raw longitude and latitude.
        					if (mTourContent.projectCoords())
        					{
        						Point2 thisPt = LocationUtilities.projectLocation(thisLocation);
        						thisX = thisPt.x();
        						thisY = thisPt.y();
        					}
        					else
        					{
        						thisX = thisLocation.getLongitude();
        						thisY = thisLocation.getLatitude();
        					}

        					for(MapCoordinateData otherCell : coordData)
        					{
        						if(otherCell != thisCell)
        						{
        							Location otherLocation = otherCell.getLocation();
        							int otherImageX = otherCell.getImageCoordinate().x;
        							int otherImageY = otherCell.getImageCoordinate().y;
        							double otherX = 0, otherY = 0;

        							if (mTourContent.projectCoords())
        							{
        								Point2 otherPt = LocationUtilities.projectLocation(otherLocation);
        								otherX = otherPt.x();
        								otherY = otherPt.y();
        							}
        							else
        							{
        								otherX = otherLocation.getLongitude();
        								otherY = otherLocation.getLatitude();
        							}


        							// image y axis points down, so invert it
        							Vector2d mapV = new Vector2d(thisX, thisY, otherX, otherY);
        							// Two points with the same image coordinate give an imageD of
        							// zero, and that pair adds an infinite ratio.
        							Vector2d imageV = new Vector2d(thisImageX, -thisImageY, otherImageX, -otherImageY);
        							
    								// Ground distance in metres, whatever coordinate mode is used,
    								// so the ratio is metres per pixel.
    								double mapD = thisLocation.distanceTo(otherLocation) * 1.0f;
    								double imageD = imageV.length();
    								
    								// calculate average ratio		
    								avgMapRatio += (mapD / imageD);
    								
    								// calculate average angle
        							mapV.normalize();
        							imageV.normalize();

        							double dot = mapV.dotVector2d(imageV);
        							// The dot and cross products of the unit vectors are the cosine and
        							// sine of the signed angle that turns the map direction into the
        							// image direction, as Vector2d(angle, vec) turns it back in
        							// latLongToPixel. Their sums average the angle without losing its
        							// sign or wrapping at half a turn.
        							double cross = (mapV.mX * imageV.mY) - (mapV.mY * imageV.mX);
        							angleCos += dot;
        							angleSin += cross;
        							
        							// Each point is added once per pair it joins, 2(n-1) times in
        							// all, so dividing by 2·coordCount later gives the plain mean
        							// of the points.
        							mapCenterLong += thisLocation.getLongitude() + otherLocation.getLongitude();
        							mapCenterLat += thisLocation.getLatitude() + otherLocation.getLatitude();
        							imageCenterX += thisImageX + otherImageX;
        							imageCenterY += -thisImageY + -otherImageY;
        							
        							coordCount++;
        							// True only if at least two coordinate points exist; with
        							// fewer, nothing is cached and the method returns false.
        							canCalcLocations = true;
        						}
        					}
        				}
        			}
        			
        			if(canCalcLocations ){
            			
        				avgMapRatio /= coordCount;
        				// atan2 turns the summed sine and cosine into a mean angle in the range -π
        				// to π.
        				avgMapAngle = Math.atan2(angleSin, angleCos);

        				// Example with three points: coordCount is 6, each point appears 4 times
        				// in the sums, and dividing by 12 gives the average of the three.
        				mapCenterLong /= 2.0 * coordCount;
        				mapCenterLat /= 2.0 * coordCount;
        				imageCenterX = (int) (imageCenterX / (2.0 * coordCount));
        				imageCenterY = (int) (imageCenterY / (2.0 * coordCount));
        				centerMapLoc = new Location("gps");
        				centerMapLoc.setLatitude(mapCenterLat);
        				centerMapLoc.setLongitude(mapCenterLong);
        				// Values are stored as floats and the completion flag is written last in
        				// the same commit.
        				SharedPreferences.Editor ed = sharedPreferences.edit();
        				ed.putFloat(kAvgMapRatioKey + contextKey, (float)avgMapRatio);
        				ed.putFloat(kAvgMapAngleKey + contextKey, (float)avgMapAngle);
        				ed.putInt(kImageCenterXKey + contextKey, imageCenterX);
        				ed.putInt(kImageCenterYKey + contextKey, imageCenterY);
        				ed.putFloat(kCenterMapLongKey + contextKey, (float)mapCenterLong);
        				ed.putFloat(kCenterMapLatKey + contextKey, (float)mapCenterLat);
        				ed.putBoolean(kHasCoordCalcKey + contextKey, true);
        				ed.commit();                    	
        			}
        		}
        		// The offset is read only when a fit exists, on both the cached and the freshly
        		// computed path.
        		if (canCalcLocations)
        		{
        			offsetX = mTourContent.getCoordOffset().x;
        			offsetY =   mTourContent.getCoordOffset().y;
        		}
        	}
        }

		return canCalcLocations;
	}
	
	/**
	 * With BART data, this maps through a transform fixed by the first three reference points.
	 * Otherwise it places the point at distance/avgMapRatio pixels from the image centre along the
	 * map direction turned by avgMapAngle, then adds a position-scaled offset.
	 */
	CGPoint latLongToPixel(Location location) {
		CGPoint mapLocation = new CGPoint();
		ArrayList<MapCoordinateData> coordArray = mTourContent.getBartCordData();
		if(coordArray != null)
		{
			MapCoordinateData coordDataNode1 = coordArray.get(0);
			Point2 mapPoint1 = new Point2(coordDataNode1.mLocation.getLongitude(),coordDataNode1.mLocation.getLatitude());
			Point2 imagePoint1 = new Point2(coordDataNode1.mImageCoordinate.x, coordDataNode1.mImageCoordinate.y);
			MapCoordinateData coordDataNode2 = coordArray.get(1);
			Point2 mapPoint2 = new Point2(coordDataNode2.mLocation.getLongitude(),coordDataNode2.mLocation.getLatitude());
			Point2 imagePoint2 = new Point2(coordDataNode2.mImageCoordinate.x, coordDataNode2.mImageCoordinate.y);
			MapCoordinateData coordDataNode3 = coordArray.get(2);
			Point2 mapPoint3 = new Point2(coordDataNode3.mLocation.getLongitude(),coordDataNode3.mLocation.getLatitude());
			Point2 imagePoint3 = new Point2(coordDataNode3.mImageCoordinate.x, coordDataNode3.mImageCoordinate.y);
			Point2 mapLocationPoint = new Point2(location.getLongitude(),location.getLatitude());
			ReferenceObject<Point2> imageLocationPoint =  new ReferenceObject<Point2>(new Point2());
			// The three reference points and the location always get the same treatment, projected
			// or scaled, so the transform compares like with like.
			if (mTourContent.projectCoords())
			{
				mapPoint1 = LocationUtilities.projectLocation(coordDataNode1.getLocation());
				mapPoint2 = LocationUtilities.projectLocation(coordDataNode2.getLocation());
				mapPoint3 = LocationUtilities.projectLocation(coordDataNode3.getLocation());
				mapLocationPoint = LocationUtilities.projectLocation(location);
			}
			else
			{
				// Without projection, degrees are multiplied by 1000 on both axes, equally for
				// every point.
				mapPoint1.p[0] *= 1000.0;
				mapPoint1.p[1] *= 1000.0;
				mapPoint2.p[0] *= 1000.0;
				mapPoint2.p[1] *= 1000.0;
				mapPoint3.p[0] *= 1000.0;
				mapPoint3.p[1] *= 1000.0;
				mapLocationPoint.p[0] *= 1000.0;
				mapLocationPoint.p[1] *= 1000.0;
			}
			boolean didCalc = ProjectionUtils.TransformCoordinates(mapPoint1, imagePoint1, mapPoint2, imagePoint2, mapPoint3, imagePoint3, mapLocationPoint, imageLocationPoint);
			// If the transform fails, the result is the newly constructed CGPoint, unchanged.
			if(didCalc)
			{
				mapLocation.x = imageLocationPoint.value.x();
				mapLocation.y = imageLocationPoint.value.y();
			}
		}
		else
		{

			double mapD = location.distanceTo(centerMapLoc) * 1.0f;

			// Metres to pixels: for example, 100 m from the centre with a ratio of 2 m/px gives 50
			// px.
			double imageD = mapD / avgMapRatio;

			Point2 centerMapPoint;

			if (mTourContent.projectCoords())
			{
				centerMapPoint = LocationUtilities.projectLocation(centerMapLoc);
			}
			else
			{
				centerMapPoint = new Point2();
				centerMapPoint.p[0] = centerMapLoc.getLongitude();
				centerMapPoint.p[1] = centerMapLoc.getLatitude();
			}

			Point2 mapLoc;
			if (mTourContent.projectCoords())
			{
				mapLoc = LocationUtilities.projectLocation(location);
			}
			else
			{
				mapLoc = new Point2();
				mapLoc.p[0] = location.getLongitude();
				mapLoc.p[1] = location.getLatitude();
			}

			// Only the unit direction from the centre is kept here; the length comes from imageD.
			Vector2d mapV = new Vector2d(centerMapPoint.x(), centerMapPoint.y(), mapLoc.x(), mapLoc.y());
			mapV.normalize();

			// The map direction turned by the fitted angle, giving the direction in the
			// up-positive image frame.
			Vector2d imageV = new Vector2d(avgMapAngle, mapV);
			imageV.normalize();

			double newImageX = imageCenterX + (imageV.mX * imageD);
			// Negating undoes the flipped y axis used during fitting, giving image y that points
			// down.
			double newImageY = -1.0f * (imageCenterY + (imageV.mY * imageD));

			mapLocation.x = newImageX;
			mapLocation.y = newImageY;

			// The offset scales linearly around 60% of the map size. With width 1000, x = 600 gets
			// no shift, x = 900 gets half of offsetX, and x = 0 gets minus offsetX.
			double percentX = ( mapLocation.x - (mTourContent.getMapWidth() * 0.6) ) / (mTourContent.getMapWidth() * 0.6);
			mapLocation.x += offsetX * percentX;

			double percentY = ( mapLocation.y - (mTourContent.getMapHeight() * 0.6) ) / (mTourContent.getMapHeight() * 0.6);
			mapLocation.y += offsetY * percentY;

		}
		return mapLocation;
	}
	
}
