package com.torralor.android.geoquestmobile;

/**
 * The root list with this app's logo and default background.
 */
public class TourRootFragment extends RootFragment {

	/**
	 * The drawable IDs come from this app's resources for the shared root list.
	 */
	protected int drawable_app_logo() { return R.drawable.app_logo; }

	protected int drawable_default_bg() { return R.drawable.default_bg; }
}
