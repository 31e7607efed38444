/*
 * Embeds MapKitActivity's window in a fragment. The "contentPath" argument is passed on to that
 * activity as an intent extra. A LocalActivityManager created in onCreate owns the child activity,
 * and each fragment lifecycle callback forwards to it. As a result the child is created, resumed,
 * paused and destroyed in step with this fragment.
 */
package com.torralor.android.geoquestmobile;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the mapkit map in a tab: a Maps v1 MapView runs only inside a MapActivity, so this
 * fragment hosts MapKitActivity through a LocalActivityManager.
 */
public class MapKitFragment extends Fragment {

	/**
	 * Created in onCreate, so every later callback relies on onCreate having run first.
	 */
	private LocalActivityManager mLocalActivityManager;

	 static MapKitFragment newInstance(String contentPath) {
		    MapKitFragment f = new MapKitFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true flag puts the manager in single-activity mode; dispatchCreate then hands it any
		// saved state so the child can restore itself.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = new Intent(getActivity(), MapKitActivity.class);
		intent.putExtra("contentPath", getArguments().getString("contentPath"));
		// The child is started under the fixed id "mapkit", and its decor view becomes this
		// fragment's view.
		View map = mLocalActivityManager.startActivity("mapkit", intent).getDecorView();
		// A view can have only one parent. The decor view may still be attached from an earlier
		// onCreateView, so it is detached first.
		if (map.getParent() != null) ((ViewGroup) map.getParent()).removeView(map);
		return map;
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the child whether the host is going away for good or only pausing.
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
