/*
 * Binds the base map-kit activity to this package's resources. These are the online map layout and
 * map view, the map menu with satellite, street and center-location items, the triggering
 * preference key, the same location info views as MapFragment, and a marker drawable chosen by
 * color name.
 */
package com.torralor.android.geoquestmobile;

public class MapKitActivity extends com.torralor.android.geoquestmobilebase.MapKitActivity {
	
	@Override
	protected int id_mapview() {
		return R.id.mapView;
	}

	@Override
	protected int layout_online_map() {
		return R.layout.online_map_layout;
	}

	@Override	
	protected int map_menu() {
		return R.menu.google_map_menu;
	}

	@Override
	protected int id_mapsat() {
		return R.id.mapSat;
	}

	@Override	
	protected int id_mapstreet(){
		return R.id.mapStreet;
	}

	@Override	
	protected int id_centerloc() {
		// The center-location hook maps to the mapLoc menu item.
		return R.id.mapLoc;
	}

	@Override
	protected int string_triggering_preference_key() {
		return R.string.triggering_preference_key;
	}
	
	/**
	 * Matches the color name exactly and case-sensitively. Both Gray and Grey give the gray pin,
	 * and any other name, such as blue or Yellow, falls back to red. A null color throws
	 * NullPointerException at compareTo.
	 */
	@Override
	protected int drawable_picture_marker(String color){
		
		int pictureMarkerID;
		
		if (color.compareTo("Blue") == 0){
			pictureMarkerID = R.drawable.pin_blue;	
		} else if ((color.compareTo("Gray") == 0) || (color.compareTo("Grey") == 0)){
			pictureMarkerID = R.drawable.pin_gray;	
		} else if (color.compareTo("Green") == 0){
			pictureMarkerID = R.drawable.pin_green;	
		} else if (color.compareTo("Orange") == 0){
			pictureMarkerID = R.drawable.pin_orange;	
		} else if (color.compareTo("Purple") == 0){
			pictureMarkerID = R.drawable.pin_purple;	
		} else {
			pictureMarkerID = R.drawable.pin_red;	
		}

		return pictureMarkerID;
	}

	@Override
	protected int id_map_info_view() {
		return R.id.slider;
	}

	@Override
	protected int id_location() {
		return R.id.location;
	}

	@Override
	protected int id_bearing() {
		return R.id.bearing;
	}

	@Override
	protected int id_distance() {
		return R.id.distance;
	}

	@Override
	protected int id_latitude() {
		return R.id.latitude;
	}

	@Override
	protected int id_longitude() {
		return R.id.longitude;
	}

	@Override
	protected int id_location_info_button() {
		return R.id.location_info_button;
	}

}
