/*
 * Binds the base map fragment to this package's resources. A package-private factory stores the
 * content path in the arguments. The overrides name the map layout, its web view, and the
 * location, bearing, distance, latitude, longitude and info-button views.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;

public class MapFragment extends com.torralor.android.geoquestmobilebase.MapFragment {
	 static MapFragment newInstance(String contentPath) {
		MapFragment f = new MapFragment();
	
	    Bundle args = new Bundle();
	    args.putString("contentPath", contentPath);
	    f.setArguments(args);
	    
	    return f;
	}

	@Override
	protected int id_MapWebView() {
		return R.id.MapWebView;
	}

	@Override
	protected int layout_map_layout() {
		return R.layout.map_layout;
	}
	@Override
	protected int id_map_info_view() {
		// The info-view hook resolves to the view whose id is slider, as it does in
		// MapKitActivity.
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
