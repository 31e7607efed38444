package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * Supplies this app's layout and view IDs to the shared RSS data feed fragment.
 */
public class DataFeedFragment extends com.torralor.android.geoquestmobilebase.DataFeedFragment {

	 /**
	  * The path is kept in arguments so it survives fragment recreation.
	  */
	 static DataFeedFragment newInstance(String contentPath) {
		    DataFeedFragment f = new DataFeedFragment();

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
	protected int layout_web_page_layout() { return R.layout.web_page_layout; }

	protected int id_webview() { return R.id.webview; }

	protected int id_WebPage_Layout() { return R.id.WebPage_Layout; }
}
