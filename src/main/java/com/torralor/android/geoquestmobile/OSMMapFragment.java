/*
 * Binds the base OSMMapFragment to this app's resources. A static factory stores the content path
 * as a fragment argument. getResourceProxy lazily creates an OSMResourceProxyImpl on the
 * application context, and onDestroyView tears it down so that the next view gets a new one. The
 * remaining methods give the base class this app's preference key, layout and view ids.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;
import android.util.Log;

import com.torralor.android.geoquestmobilebase.osmdroid.ResourceProxyImpl;

public class OSMMapFragment extends com.torralor.android.geoquestmobilebase.OSMMapFragment {

	/**
	 * Created on the first call to getResourceProxy and cleared in onDestroyView.
	 */
	public OSMResourceProxyImpl mResourceProxy = null;
	
	static OSMMapFragment newInstance(String contentPath) {
	    OSMMapFragment f = new OSMMapFragment();
	        // Supply the content path as an argument.
	    Bundle args = new Bundle();
	    args.putString("contentPath", contentPath);	
	    f.setArguments(args);
	   
	    return f;
	 }
	 
	 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
	 }
	
	 protected ResourceProxyImpl getResourceProxy() {
		 if (mResourceProxy == null)	
		    mResourceProxy = new OSMResourceProxyImpl(getActivity().getApplicationContext());
		 
		 return mResourceProxy;	
	 }
	 
	 public void onDestroyView() {
		 // aboutToDestroy runs before the base teardown, and clearing the field makes the next
		 // getResourceProxy call build a new proxy.
		 if (mResourceProxy != null) {
			 mResourceProxy.aboutToDestroy();
			 mResourceProxy = null;
		 }
		 
		 super.onDestroyView();
		 
		 Log.d("MapFragment", "(" + this + ").onDestroyView()");
	 }
	 
	protected int string_triggering_preference_key() { return R.string.triggering_preference_key; }
	
	protected int id_map_info_view() { return R.id.slider; }
	
	protected int id_location() { return R.id.location; }
	
	
	protected int id_bearing() { return R.id.bearing; }
	
	
	protected int id_distance() { return R.id.distance; }
	
	
	protected int id_latitude() { return R.id.latitude; }
	
	
	protected int id_longitude() { return R.id.longitude; }
	
	protected int id_location_info_button() { return R.id.location_info_button; }
	
    protected int layout_map_sliding_drawer() { return R.layout.map_sliding_drawer; }

}
