/*
 * Shows a tour map inside a WebView by generating an HTML page: a fixed header with scripts, one
 * absolutely positioned img per map tile, and an animated location indicator. setTourContent
 * stores the MapContent and loads the generated page. onSizeChanged and onTouchEvent read that
 * same MapContent, so it needs to be set before the view is sized or touched. Taps are converted
 * from screen to map coordinates and matched against each location's touch rectangle, and a hit
 * launches that location's activity. Java reaches the page's scripts by posting javascript: URLs
 * through a Handler, for both the minimum zoom and the indicator position.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapWebView extends WebView {
	private static final String LOG_TAG = "ZionMapTest";

	private static final String ENCODING = "utf-8";
	private static final String MIME_TYPE = "text/html";
	/**
	 * Page header holding the scripts the Java side calls. ini starts a 96 ms timer, and periodic
	 * steps state through 0 to 15, swapping the location image to the matching zero-padded frame
	 * file. posLocation moves that image, and updateMinScale rewrites the viewport meta tag's
	 * minimum-scale while keeping its other viewport values.
	 */
	private static final String HTML_HEADER =
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
			"<html>\n" +
					"\t\t<head>\n" +
					"\t\t\t<meta name=\"viewport\" content=\"width=device-width, target-densitydpi=device-dpi, maximum-scale=2.0, minimum-scale=0.43\"/>\n" +
					"\t\t</head>\n\n" +
					"<script>\n" +
					"\t\tvar state=0;\n" +
					"\t\tvar waving=0;\n" +
					"\n" +
					"\t\t//intializes animation timer\n" +
					"\t\tfunction ini() {\n" +
					"\t\t\t//alert(\"ini\");\n" +
					"\t\t\tsetInterval(\"periodic()\", 96);\n" +
					"\t\t}\n" +
					"\n" +
					"\t\t//called regularly to perform animation\n" +
					"\t\tfunction periodic() {\n" +
					"\t\t\tstate = (state+1) % 16;\n" +
					"\t\t\tfilename = \"\";\n" +
					"\n" +
					"\t\t\t// draw each state\n" +
					"\t\t\tif (state < 10)\n" +
					"\t\t\t{\n" +
					"\t\t\t\tfilename =\"file:///android_asset/location_indicator00\"+ state +\".png\";\n" +
					"\t\t\t}\n" +
					"\t\t\telse\n" +
					"\t\t\t{\n" +
					"\t\t\t\tfilename = \"file:///android_asset/location_indicator0\"+ state +\".png\";\n" +
					"\t\t\t}\n" +
					"\n" +
					"\t\t\t//alert(filename);\n" +
					"\t\t\t//alert(document.getElementById(\"location\"));\n" +
					"\t\t\tdocument.getElementById(\"location\").src=filename;\n" +
					"\t\t}\n" +
					"\n" +
					"\t\tfunction posLocation(left, top) {\n" +
					"\t\t\timage = document.getElementById(\"location\");\n" +
					"\n" +
					"\t\t\t//alert(left + \" \" + top);\n" +
					"\t\t\timage.style.left = left;\n" +
					"\t\t\timage.style.top = top;\n" +
					"\t\t}\n" +
					"\n" +
					"\t\tfunction updateMinScale(minScale)\n" +
					"\t\t{\n" +
					"\t\t\t// First, get the array of meta-tag elements\n" +
					"\t\t\tmetatags = document.getElementsByTagName(\"meta\");\n" +
					"\n" +
					"\t\t\t// Iterate through the array, listing them all\n" +
					"\t\t\t// Update only the Title meta tag\n" +
					"\t\t\tfor (cnt = 0; cnt < metatags.length; cnt++)\n" +
					"\t\t\t{\n" +
					"\t\t\t\t//var name = metatags[cnt].getAttribute(\"name\");\n" +
					"\t\t\t\t//var content = metatags[cnt].getAttribute(\"content\");\n" +
					"\n" +
					"\t\t\t\t// List the original meta tag name=content\n" +
					"\t\t\t\t//alert(name + \" = \" + content + \"\");\n" +
					"\n" +
					"\t\t\t\t// Update the Title meta tag\n" +
					"\t\t\t\tif (metatags[cnt].getAttribute(\"name\") == \"viewport\")\n" +
					"\t\t\t\t{\n" +
					"\t\t\t\t\tmetatags[cnt].setAttribute(\"content\", \"width=device-width, target-densitydpi=device-dpi, maximum-scale=2.0, minimum-scale=\" + minScale);\n" +
					"\t\t\t\t\t//alert(\"content = width=device-width, target-densitydpi=device-dpi, maximum-scale=2.0, minimum-scale=\" + minScale);\n" +
					"\t\t\t\t}\n" +
					"\t\t\t}\n" +
					"\t\t}\n" +
		"</script>\n\n" +
		"<body onload=\"ini()\">\n";
	/**
	 * Fragments that tileHtml joins into one positioned img tag; that method fixes their order as
	 * top, left, width, height, then src.
	 */
	private static final String MAP_IMAGE_START = "\t\t<img style=\"position: absolute; ";
	private static final String MAP_IMAGE_SRC = ";\" src=\"";
	private static final String MAP_IMAGE_END = "\">\n";
	private static final String MAP_IMAGE_TOP = "top: ";
	private static final String MAP_IMAGE_LEFT = "; left: ";
	private static final String MAP_IMAGE_WIDTH = "; width: ";
	private static final String MAP_IMAGE_HEIGHT = "; height: ";
	/**
	 * Closes the page with the location indicator image that the scripts address by id; it starts
	 * at -100,-100 so it stays off screen until posLocation moves it.
	 */
	private static final String HTML_FOOTER = 
		"\t\t<img id=\"location\"\n" +
			"\t\t\tstyle=\"position: absolute; top: -100px; left: -100px; width: 80px; height: 80px;\"\n" +
			"\t\t\tsrc=\"file:///android_asset/location_indicator000.png\">\n" +
			"</body>\n" +
			"</html>";
	private Context mContext;
	private MapContent mTourContent = null;
	private Handler mHandler = new Handler();

	/**
	 * Replaced in onSizeChanged by the ratio that makes the map cover the view, and then sent to
	 * the page.
	 */
	private double minimumZoomScale = 0.25;

	public MapWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Enable pinch-zooming
		WebSettings webSettings = this.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Switch off webdataform and save password
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// Enable javascript
		webSettings.setJavaScriptEnabled(true);
	}

	/**
	 * The base URL is the content provider prefix, then the external storage path, the project
	 * root, and the map's content path with a trailing slash, so relative references in the page
	 * resolve inside that folder.
	 */
	void setTourContent (MapContent tourContent) {
		mTourContent = tourContent;
		TorraLorApplication appRef = (TorraLorApplication) mContext.getApplicationContext();
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String filePath = sdCardPath + appRef.projectRootPath();
		String baseURL = filePath + mTourContent.mContentPath + "/";
		loadDataWithBaseURL(appRef.projectContentProviderUriSuffix() + baseURL, buildMapHTML(), MIME_TYPE, ENCODING, null);
	}

	/**
	 * Builds the tile path relative to the map's content folder after passing the name through
	 * LocationContent.imageNameFilter, then turns it into an absolute file URL.
	 */
	String mapTileUrl(String tileName) {		
		String tileURL = mTourContent.mContentPath + "/" +
								LocationContent.imageNameFilter(tileName);
		return ContentUtilities.absoluteFileURL(mContext, tileURL);
	}

	/**
	 * For example, top 0, left 250, width 250 and height 600 give an img tag whose style reads
	 * top: 0; left: 250; width: 250; height: 600; followed by the given src.
	 */
	String tileHtml(String tileName, int tileTop, int tileLeft, int tileWidth, int tileHeight) {
		String tileHTML = MAP_IMAGE_START;
		tileHTML += MAP_IMAGE_TOP + tileTop;
		tileHTML += MAP_IMAGE_LEFT + tileLeft;
		tileHTML += MAP_IMAGE_WIDTH + tileWidth;
		tileHTML += MAP_IMAGE_HEIGHT + tileHeight;
		tileHTML += MAP_IMAGE_SRC + tileName + MAP_IMAGE_END;
		return tileHTML;
	}

	/**
	 * Tile size is the map size split by the tile counts, and integer division drops any
	 * remainder, so a 1000 by 600 grid of 4 by 3 tiles uses 250 by 200 tiles. Vertical maps keep
	 * the full width and horizontal maps keep the full height.
	 */
	private String buildMapHTML() {
		tMapType mapType = mTourContent.getMapType();
		int mapWidth = mTourContent.getMapWidth();
		int mapHeight = mTourContent.getMapHeight();
		int tileWidth;
		if (mapType == tMapType.kVerticalMapType) {
			tileWidth = mapWidth;
		} else {
			tileWidth = mapWidth / mTourContent.getTilesWide();
		}
		int tileHeight;
		if (mapType == tMapType.kHorizontalMapType) {
			tileHeight = mapHeight;
		} else {
			tileHeight = mapHeight / mTourContent.getTilesHigh();
		}
		int left = 0;
		int top = 0;
		String mapHTML = HTML_HEADER;

		ArrayList<String> imageNames = mTourContent.getTileNames();
		// A single or unset map type writes one img at the origin with no size, taking its name
		// from getMapName instead of the tile list.
		if (mapType == tMapType.kSingleMapType || mapType == null) {
			String imageName = mTourContent.getMapName();
			String imageURL = mapTileUrl(imageName);
			String imageHTML = "\t\t<img style=\"position: absolute; top: 0; left: 0;\" src=\"" + imageURL + MAP_IMAGE_END;
			mapHTML += imageHTML;
		} else if (mapType == tMapType.kHorizontalMapType) {
			// Horizontal strips advance left by one tile width per image, in list order.
			for (int i = 0; i < imageNames.size(); ++i) {
				String imageName = imageNames.get(i);
				String imageURL = mapTileUrl(imageName);
				String imageHTML = tileHtml(imageURL, top, left, tileWidth, tileHeight);
				mapHTML += imageHTML;
				left += tileWidth;
			}
		} else if (mapType == tMapType.kVerticalMapType) {
			// Vertical strips advance top by one tile height per image, in list order.
			for (int i = 0; i < imageNames.size(); ++i) {
				String imageName = imageNames.get(i);
				String imageURL = mapTileUrl(imageName);
				String imageHTML = tileHtml(imageURL, top, left, tileWidth, tileHeight);
				mapHTML += imageHTML;
				top += tileHeight;
			}
		} else if (mapType == tMapType.kGridMapType) {
			// Grid tiles are read row by row from the flat name list: with 4 tiles across, row 1
			// column 2 is index 2 + 1*4 = 6, placed at top 200 and left 500 for 250 by 200 tiles.
			for (int row = 0; row < mTourContent.getTilesHigh(); ++row) {
				for (int col = 0; col < mTourContent.getTilesWide(); ++col) {
					int currTile = col + row * mTourContent.getTilesWide();
					String imageName = imageNames.get(currTile);
					String imageURL = mapTileUrl(imageName);
					String imageHTML = tileHtml(imageURL, row * tileHeight, col * tileWidth, tileWidth, tileHeight);
					mapHTML += imageHTML;
				}
			}
		}

		mapHTML += HTML_FOOTER;
		// Return map HTML
		return mapHTML;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
		super.onSizeChanged(w, h, oldw, oldh);

		// Zero sizes are skipped, which happens before the view has been laid out.
		if (w > 0 && h > 0)
		{
			Rect myrect = new Rect(); 
			this.getDrawingRect(myrect);

			double widthRatio = w / (double)mTourContent.getMapWidth();
			double heightRatio = h / (double)mTourContent.getMapHeight();

			// Taking the larger ratio lets the map fill the view in both directions at minimum
			// zoom: a 480 by 800 view over a 1000 by 1000 map gives 0.48 and 0.8, so 0.8 is used.
			minimumZoomScale = widthRatio > heightRatio ? widthRatio : heightRatio;

			// The script call is posted to the Handler, which runs it on the thread that created
			// the view rather than inside the size callback.
			Runnable runnable = new Runnable() {
				public void run() {
					loadUrl("javascript:updateMinScale(" + minimumZoomScale + ")");
				}
			};

			this.mHandler.post(runnable);

			getScale();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only maps that manage touches record the press and test the release. The event always
		// goes on to the WebView, so panning and zooming keep working.
		if (mTourContent.manageTouches()) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				Float dx = Math.abs(touchStartX - event.getX());
				Float dy = Math.abs(touchStartY - event.getY());
				// Only a tap that barely moved counts as a touch on the map
				if (dx < 10 && dy < 10) {
					// The screen point plus the scroll offset, divided by the current scale and
					// multiplied by the map's initial zoom, gives map coordinates: x 100 with
					// scroll 200 at scale 2 and initial zoom 1 gives 150.
					float xPos = (float) ((event.getX() + getScrollX()) / getScale() * mTourContent.getInitialZoom());
					float yPos = (float) ((event.getY() + getScrollY()) / getScale() * mTourContent.getInitialZoom());
					PointF touchPoint = new PointF(xPos, yPos);
					dispatchTouchAtPoint(touchPoint, event);
				}
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Tests the point against every location in the touch point map; when rectangles overlap, the
	 * last match in the key set's iteration order wins. A null map, a null point or no match does
	 * nothing.
	 */
	public void dispatchTouchAtPoint(PointF touchPoint, MotionEvent event) {
		Map<String, HashMap<String, Object>> touchPoints = mTourContent.getTouchPoints(getContext());
		if (touchPoints == null || touchPoint == null)
			return;
		Set<String> keys = touchPoints.keySet();
		String touchLocation = null;
		for (String thisLocationPath : keys) {
			if (thisLocationPath != null) {
				String testLocation = getItemAtPoint(touchPoint, thisLocationPath);
				if (testLocation != null) {
					touchLocation = testLocation;
				}
			}
		}
		if (touchLocation != null) {
			// The matched path is resolved to its content, and the location is shown only if that
			// lookup returns something.
			LocationContent location = LocationContentManager.contentLocationByPath(getContext(), touchLocation);
			if (location != null) {
				showLocation(location);
			}
		}
	}

	/**
	 * Launch a new activity for the location.
	 * @param newLocation the location whose contents are to be shown, in an activity configured to handle it.
	 */
	void showLocation(LocationContent newLocation) {
		//show the touched location
		Intent newIntent = ActivityFactory.ActivityForLocation(mContext, newLocation);
		// ActivityForLocation may return null for a location with no suitable activity, and then
		// nothing is started.
		if (newIntent != null) {
			mContext.startActivity(newIntent);
		}
	}


	/**
	 * Uses the largest int as the distance limit, so in practice any point inside the rectangle
	 * counts.
	 */
	String getItemAtPoint(PointF touchPoint, String locationPath) {
		int maxDist = Integer.MAX_VALUE;
		return getItemAtPoint(touchPoint, locationPath, maxDist);
	}
	/**
	 * Tests whether the passed-in point lies on the touch rectangle of the given location.
	 *
	 * @param touchPoint     Cartesian point to test
	 * @param locationPath   path to the location whose touch rectangle is tested
	 * @param distance       the maximum squared distance from the rectangle's center
	 * @return locationPath if the point is inside its rectangle and close enough to its center, null otherwise
	 */
	String getItemAtPoint(PointF touchPoint, String locationPath, int distance) {

		String result = null;

		Rect touchRect = mTourContent.getTouchRectForLocation(locationPath, getContext());
		if (touchRect != null) {
			int top = touchRect.top;
			int left = touchRect.left;
			int bottom = touchRect.bottom;
			int right = touchRect.right;
			if (touchPoint.x >= left &&
					touchPoint.x <= right &&
					touchPoint.y >= top &&
					touchPoint.y <= bottom) {
				//so now we find the distance to the center
				//of the rectangle from the point
				int cX = (int)((left+right)*0.5);
				int cY = (int)((bottom+top)*0.5);
				int dx = (int)(cX - touchPoint.x);
				int dy = (int)(cY - touchPoint.y);
				// dx and dy are truncated to int before squaring. With a limit of 400 a point must
				// lie within 20 units of the center: in a 0 to 100 square, the point 60,70 is 10
				// and 20 away, giving 500, so it is rejected.
				int distSqrd = dx*dx + dy*dy;
				if (distSqrd < distance) {
					result = locationPath;
				}
			}
		}

		return result;
	}

	/**
	 * Sets the position indicator to be a certain point
	 *
	 * @param position - the new top left corner of the location indicator
	 */
	public void setPositionIndicatorPos(final CGPoint position) {
		// The position is truncated to whole pixels and posted to the Handler, so the script runs
		// later on the Handler's thread and not on the caller's.
		Runnable runnable = new Runnable() {
			public void run() {
				loadUrl("javascript:posLocation("+ (int)position.x + ", " + (int)position.y + ")");
			}
		};

		this.mHandler.post(runnable);
	}

	/**
	 * Logs each page alert and confirms it, so scripts continue without showing a dialog.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)  { 			        
			Log.d(LOG_TAG, message);

			result.confirm();

			return true;
		}                
	}

	/**
	 * Where the current press began; set on ACTION_DOWN and compared on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float touchStartX;
	private float touchStartY;
}
