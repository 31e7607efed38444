package com.torralor.android.geoquestmobile;

import com.torralor.android.geoquestmobilebase.xapk.XAPKProvider;

/**
 * Serves content read from the expansion file under this app's content provider authority.
 */
public class TourContentProvider extends XAPKProvider {
}
