/*
 * Opens the Facebook feed screen after two different calls on a new Facebook object, authorize or
 * logout, and checks that both end with the same two page posts. openFeed waits for the list's
 * adapter and lays out the screen so rows can be read as children.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private static ListView openFeed() throws Exception {
		FacebookActivity feed = TestSupport.start(TestSupport.openFromRoot("Museum on Facebook"));
		ListView list = (ListView) feed.findViewById(R.id.tweetList);
		// The adapter is set only once posts arrive, so the test polls for it.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		TestSupport.layout(feed);
		return list;
	}

	private static void assertPagePosts(ListView list) {
		// the page's own post and a fan's post; another page's post is left out
		assertEquals(2, list.getAdapter().getCount());
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.tweetInfo)).getText().toString();
		// The post text comes first, then after a blank line the link's name with its URL in angle
		// brackets, and the link description last after a dash.
		assertTrue(first, first.startsWith("The east garden tour opens on Saturday.\n\nGarden tour <http://localhost/garden>")
				&& first.endsWith(" - Maps and times for the garden walk."));
		assertEquals("Tour Museum", ((TextView) list.getChildAt(0).findViewById(R.id.screenName)).getText().toString());
		assertEquals("Ann Visitor", ((TextView) list.getChildAt(1).findViewById(R.id.screenName)).getText().toString());
	}

	@Test
	public void signedInFeedListsThePagePosts() throws Exception {
		new Facebook().authorize("app", new String[0], values -> { });
		assertPagePosts(openFeed());
	}

	@Test
	public void signedOutStartSignsInThenLists() throws Exception {
		new Facebook().logout();
		assertPagePosts(openFeed());
	}
}
