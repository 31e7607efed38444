/*
 * Base fragment that builds an offline map view and keeps its position between sessions.
 * onCreateView wires a DbTileSource, with the database path and zoom range supplied by the
 * subclass, into a MapDBTileProvider and a BoundedMapView. It then restores the saved zoom and
 * scroll and lets subclasses add overlays. onPause writes zoom and scroll to private shared
 * preferences. onDestroyView tears the tile provider down and drops the view.
 */
package com.torralor.android.geoquestmobilebase.osmdroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Abstract Fragment for creation of standard layer maps,
 * as well as caching for tiles of the area
 */
public abstract class MapFragment extends SherlockFragment implements OpenStreetMapConstants {
	protected BoundedMapView mOsmv;
	protected SharedPreferences mPrefs;

	public MapFragment() {
		super();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MapFragment", "(" + this + ").onCreate()");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View result;

		result = super.onCreateView(inflater, container, savedInstanceState);

		Log.d("MapFragment", "(" + this + ").onCreateView()");

		// The map is only built when the superclass supplies no view of its own; otherwise that
		// view is returned as is.
		if (result == null) {
			RelativeLayout rl = new RelativeLayout(getActivity());

			DbTileSource source = new DbTileSource(getDatabasePath(), getMinZoom(), getMaxZoom());

			MapDBTileProvider tileProvider = new MapDBTileProvider(this, source);

			// The 256 here matches the tile size declared by DbTileSource.
			mOsmv = new BoundedMapView(getActivity().getApplicationContext(), 256, getResourceProxy(), tileProvider);
			rl.addView(mOsmv, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

			// Runs before the overlay hooks, so the saved zoom and scroll are already applied when
			// subclasses add overlays.
			setMapViewConstraints();

			setUpMyLocationOverlay();

			setUpItemizedOverlays();

			result = rl;
		}

		result.setId(1);

		return result;
	}

	/**
	 * Loaded lazily because getActivity is only usable once the fragment is attached.
	 */
	protected SharedPreferences getPrefs() {
		if (mPrefs == null) {
			mPrefs = getActivity().getSharedPreferences("com.torralor.android.geoquestmobilebase.osmdroid.prefs", Activity.MODE_PRIVATE);
		}
		return mPrefs;
	}

	protected void setMapViewConstraints() {
		// On a first run, when nothing is saved, the map opens at zoom 12 scrolled to 0,0.
		mOsmv.getController().setZoom(getPrefs().getInt("zoomLevel", 12));
		mOsmv.scrollTo(getPrefs().getInt("scrollX", 0), getPrefs().getInt("scrollY", 0));
	}

	protected void setUpMyLocationOverlay() {
		// override in sub-class if needed
	}

	protected void setUpItemizedOverlays() {
		// override in sub-class if needed
	}

	protected abstract int getMinZoom();

	protected abstract int getMaxZoom();

	protected abstract ResourceProxyImpl getResourceProxy();

	protected abstract String getDatabasePath();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("MapFragment", "(" + this + ").onSaveInstanceState()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MapFragment", "(" + this + ").onDestroy()");
	}

	@Override
	public void onDestroyView() {
		// Assumes the view still holds the MapDBTileProvider created in onCreateView. Detach and
		// cache clearing come before aboutToDestroy, which closes the tile databases and empties
		// the module list.
		MapDBTileProvider tileProvider = (MapDBTileProvider) mOsmv.getTileProvider();
		tileProvider.detach();

		tileProvider.clearTileCache();
		tileProvider.aboutToDestroy();

		mOsmv = null;
		super.onDestroyView();
		Log.d("MapFragment", "(" + this + ").onDestroyView()");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("MapFragment", "(" + this + ").onAttach()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("MapFragment", "(" + this + ").onDetach()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("MapFragment", "(" + this + ").onPause()");
		// These keys are the ones setMapViewConstraints reads back, so the next onCreateView
		// resumes at the same zoom and scroll.
		final SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt("scrollX", mOsmv.getScrollX());
		edit.putInt("scrollY", mOsmv.getScrollY());
		edit.putInt("zoomLevel", mOsmv.getZoomLevel());
		edit.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("MapFragment", "(" + this + ").onResume()");
	}

	public boolean onTrackballEvent(final MotionEvent event) {
		return mOsmv.onTrackballEvent(event);
	}

}
