/*
 * Tests the offline osmdroid map screen opened from the "Offline Map" row. openMap marks external
 * storage mounted, starts the activity and finds its MapView by searching the window's view tree.
 * centrePixel draws the map's parent into a bitmap and reads the centre pixel. It is used both to
 * wait for a tile and to give the pins their bounds before a tap. The tests cover the starting
 * zoom and tile, a pin tap that opens a balloon, and scrolling held inside a constraint box.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OsmMapTest {

	/**
	 * The caller passes a one-element array so it can get the activity back as well as the
	 * returned map.
	 */
	private static MapView openMap(OSMMapActivity[] activity) throws Exception {
		// the device's part: a mounted storage card, which the tile loader asks for
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity[0] = TestSupport.start(TestSupport.openFromRoot("Offline Map"));
		return findMap(activity[0].getWindow().getDecorView());
	}

	/**
	 * Returns the first MapView found depth-first, or null when the tree holds none.
	 */
	private static MapView findMap(View view) {
		if (view instanceof MapView) return (MapView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MapView found = findMap(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static int centrePixel(MapView map) {
		// drawn through its parent, which applies the map's scroll
		View parent = (View) map.getParent();
		Bitmap screen = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
		parent.draw(new Canvas(screen));
		// The bitmap has the parent's size, but the pixel is read at the centre of the map's own
		// size.
		return screen.getPixel(map.getWidth() / 2, map.getHeight() / 2);
	}

	@Test
	public void mapDrawsATileFromTheShippedDatabase() throws Exception {
		MapView map = openMap(new OSMMapActivity[1]);
		assertEquals(15, map.getZoomLevel());
		// Tiles load off the main thread, so waitUntil polls until the centre shows the tile's
		// colour, for up to 10 s.
		TestSupport.waitUntil(() -> centrePixel(map) == 0xFF90CAF9);
	}

	@Test
	public void aPinShowsItsBalloonAndABalloonTapOpensTheItem() throws Exception {
		OSMMapActivity[] activity = new OSMMapActivity[1];
		MapView map = openMap(activity);
		// map pixels are centred on the view's scroll position
		Point pin = map.getProjection().toMapPixels(new GeoPoint(51.5010, -0.1250), null);
		// For example, a map pixel of (-5, 20) on a 480 by 700 view scrolled to (0, 0) lands at
		// screen point (235, 370).
		pin.offset(map.getWidth() / 2 - map.getScrollX(), map.getHeight() / 2 - map.getScrollY());
		centrePixel(map); // the pins get their bounds when drawn
		long now = SystemClock.uptimeMillis();
		// A down and an up 40 ms apart at the same point, 8 px above the anchor, form a tap.
		// Idling 400 ms lets any delayed tap handling run before the balloon is looked for.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 8, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, pin.x, pin.y - 8, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		View balloon = map.getChildAt(map.getChildCount() - 1);
		assertTrue(String.valueOf(balloon), balloon instanceof android.widget.LinearLayout);
		balloon.performClick();
		assertEquals("stop1", shadowOf(activity[0]).getNextStartedActivity().getStringExtra("contentPath"));
	}

	@Test
	public void scrollingPastTheConstraintIsHeldAtTheEdge() throws Exception {
		MapView map = openMap(new OSMMapActivity[1]);
		// Scrolling by +x and −y pushes far to the east and north. The centre must stay inside
		// 51.496 to 51.506 latitude and −0.132 to −0.117 longitude, given here in microdegrees.
		map.scrollBy(100000, -100000);
		IGeoPoint centre = map.getMapCenter();
		assertTrue(centre.getLatitudeE6() + "", centre.getLatitudeE6() <= 51506000 && centre.getLatitudeE6() >= 51496000);
		assertTrue(centre.getLongitudeE6() + "", centre.getLongitudeE6() <= -117000 && centre.getLongitudeE6() >= -132000);
	}
}
