/*
 * Tests the screen that shows a map image in a MapWebView, driven by simulated GPS fixes. fix
 * pushes a Location through the shadow LocationManager and runs the looper for a second so
 * listeners see it. The marker's place is read from the last javascript:posLocation URL the web
 * view loaded, and an opened item from the next started intent. Further tests cover trigger zones
 * and the triggering preference, distance units in the drawer, placement from Coords versus two
 * BartCoords points using edited plists entered with TestSupport.putContent, recreation, and
 * compass labels.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralor.android.geoquestmobilebase.MapContent;
import com.torralor.android.geoquestmobilebase.MapWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	static void fix(double latitude, double longitude) {
		// Accuracy is 5 and bearing 10 for every fix. Wall time and elapsed-realtime are both
		// taken from the current clocks so the fix reads as fresh.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setBearing(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// idleFor advances the looper's clock by one second and runs every task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private MapActivity openMap() throws Exception {
		return TestSupport.start(TestSupport.openFromRoot("Town Map"));
	}

	@Test
	public void markerStandsAtTheFixAndATouchRectangleOpensItsItem() throws Exception {
		MapActivity map = openMap();
		MapWebView web = (MapWebView) map.findViewById(R.id.MapWebView);
		// The page is loaded as data with a base URL, and its markup must reference the shipped
		// map image asset.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/map/map.png"));
		// the second BartCoords point is pixel (300, 100); the 80 px marker is centred on it
		fix(51.5030, -0.1210);
		// Worked: the fix maps to pixel (300, 100), and half the marker is subtracted on each
		// axis: 300 − 40 = 260 and 100 − 40 = 60.
		assertEquals("javascript:posLocation(260, 60)", shadowOf(web).getLastLoadedUrl());

		// a tap at map point (250, 140), inside the rectangle of stop2
		web.dispatchTouchAtPoint(new PointF(250, 140), null);
		// The intent is read with no looper idle, so the tap must start the activity
		// synchronously.
		Intent opened = shadowOf(map).getNextStartedActivity();
		assertEquals("stop2", opened.getStringExtra("contentPath"));
	}

	@Test
	public void aFixInATriggerZoneOpensItsItemOnceAndNoneTriggersNothing() throws Exception {
		// an item triggers again only 150 s after its last trigger; the test clock starts near 0
		ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
		// Opening the map only after the clock has advanced keeps the first fix outside the
		// retrigger window.
		MapActivity map = openMap();
		// This fix lies in stop1's zone. It must open AudioPlayerActivity and set the vibrator
		// running.
		fix(51.5010, -0.1250);
		Intent opened = shadowOf(map).getNextStartedActivity();
		assertEquals(AudioPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("stop1", opened.getStringExtra("contentPath"));
		assertTrue(shadowOf((Vibrator) map.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// This fix is 0.00003° away on each axis, a few metres, so it is still in stop1's zone and
		// well inside 150 s of the trigger: nothing must open.
		fix(51.50103, -0.12503);
		assertNull(shadowOf(map).getNextStartedActivity());

		// commit writes the preference synchronously, so the next fix already sees "None" and
		// opens nothing even on another item's point.
		PreferenceManager.getDefaultSharedPreferences(map).edit().putString("triggering_preference", "None").commit();
		fix(51.5020, -0.1230);
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void drawerShowsTheDistanceInTheUnitsOfTheSettings() throws Exception {
		MapActivity map = openMap();
		// Each text is checked with a whole-string regex. It must be exactly two decimals, the
		// unit and the direction, with nothing around them.
		TextView distance = (TextView) map.findViewById(R.id.distance);
		fix(51.4990, -0.1250);
		assertEquals("Stop 1: The Gate", ((TextView) map.findViewById(R.id.location)).getText().toString());
		assertTrue(distance.getText().toString(), distance.getText().toString().matches("0\\.14 mi N"));
		// After the units preference changes, the next fix must redraw the same label with km in
		// place of mi.
		PreferenceManager.getDefaultSharedPreferences(map).edit().putString("units_preference", "Kilometers").commit();
		fix(51.4970, -0.1250);
		assertTrue(distance.getText().toString(), distance.getText().toString().matches("0\\.45 km N"));
	}

	/**
	 * Builds one calibration entry as the plist holds it: image pixel X and Y as boxed Integers,
	 * and its Latitude and Longitude as Doubles.
	 */
	private static HashMap<String, Object> point(int x, int y, double latitude, double longitude) {
		HashMap<String, Object> point = new HashMap<String, Object>();
		point.put("X", x);
		point.put("Y", y);
		point.put("Latitude", latitude);
		point.put("Longitude", longitude);
		return point;
	}

	/**
	 * The content is entered under the path before the activity is built, because the activity
	 * looks it up by its contentPath extra.
	 */
	private static MapActivity openMap(String path, HashMap<String, Object> map) throws Exception {
		TestSupport.putContent(path, new MapContent(RuntimeEnvironment.getApplication(), "map", map));
		return TestSupport.start(TestSupport.open(MapActivity.class, path));
	}

	@Test
	public void coordsPlaceTheFixOnAnyTurnOfTheImageAndTwoBartPointsPlaceNothing() throws Exception {
		// the town map by its Coords alone: north up, then turned a quarter clockwise (east down)
		HashMap<String, Object> upright = TestSupport.itemPlist("map");
		// With BartCoords gone, only the Coords points are left to place the fix.
		upright.remove("BartCoords");
		HashMap<String, Object> turned = TestSupport.itemPlist("map");
		turned.remove("BartCoords");
		turned.put("Title", "Turned Map"); // the fit is kept by title
		// In the turned map, going east from -0.127 to -0.121 moves y from 100 to 300 while x
		// stays fixed. Going south from 51.503 to 51.499 moves x from 300 to 100, so north lies to
		// the right.
		turned.put("Coords", new ArrayList<Object>(Arrays.asList(point(300, 100, 51.503, -0.127),
				point(300, 300, 51.503, -0.121), point(100, 100, 51.499, -0.127))));
		// Each row holds the path, the plist and the expected pixel of (51.5030, -0.1210): (300,
		// 100) upright and (300, 300) turned.
		Object[][] maps = { { "uprightmap", upright, 300, 100 }, { "turnedmap", turned, 300, 300 } };
		for (Object[] map : maps) {
			MapWebView web = (MapWebView) openMap((String) map[0], (HashMap<String, Object>) map[1]).findViewById(R.id.MapWebView);
			fix(51.5030, -0.1210); // the second point
			Matcher marker = Pattern.compile("javascript:posLocation\\((-?\\d+), (-?\\d+)\\)").matcher(shadowOf(web).getLastLoadedUrl());
			assertTrue(marker.matches());
			// an averaged fit lands within some pixels of the point
			int x = Integer.parseInt(marker.group(1)) + 40, y = Integer.parseInt(marker.group(2)) + 40;
			assertTrue(map[0] + " " + x + "," + y, Math.abs(x - (Integer) map[2]) < 30 && Math.abs(y - (Integer) map[3]) < 30);
		}

		HashMap<String, Object> twoPoints = TestSupport.itemPlist("map");
		((List<?>) twoPoints.get("BartCoords")).remove(2);
		MapWebView web = (MapWebView) openMap("twobartmap", twoPoints).findViewById(R.id.MapWebView);
		fix(51.5030, -0.1210);
		assertNull(shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aRecreatedMapHoldsOneMap() throws Exception {
		// recreate destroys and rebuilds the activity. The fragment container must then hold
		// exactly one child, not the old map's view next to the new one.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, TestSupport.openFromRoot("Town Map")).setup();
		map.recreate();
		assertEquals(1, ((ViewGroup) map.get().findViewById(R.id.simple_fragment)).getChildCount());
	}

	@Test
	public void compassLabels() {
		Context context = RuntimeEnvironment.getApplication();
		// bearingToDirectionStr reads its labels through the static sResourceProvider, so one is
		// set first from the app package's LocationUtilities inner class.
		com.torralor.android.geoquestmobilebase.LocationUtilities.sResourceProvider = new LocationUtilities().new LocationUtilitiesResourceProvider();
		assertEquals("S", com.torralor.android.geoquestmobilebase.LocationUtilities.bearingToDirectionStr(context, 180, false));
		// 22.5 is the exact centre of NNE on a sixteen-point rose, and 202.5 the centre of SSW.
		// The true flag selects the spelled-out form.
		assertEquals("NNE", com.torralor.android.geoquestmobilebase.LocationUtilities.bearingToDirectionStr(context, 22.5, false));
		assertEquals("SE", com.torralor.android.geoquestmobilebase.LocationUtilities.bearingToDirectionStr(context, 135, false));
		assertEquals("South-Southwest", com.torralor.android.geoquestmobilebase.LocationUtilities.bearingToDirectionStr(context, 202.5, true));
	}
}
