/*
 * Runs the content download and upgrade screens against a content server process on port 8765,
 * with external storage shadowed as mounted and with room. Each test starts a screen, polls for
 * its dialog by title, confirms it and waits for the screen to finish, then checks the files under
 * TourContent on the card and the recorded content version. The refused-connection test instead
 * stops the server between prompt and confirm and expects the timeout dialog with nothing written.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.torralor.android.geoquestmobilebase.ContentDownloadActivity;
import com.torralor.android.geoquestmobilebase.ContentDownloadManager;
import com.torralor.android.geoquestmobilebase.ContentUpgradeActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;
import com.torralor.android.geoquestmobilebase.TorraLorAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * A fresh server process for each test, destroyed after it.
	 */
	private Process mServer;
	private File mRoot;

	@Before
	public void startContentServer() throws Exception {
		mServer = TestSupport.serve("contentserver", 8765);
		// the device's part: a mounted storage card with room to spare
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the card's path so StatFs queries there see these numbers.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		mRoot = new File(Environment.getExternalStorageDirectory(), "TourContent");
		// serverVersion is static, so resetting it keeps a value from an earlier test from
		// carrying over.
		ContentUtilities.serverVersion = -1f;
	}

	@After
	public void stopContentServer() {
		mServer.destroy();
	}

	/**
	 * Polls until the latest alert dialog has the given title; an older dialog with another title
	 * does not satisfy it.
	 */
	private static AlertDialog waitForDialog(String title) throws InterruptedException {
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void downloadUnpacksTheServerContentAndRecordsItsVersion() throws Exception {
		Activity download = Robolectric.buildActivity(ContentDownloadActivity.class).setup().get();
		AlertDialog ask = waitForDialog("Content Download");
		assertTrue(shadowOf(ask).getMessage().toString().contains("(1 KB)"));
		yes(ask);
		TestSupport.waitUntil(download::isFinishing);
		// The unpacked page and the root plist must both land under TourContent, with version 2.0
		// recorded.
		assertTrue(new File(mRoot, "downloaded/page.html").isFile());
		assertTrue(new File(mRoot, "RootContent.plist").isFile());
		assertEquals(2.0f, TorraLorAppSettings.sharedInstance(download).getCurrentContentVersion(download), 0);
		// Once done, the download screen hands over to ContentDownloadManager.
		assertEquals(ContentDownloadManager.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeDeletesListedItemsAddsTheUpdateAndRecordsTheVersion() throws Exception {
		// A stale file the upgrade must delete.
		new File(mRoot, "downloaded").mkdirs();
		new FileWriter(new File(mRoot, "downloaded/old.txt")).append("old").close();
		Activity upgrade = Robolectric.buildActivity(ContentUpgradeActivity.class).setup().get();
		yes(waitForDialog("Content Download"));
		TestSupport.waitUntil(upgrade::isFinishing);
		assertFalse(new File(mRoot, "downloaded/old.txt").exists());
		assertTrue(new File(mRoot, "extra/page.html").isFile());
		assertEquals(2.0f, TorraLorAppSettings.sharedInstance(upgrade).getCurrentContentVersion(upgrade), 0);
	}

	@Test
	public void aRefusedConnectionShowsTheTimeOutDialogAndWritesNothing() throws Exception {
		Robolectric.buildActivity(ContentDownloadActivity.class).setup();
		AlertDialog ask = waitForDialog("Content Download");
		mServer.destroy();
		// Waiting for the process to exit makes sure the port is closed before yes triggers the
		// fetch.
		mServer.waitFor();
		yes(ask);
		waitForDialog("Connection Timeout");
		// list() gives null when TourContent was never made, so both null and empty count as
		// nothing written.
		String[] written = mRoot.list();
		assertEquals(0, written == null ? 0 : written.length);
	}
}
