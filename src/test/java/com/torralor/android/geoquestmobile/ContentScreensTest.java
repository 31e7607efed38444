/*
 * Drives the app's content screens under Robolectric: each test opens an item by its title from
 * the root list, or builds a content item in place, then checks what the screen shows and which
 * intent a tap starts. Screens that use position get a GPS fix through the shadow LocationManager
 * before they open, because the distance line and the map address read it. The tests share no
 * fields and each builds its own activity; the tabs test registers extra content with
 * TestSupport.putContent before opening it by that key.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.torralor.android.geoquestmobilebase.ActivityFactory;
import com.torralor.android.geoquestmobilebase.DebugLog;
import com.torralor.android.geoquestmobilebase.MultiLocationContent;
import com.torralor.android.geoquestmobilebase.WebPageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	@Test
	public void webPageLoadsItsFileAndGalleryLinksOpenTheGallery() throws Exception {
		WebPageActivity page = TestSupport.start(TestSupport.openFromRoot("Welcome"));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/web/index.html", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gallery://photo2.jpg");
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("web", gallery.getStringExtra("webpagePath"));
		assertEquals("photo2.jpg", gallery.getStringExtra("selectImage"));
	}

	@Test
	public void webItemsForPdfAndGoogleMapsLeaveTheApp() {
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, Object> pdf = new HashMap<String, Object>();
		pdf.put("Type", "web");
		pdf.put("File", "guide.pdf");
		// A .pdf File is not shown in the app: the factory returns an ACTION_VIEW intent typed
		// application/pdf on the asset URL, so another app opens it.
		Intent pdfIntent = ActivityFactory.ActivityForLocation(context, new WebPageContent(context, "web", pdf));
		assertEquals(Intent.ACTION_VIEW, pdfIntent.getAction());
		assertEquals("application/pdf", pdfIntent.getType());
		assertEquals("file:///android_asset/web/guide.pdf", pdfIntent.getData().toString());

		// The simulated fix is what replaces the CURRENT_LOCATION placeholder in a maps URL, so
		// latitude 51.5 and longitude -0.12 become saddr=51.5,-0.12 while daddr stays as written.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Type", "web");
		map.put("File", "http://maps.google.com/maps?saddr=CURRENT_LOCATION&daddr=51.6,-0.1");
		Intent mapIntent = ActivityFactory.ActivityForLocation(context, new WebPageContent(context, "web", map));
		assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=51.6,-0.1", mapIntent.getData().toString());
	}

	@Test
	public void landingPageShowsItsHeaderAndOpensTourContentAndGroupItems() throws Exception {
		// A fix near the tour lets the landing page fill its distance line; the test checks only
		// that it is given in miles.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5007);
		fix.setLongitude(-0.1346);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LandingPageActivity landing = TestSupport.start(TestSupport.openFromRoot("Old Town"));
		// Idling the main looper for two seconds runs the posted work before the header views are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("Old Town", ((TextView) landing.findViewById(R.id.TitleTextView)).getText().toString());
		assertNotNull(((ImageView) landing.findViewById(R.id.PosterImageView)).getDrawable());
		assertTrue(((TextView) landing.findViewById(R.id.DescriptionTextView)).getText().toString().contains("market square"));
		assertTrue(((TextView) landing.findViewById(R.id.DistanceTextView)).getText().toString().contains("mi"));

		// View Tour starts an activity for the item stop2, passed as the contentPath extra.
		landing.findViewById(R.id.ViewTourButton).performClick();
		assertEquals("stop2", shadowOf(landing).getNextStartedActivity().getStringExtra("contentPath"));

		// List rows exist as children only after a layout pass, so getChildAt needs it first.
		TestSupport.layout(landing);
		ListView list = (ListView) landing.findViewById(android.R.id.list);
		// header, group row "Stops", then its items
		assertEquals("Stops", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		assertEquals("Stop 1: The Gate", ((TextView) list.getChildAt(2).findViewById(R.id.text)).getText().toString());
		// Position 2 is the first item under the Stops group; its content is audio, so
		// AudioPlayerActivity opens with path stop1.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent opened = shadowOf(landing).getNextStartedActivity();
		assertEquals(AudioPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("stop1", opened.getStringExtra("contentPath"));
	}

	@Test
	public void keypadFindsTheItemOfATypedNumberAndPlayOpensIt() throws Exception {
		KeyPadActivity keypad = TestSupport.start(TestSupport.openFromRoot("Audio Keypad"));
		TextView audioTitle = (TextView) keypad.findViewById(R.id.audio_title);
		// Typing 9 matches no item, so the title keeps its prompt and Play starts nothing.
		keypad.findViewById(R.id.nine_button).performClick();
		assertEquals("9", ((TextView) keypad.findViewById(R.id.number_text_box)).getText().toString());
		assertEquals("Find Audio By Number", audioTitle.getText().toString());
		keypad.findViewById(R.id.play_pause_button).performClick();
		assertNull(shadowOf(keypad).getNextStartedActivity());

		// Delete removes the 9 so the typed number becomes 1, which matches Stop 1: The Gate; Play
		// then opens stop1.
		keypad.findViewById(R.id.delete_button).performClick();
		keypad.findViewById(R.id.one_button).performClick();
		assertEquals("Stop 1: The Gate", audioTitle.getText().toString());
		keypad.findViewById(R.id.play_pause_button).performClick();
		assertEquals("stop1", shadowOf(keypad).getNextStartedActivity().getStringExtra("contentPath"));
	}

	@Test
	public void advertisementShowsItsImageAndATapOpensItsUrl() throws Exception {
		AdvertisementActivity ad = TestSupport.start(TestSupport.openFromRoot("Our Sponsor"));
		View background = ad.findViewById(R.id.advertisement_background);
		// the portrait image (taller than wide) in portrait
		assertTrue(background.getBackground().getIntrinsicHeight() > background.getBackground().getIntrinsicWidth());
		// A tap opens the ad's URL inside the app's WebPageActivity, passed as filePath.
		background.performClick();
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost/sponsor.html", web.getStringExtra("filePath"));
	}

	@Test
	public void youTubeItemViewsItsUrl() throws Exception {
		// A YouTube item needs no screen of its own: the intent from the root list is ACTION_VIEW
		// on the watch URL and is only inspected here, never started.
		Intent intent = TestSupport.openFromRoot("Tour Video Channel");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/watch?v=tourintro", intent.getData().toString());
	}

	@Test
	public void tabsShowOneTabPerItemAndTheSelectedTabsScreen() throws Exception {
		MultiLocationTabBarActivity tabs = TestSupport.start(TestSupport.openFromRoot("Tour Tabs"));
		ActionBar bar = tabs.getSupportActionBar();
		// One tab per root item, twelve in all; on start the first tab's fragment is added with
		// its title, Welcome, as tag.
		assertEquals(12, bar.getTabCount());
		assertEquals("Old Town", bar.getTabAt(1).getText().toString());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Welcome") instanceof WebPageFragment);
		// Selecting a tab queues a fragment transaction; idling the looper and executing pending
		// transactions is needed before the Old Town fragment can be found by tag.
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		tabs.getSupportFragmentManager().executePendingTransactions();
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Old Town") instanceof LandingPageFragment);
	}

	@Test
	public void tabsLeaveOutContentWithoutAScreenAndKeepOneFragmentWhenRecreated() throws Exception {
		HashMap<String, Object> tour = TestSupport.itemPlist("tabs");
		// the Flickr gallery is driven by search terms, which no tab shows
		tour.put("Items", new ArrayList<String>(Arrays.asList("web", "flickr")));
		// Registered under a new key so the tab activity can be opened on this two-item list.
		TestSupport.putContent("webandflickr", new MultiLocationContent(RuntimeEnvironment.getApplication(), "tabs", tour));
		ActivityController<MultiLocationTabBarActivity> tabs = Robolectric.buildActivity(MultiLocationTabBarActivity.class,
				TestSupport.open(MultiLocationTabBarActivity.class, "webandflickr")).setup();
		// Only the web item gets a tab.
		assertEquals(1, tabs.get().getSupportActionBar().getTabCount());

		// After recreation the fragment container must hold exactly one child; two would mean the
		// restored fragment and a fresh one were both added.
		tabs.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) tabs.get().findViewById(R.id.simple_fragment)).getChildCount());
	}

	@Test
	public void supportMailShowsTheLogAndSubmitSendsIt() throws Exception {
		// The splash only serves as the Context that sendDebugLog starts the mail screen from.
		Activity splash = Robolectric.buildActivity(TourRootActivity.class).setup().get();
		// Clearing first keeps earlier log lines out, so the body carries just this message.
		DebugLog.clearDebugLog();
		DebugLog.appendToDebugLog("download failed");
		DebugLog.sendDebugLog(splash);
		EmailSupportActivity mail = TestSupport.start(shadowOf(splash).getNextStartedActivity());
		String body = ((TextView) mail.findViewById(R.id.messageBody)).getText().toString();
		assertTrue(body, body.contains("Carrier: ") && body.contains("Message: download failed"));
		// Submit wraps an ACTION_SEND in a chooser, reached through its EXTRA_INTENT, and finishes
		// the mail screen.
		mail.findViewById(R.id.submitButton).performClick();
		Intent chooser = shadowOf(mail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@localhost", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.isFinishing());
	}
}
