package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * Supplies this app's layout and view IDs to the shared advertisement fragment.
 */
public class AdvertisementFragment extends com.torralor.android.geoquestmobilebase.AdvertisementFragment {

	 /**
	  * The path is kept in arguments so it survives fragment recreation.
	  */
	 static AdvertisementFragment newInstance(String contentPath) {
		    AdvertisementFragment f = new AdvertisementFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    // A null path is stored as is; nothing here checks it.
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}

	/**
	 * These IDs come from this app's R class and are handed to the shared base fragment.
	 */
	protected int layout_advertisement_layout() { return R.layout.advertisement_layout; }

	protected int id_advertisement_background() { return R.id.advertisement_background; }
}
