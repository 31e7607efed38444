/*
 * Checks content shipped in a main expansion (obb) file instead of assets: a zip is written where
 * the downloader saves it, the splash screen runs, and the root list, pages served through the
 * content provider, the downloader's validation, a damaged file and a missing file are checked.
 * ObbApplication reports content as not asset based and expects one main file of version 1 whose
 * size is whatever sObbSize holds, which a test sets after writing the file. Static caches in
 * XAPKContentUtilities and LocationContentManager are cleared by reflection before each test, and
 * xAPKS again after an obb is written, so the next read sees the new file.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.torralor.android.geoquestmobilebase.ContentDownloadManager;
import com.torralor.android.geoquestmobilebase.TorraLorApplication;
import com.torralor.android.geoquestmobilebase.xapk.XAPKContentUtilities;
import com.torralor.android.geoquestmobilebase.xapk.XAPKFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExpansionFileTest.ObbApplication.class)
public class ExpansionFileTest {

	/** The app with its content in a main expansion file instead of its assets. */
	public static class ObbApplication extends TourApplication {
		/**
		 * Expected size of the main file; 0 until a test writes an obb and stores its length here.
		 */
		static long sObbSize = 0;

		@Override
		public boolean isContentAssetBased() {
			return false;
		}

		@Override
		public XAPKFile[] getAPKS() {
			// XAPKFile holds the exact size expected, so this must equal the file on disk for it
			// to count as delivered.
			return new XAPKFile[] { new XAPKFile(true, 1, sObbSize) };
		}
	}

	/**
	 * Plist wrapper; %s takes the top-level element.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">%s</plist>";

	@Before
	public void forgetCachedContent() {
		// a new process: nothing read or opened yet
		for (String field : new String[] { "xAPKS", "expansionFile" }) ReflectionHelpers.setStaticField(XAPKContentUtilities.class, field, null);
		ReflectionHelpers.setStaticField(XAPKContentUtilities.class, "didTryExpansion", false);
		// Looked up by name through the test's class loader so its static caches can be cleared
		// like the ones above.
		Class<?> manager = ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.torralor.android.geoquestmobilebase.LocationContentManager");
		for (String field : new String[] { "sLocations", "sKeyLocations", "sRootContent", "sTriggerContent", "sTouchContent", "sRootContentDict" })
			ReflectionHelpers.setStaticField(manager, field, null);
		// The application's rootContent is static as well, so it is cleared too.
		TorraLorApplication.rootContent = null;
	}

	/** main.1.<package>.obb, where the delivered main expansion file lies. */
	private static File obbFile(Activity context) {
		File obb = new File(Helpers.getSaveFilePath(context), Helpers.getExpansionAPKFileName(context, true, 1));
		// The save folder may not exist in a fresh sandbox, so it is created before anyone writes
		// the file.
		obb.getParentFile().mkdirs();
		return obb;
	}

	/**
	 * Delivers an obb holding a web page item, a tour whose group links back to the tour, and a
	 * root entry with no location.plist.
	 */
	private static void deliverObb(Activity context) throws Exception {
		File obb = obbFile(context);
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		// RootList names three items, but missing has no location.plist in the zip; the tour's
		// group lists the tour itself.
		String[][] entries = {
				{ "RootContent.plist", String.format(PLIST, "<dict><key>RootList</key><array><string>obbpage</string><string>obbtour</string><string>missing</string></array></dict>") },
				{ "obbpage/location.plist", String.format(PLIST, "<dict><key>Type</key><string>web</string><key>Title</key><string>Expansion Page</string><key>File</key><string>page.html</string></dict>") },
				{ "obbtour/location.plist", String.format(PLIST, "<dict><key>Type</key><string>landing</string><key>Title</key><string>Expansion Tour</string>"
						+ "<key>Groups</key><array><dict><key>GroupName</key><string>Back</string><key>Items</key><array><string>obbtour</string></array></dict></array></dict>") },
				{ "obbpage/page.html", "<html><body>From the expansion file</body></html>" } };
		for (String[] entry : entries) {
			zip.putNextEntry(new ZipEntry(entry[0]));
			zip.write(entry[1].getBytes("UTF-8"));
		}
		zip.close();
		// Taken after close so the length includes the whole finished zip.
		ObbApplication.sObbSize = obb.length();
	}

	private static Activity splash() {
		Activity splash = Robolectric.buildActivity(ContentDownloadManager.class).setup().get();
		// 600 ms of main-looper time lets the splash's posted work run before a test reads the
		// next started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return splash;
	}

	@Test
	public void contentAndPagesComeFromTheDeliveredObbThroughTheProvider() throws Exception {
		// The first splash only supplies a context for finding the obb path; clearing xAPKS then
		// makes the second splash read the delivered file.
		Activity splash = splash();
		deliverObb(splash);
		ReflectionHelpers.setStaticField(XAPKContentUtilities.class, "xAPKS", null);
		splash = splash();
		TourRootActivity root = TestSupport.start(shadowOf(splash).getNextStartedActivity());
		ListView list = TestSupport.waitForList(root);
		assertEquals("Expansion Page", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("Expansion Tour", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		// Three rows, one per RootList entry, missing included.
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		WebPageActivity page = TestSupport.start(shadowOf(root).getNextStartedActivity());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// Pages inside the obb are served through the app's content provider, with item folder and
		// file name as the path.
		assertEquals("content://com.torralor.android.geoquestmobile.provider/obbpage/page.html", url);
		InputStream in = page.getContentResolver().openInputStream(Uri.parse(url));
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Reads byte by byte until read returns -1.
		for (int b; (b = in.read()) >= 0;) text.write(b);
		assertTrue(text.toString("UTF-8").contains("From the expansion file"));
	}

	@Test
	public void aDamagedObbShowsNoContentInsteadOfFailing() throws Exception {
		// Nine bytes that are not a zip, with sObbSize set to the same 9 so the size matches and
		// opening the zip is what fails.
		FileOutputStream obb = new FileOutputStream(obbFile(splash()));
		obb.write("not a zip".getBytes("UTF-8"));
		obb.close();
		ObbApplication.sObbSize = "not a zip".length();
		ReflectionHelpers.setStaticField(XAPKContentUtilities.class, "xAPKS", null);
		TourRootActivity root = TestSupport.start(shadowOf(splash()).getNextStartedActivity());
		// The root shows the No Content dialog, and listing .html files in obbpage gives an empty
		// array rather than an error.
		assertEquals("No Content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, XAPKContentUtilities.getFilesOfTypeInDirectory(root, "obbpage", new ArrayList<String>(Arrays.asList(".html"))).length);
	}

	@Test
	public void downloaderValidatesADeliveredObbAndFinishes() throws Exception {
		deliverObb(splash());
		ReflectionHelpers.setStaticField(XAPKContentUtilities.class, "xAPKS", null);
		// With a correctly sized obb in place, the downloader validates it, shows
		// text_validation_complete and finishes.
		XAPKDownloaderActivity downloader = Robolectric.buildActivity(XAPKDownloaderActivity.class).setup().get();
		TestSupport.waitUntil(downloader::isFinishing);
		assertEquals(downloader.getString(R.string.text_validation_complete),
				((TextView) downloader.findViewById(R.id.statusText)).getText().toString());
	}

	@Test
	public void withoutTheObbTheDownloaderShowsTheRefusedDownload() throws Exception {
		// No obb was written, so the splash routes to the downloader, whose status reports the
		// refused download.
		Intent next = shadowOf(splash()).getNextStartedActivity();
		assertEquals(XAPKDownloaderActivity.class.getName(), next.getComponent().getClassName());
		XAPKDownloaderActivity downloader = TestSupport.start(next);
		String status = ((TextView) downloader.findViewById(R.id.statusText)).getText().toString();
		assertTrue(status, status.contains("may not have purchased"));
	}
}
