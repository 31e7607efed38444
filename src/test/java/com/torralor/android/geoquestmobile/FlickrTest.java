/*
 * Runs the Flickr photo list and single-photo screen against a local Python process on port 8766
 * that answers the searches, and calls the parser directly for a search with no match. The list
 * shows 12 of 14 at first; More fetches the rest and then disables itself.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.android.geoquestmobile.flickr.ImageListViewActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;
import com.torralor.android.geoquestmobilebase.flickr.FlickrParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlickrTest {
	private static Process sServer;

	@BeforeClass
	public static void startFlickrStandIn() throws Exception {
		// Started once for the class with a port and the command line, and destroyed after all
		// tests.
		sServer = TestSupport.start(8766, "python3", "stubs/flickr/flickr_stub.py", "8766");
	}

	@AfterClass
	public static void stopFlickrStandIn() {
		sServer.destroy();
	}

	@Test
	public void searchListsPhotosPagesOnAndShowsOne() throws Exception {
		Intent intent = TestSupport.openFromRoot("Garden Photos");
		// the list may be the first screen of a fresh process
		ContentUtilities.assetManager = null;
		ImageListViewActivity photos = TestSupport.start(intent);
		ListView list = photos.getListView();
		TextView count = (TextView) photos.findViewById(R.id.countText);
		TestSupport.waitUntil(() -> count.getText().length() > 0);
		// 14 in total with 12 per page leaves 2 for the second fetch.
		assertEquals("Displaying 12 of 14 photos.", count.getText().toString());

		View more = photos.findViewById(R.id.moreButton);
		more.performClick();
		TestSupport.waitUntil(() -> count.getText().toString().startsWith("Displaying 14"));
		assertEquals("Displaying 14 of 14 photos.", count.getText().toString());
		// All 14 are shown, so there is no further page and More is disabled.
		assertFalse(more.isEnabled());

		TestSupport.layout(photos);
		assertEquals("Garden bed 1", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// Row 1 is the second photo; its screen loads the title and an image that must decode 240
		// pixels wide.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent show = shadowOf(photos).getNextStartedActivity();
		com.torralor.android.geoquestmobile.flickr.ViewImageActivity view = TestSupport.start(show);
		TextView title = (TextView) view.findViewById(R.id.title);
		TestSupport.waitUntil(() -> title.getText().length() > 0);
		assertEquals("Garden bed 2", title.getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable();
		assertNotNull(image);
		assertEquals(240, image.getBitmap().getWidth());
	}

	@Test
	public void aSearchThatMatchesNothingShowsZeroPhotos() {
		// Search text, 12 per page, page 1 and a context; no match still yields a list, with count
		// and total both 0.
		FlickrParser.PhotoList none = FlickrParser.get().getSearchedPhotos("zebra", 12, 1, RuntimeEnvironment.getApplication());
		assertEquals(0, none.getCount());
		assertEquals(0, none.getTotalAvailable());
	}
}
