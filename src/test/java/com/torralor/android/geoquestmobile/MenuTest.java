/*
 * Opens the root screen's options-menu items and follows the intents they start. choose builds a
 * fresh TourRootActivity, waits for its list, clicks the item and returns the next started intent.
 * The settings test changes the units ListPreference and checks that metersToUnitSettingsStr
 * follows it. The about test checks that the credits page loaded into the WebView carries the app,
 * library and content version lines.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.webkit.WebView;

import com.torralor.android.geoquestmobilebase.LocationUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Intent choose(int itemId) throws Exception {
		TourRootActivity root = Robolectric.buildActivity(TourRootActivity.class).setup().get();
		TestSupport.waitForList(root);
		// clickMenuItem must return true, meaning the item exists and was handled, before the
		// started intent is read.
		assertTrue(shadowOf(root).clickMenuItem(itemId));
		return shadowOf(root).getNextStartedActivity();
	}

	@Test
	public void settingsKeepAChangedUnit() throws Exception {
		Intent intent = choose(R.id.settings_item);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// 1609 m formats as 1.00 mi at two decimals. After the unit changes, the same 1609 m must
		// read 1.61 km.
		assertEquals("1.00 mi", LocationUtilities.metersToUnitSettingsStr(settings, 1609, false));

		ListPreference units = (ListPreference) settings.getPreferenceScreen().findPreference("units_preference");
		// setValue persists the value to the default shared preferences, which is where the
		// formatter reads the unit.
		units.setValue("Kilometers");
		assertTrue(units.getSummary().toString().endsWith("Kilometers"));
		assertEquals("1.61 km", LocationUtilities.metersToUnitSettingsStr(settings, 1609, false));
	}

	@Test
	public void aboutShowsTheFilledCredits() throws Exception {
		Intent intent = choose(R.id.about_item);
		assertEquals("Credits.html", intent.getStringExtra("filePath"));
		WebPageActivity about = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		WebView web = (WebView) about.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("App version 1.0") && page.contains("Library version 3.5")
				&& page.contains("Content version 1.0"));
	}
}
