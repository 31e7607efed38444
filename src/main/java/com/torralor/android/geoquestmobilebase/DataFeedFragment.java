/*
 * Shows a data feed as an HTML page in a WebView. onCreate looks up the DataFeedContent named by
 * the contentPath argument. onCreateView, when that content exists, starts a background download
 * and parse of the feed's source URL behind a progress dialog, and sets the content's background
 * image. Back on the main thread, each parsed item fills the content's HTML template and the rows
 * are loaded as one table page. Subclasses supply the layout and view ids.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class DataFeedFragment extends Fragment {
	private WebView mWebView = null;
	private DataFeedContent mTourContent;
	private ProgressDialog mBusy;

	final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			String path = args.getString("contentPath");
			// The cast fails if the path names another kind of content; without arguments
			// mTourContent stays null and only the bare layout is shown.
			mTourContent = (DataFeedContent) LocationContentManager
					.contentLocationByPath(getActivity(), path);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View containerView = inflater.inflate(layout_web_page_layout(),
				container, false);

		if (mTourContent != null) {
			mWebView = (WebView) containerView.findViewById(id_webview());
			mWebView.getSettings().setJavaScriptEnabled(true);
			
			parseDataFeed(mTourContent.getSourceURL());

			// set the background
			LinearLayout contentView = (LinearLayout) containerView
					.findViewById(id_WebPage_Layout());
			BitmapDrawable bg = new BitmapDrawable(
					mTourContent.getBackgroundImage(getActivity()));
			contentView.setBackgroundDrawable(bg);
			// Transparent so the background bitmap on the surrounding layout shows through the
			// page.
			mWebView.setBackgroundColor(Color.TRANSPARENT);
		}

		return containerView;
	}
	
	/**
	 * The dialog's window goes with the activity, so it is dismissed here and not by a download
	 * that ends later.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mBusy != null) mBusy.dismiss();
	}

	abstract protected int layout_web_page_layout();

	abstract protected int id_webview();
	
	abstract protected int id_WebPage_Layout();

	/**
	 * Parses on a new thread and posts back through mHandler, which is bound to the thread that
	 * created the fragment, so the UI updates and dialog dismissal run there.
	 */
	private void parseDataFeed(final String rssUrl) {
		mBusy = ProgressDialog.show(getActivity(), "Downloading",
				"Accessing data feed...", true, false);
		Thread t = new Thread() {
			ArrayList<HashMap<String, String>> mParseResults = null;

			@Override
			public void run() {
				try {
					DataFeedParser feedParser = new DataFeedParser();

					mParseResults = feedParser.parse(rssUrl);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A screen left or rotated meanwhile has dismissed the dialog and needs
							// no results.
							if (isAdded()) displayParseResults(mParseResults);
							mBusy.dismiss();
						}
					});

				} catch (final Exception e) {
					final String errmsg = e.getMessage();
					final String errmsgFull = e.toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mBusy.dismiss();
							Log.e("DataFeedFragment", errmsgFull != null ? errmsgFull
									: errmsg);
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * Rows are built in parse order. The page is URI-encoded because loadData would otherwise take
	 * characters such as # and % as URL syntax.
	 */
	void displayParseResults(ArrayList<HashMap<String, String>> parseResults) {

		String html = "<html><head><title>" + mTourContent.getTitle()
				+ "</title></head>" + "<body style=\"margin: 0px;\">"
				+ "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%%\">";

		// flatten results list into HTML page content
		for (HashMap<String, String> currItem : parseResults) {
			// do string replacement on the template for each item
			String newRow = replaceKeysInString(mTourContent.getTemplateHTML(),
					currItem);

			html += "<tr><td>" + newRow + "</td></tr>";
		}

		html += "</table></body></html>";

		html = Uri.encode(html);

		mWebView.loadData(html, "text/html", "utf-8");
	}

	/**
	 * Keys are lower-cased before being wrapped in braces, so template placeholders must be lower
	 * case: item key "Title" replaces {title}, not {Title}. Values are HTML-escaped before
	 * insertion.
	 */
	String replaceKeysInString(String originalStr, HashMap<String, String> map) {
		String rv = originalStr;

		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object object = map.get(key);

			key = key.toLowerCase();
			key = "{" + key + "}";

			rv = rv.replace(key, TextUtils.htmlEncode((String) object));
		}

		return rv;
	}
}
