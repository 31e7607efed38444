/*
 * Drives the map screen opened from the root list's "Google Map" row under Robolectric, with
 * native graphics so that drawn pixels can be read back. pixelOf turns a latitude and longitude
 * into a screen point through the map's projection. The tests use that point both to sample the
 * drawn pin colours and to aim a tap. tap sends the touch and drains the main looper so the
 * balloon the tap adds is in place. A separate test patches the host with hostLocalActivities,
 * selects a tab, and uses containsMap to look for a MapView anywhere in that tab's view tree.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleMapTest {

	/**
	 * The GeoPoint takes integer microdegrees, so 51.5010 becomes 51501000; the cast truncates,
	 * which moves a point by less than one microdegree. No Point is passed for reuse, and the
	 * result comes from the return value.
	 */
	private static Point pixelOf(MapView map, double latitude, double longitude) {
		return map.getProjection().toPixels(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)), null);
	}

	/**
	 * Searches depth-first through nested ViewGroups. It returns true as soon as the view itself
	 * or any descendant is a MapView, and false for a leaf that is not one.
	 */
	private static boolean containsMap(View view) {
		if (view instanceof MapView) return true;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (containsMap(group.getChildAt(i))) return true;
			}
		}
		return false;
	}

	/**
	 * Only an ACTION_UP is sent, with no down before it, and its down time and event time are both
	 * now. Idling the main looper afterwards runs what the touch posted before the caller inspects
	 * the map's children.
	 */
	private static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pinsShowTheirColoursAndABalloonTapOpensTheItem() throws Exception {
		// start builds the activity from the intent the row fired, idles the looper and lays the
		// window out at 480 by 800, so the map has a size before it is drawn into a bitmap of that
		// same size.
		MapKitActivity activity = TestSupport.start(TestSupport.openFromRoot("Google Map"));
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		Point gate = pixelOf(map, 51.5010, -0.1250);
		Point tower = pixelOf(map, 51.5020, -0.1230);
		// Each sample is taken 10 px above the anchor point, where the pin's colour is expected,
		// rather than at the anchor itself.
		assertEquals(0xFF1976D2, screen.getPixel(gate.x, gate.y - 10));   // pin_blue
		assertEquals(0xFF388E3C, screen.getPixel(tower.x, tower.y - 10)); // pin_green

		// The tap hits the spot sampled for the blue pin. The balloon is expected to be the map's
		// last child, and clicking it must start the item's screen with contentPath "stop1".
		tap(map, gate.x, gate.y - 10);
		View balloon = map.getChildAt(map.getChildCount() - 1);
		assertTrue(balloon.toString(), balloon instanceof android.widget.LinearLayout);
		balloon.performClick();
		assertEquals("stop1", shadowOf(activity).getNextStartedActivity().getStringExtra("contentPath"));
	}

	@Test
	public void menuSwitchesStreetAndSatelliteAndCentresOnlyOnAFix() throws Exception {
		MapKitActivity activity = TestSupport.start(TestSupport.openFromRoot("Google Map"));
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		GeoPoint centre = map.getMapCenter();
		// This runs before any fix has been simulated, so the centre must not move. After it,
		// mapSat and mapStreet must each turn their own mode on and the other mode off.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mapLoc)); // no fix yet
		assertEquals(centre, map.getMapCenter());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mapSat));
		assertTrue(map.isSatellite() && !map.isStreetView());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mapStreet));
		assertTrue(map.isStreetView() && !map.isSatellite());
	}

	/**
	 * The host's part that Robolectric leaves out for LocalActivityManager: a system context, and a
	 * package manager that answers the SDK sandbox question with "no sandbox".
	 */
	private static void hostLocalActivities() throws Exception {
		// The application's base context is set as the current ActivityThread's mSystemContext
		// field.
		android.content.Context base = org.robolectric.RuntimeEnvironment.getApplication().getBaseContext();
		Object thread = android.app.ActivityThread.currentActivityThread();
		org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", base);
		Object pm = base.getPackageManager();
		final Object binder = org.robolectric.util.ReflectionHelpers.getField(pm, "mPM");
		// The dynamic proxy implements every interface of the mPM object. It answers
		// getSdkSandboxPackageName with "none" and forwards every other call unchanged to the
		// object it replaces.
		Object answering = java.lang.reflect.Proxy.newProxyInstance(binder.getClass().getClassLoader(),
				binder.getClass().getInterfaces(), (proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName")
						? "none" : method.invoke(binder, args));
		org.robolectric.util.ReflectionHelpers.setField(pm, "mPM", answering);
	}

	@Test
	public void mapkitTabShowsTheMap() throws Exception {
		// This must run before the tab activity is built, so that the patched context and package
		// manager are in place when its tabs host their activities.
		hostLocalActivities();
		MultiLocationTabBarActivity tabs = TestSupport.start(TestSupport.openFromRoot("Tour Tabs"));
		ActionBar bar = tabs.getSupportActionBar();
		// Tab index 7 is the one expected to carry the fragment tagged "Google Map". Idling the
		// looper and then executing pending transactions lets that fragment create its view before
		// it is searched.
		bar.selectTab(bar.getTabAt(7));
		shadowOf(Looper.getMainLooper()).idle();
		tabs.getSupportFragmentManager().executePendingTransactions();
		View tab = tabs.getSupportFragmentManager().findFragmentByTag("Google Map").getView();
		assertTrue(containsMap(tab));
	}
}
