/*
 * Checks the RSS and Twitter feed screens against a feed server process on port 8767 that runs
 * once for the whole class. The RSS screen renders entries through its template into HTML loaded
 * into a WebView; the Twitter screen fills a list whose avatars arrive after the text.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	private static Process sServer;

	@BeforeClass
	public static void startFeedServer() throws Exception {
		sServer = TestSupport.serve("feeds", 8767);
	}

	@AfterClass
	public static void stopFeedServer() {
		sServer.destroy();
	}

	@Test
	public void rssFeedListsTheEntriesThroughItsTemplate() throws Exception {
		DataFeedActivity feed = TestSupport.start(TestSupport.openFromRoot("Town News"));
		WebView web = (WebView) feed.findViewById(R.id.webview);
		TestSupport.waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		// The loaded data is URL-encoded, so it is decoded before searching; the title's ampersand
		// must appear escaped as &amp;.
		String page = Uri.decode(shadowOf(web).getLastLoadData().data);
		int first = page.indexOf("<h3>Market Day &amp; Fair</h3><p>Stalls open at nine on the square.</p>");
		int second = page.indexOf("<h3>Tower Reopens</h3>");
		// first > 0 needs template markup before the first entry, and second > first fixes the
		// feed order.
		assertTrue(page, first > 0 && second > first);
	}

	@Test
	public void twitterFeedListsTheStatuses() throws Exception {
		TwitterActivity feed = TestSupport.start(TestSupport.openFromRoot("Tour Tweets"));
		ListView list = (ListView) feed.findViewById(R.id.tweetList);
		// The adapter is set only once the statuses arrive, so the test polls for it before
		// layout.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		TestSupport.layout(feed);
		assertEquals(2, list.getAdapter().getCount());
		TextView text = (TextView) list.getChildAt(0).findViewById(R.id.tweetInfo);
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("Guided walk leaves the gate at 10"));
		assertEquals("towntour", ((TextView) list.getChildAt(0).findViewById(R.id.screenName)).getText().toString());
		assertEquals("The tower is lit up tonight.", ((TextView) list.getChildAt(1).findViewById(R.id.tweetInfo)).getText().toString());
		// the avatar, fetched off the UI thread
		ImageView avatar = (ImageView) list.getChildAt(1).findViewById(R.id.tweetImage);
		TestSupport.waitUntil(() -> avatar.getDrawable() != null);
	}
}
