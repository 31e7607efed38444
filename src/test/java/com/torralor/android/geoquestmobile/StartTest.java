/*
 * Follows start-up from the ContentDownloadManager splash. After 600 ms of looper time it must
 * have started TourRootActivity and be finishing. The root list's first two rows and the intent
 * that a row tap fires are then checked.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.android.geoquestmobilebase.ContentDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToRootListAndAnItemOpensItsScreen() throws Exception {
		ActivityController<ContentDownloadManager> splash = Robolectric.buildActivity(ContentDownloadManager.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The splash's intent is read after the looper has run, because the handover happens in a
		// delayed task rather than during setup.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TourRootActivity.class.getName(), next.getComponent().getClassName());
		// back from the root leaves the app
		assertTrue(splash.get().isFinishing());

		TourRootActivity root = Robolectric.buildActivity(TourRootActivity.class, next).setup().get();
		// waitForList lays the list out, which is what makes getChildAt return real rows here.
		ListView list = TestSupport.waitForList(root);
		assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("Old Town", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

		// Position 1 and id 1 select the "Old Town" row. It must open LandingPageActivity with
		// contentPath "landing".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(root).getNextStartedActivity();
		assertEquals(LandingPageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("landing", opened.getStringExtra("contentPath"));
	}
}
