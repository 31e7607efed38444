package com.torralor.android.geoquestmobile;

import com.torralor.android.geoquestmobilebase.xapk.XAPXProvider;

/**
 * Serves content read from the expansion file under this app's content provider authority.
 */
public class TourContentProvider extends XAPXProvider {
}
