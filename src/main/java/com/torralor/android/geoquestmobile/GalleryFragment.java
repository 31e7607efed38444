package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * Supplies this app's layout and view IDs to the shared photo gallery fragment.
 */
public class GalleryFragment extends com.torralor.android.geoquestmobilebase.GalleryFragment {

	 /**
	  * The path is kept in arguments so it survives fragment recreation.
	  */
	 static GalleryFragment newInstance(String contentPath) {
		    GalleryFragment f = new GalleryFragment();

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
	protected int id_gallery() { return R.id.gallery; }

	protected int id_switcher() { return R.id.switcher; }

	protected int layout_gallery_layout() { return R.layout.gallery_layout; }

	protected int drawable_picture_frame() { return R.drawable.picture_frame; }
}
