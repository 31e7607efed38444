/*
 * Checks the media screens, opened from root rows or from content entered with
 * TestSupport.putContent. These are the audio player with its folder slides, the playlist with
 * track order and controller buttons, the movie screen's copy of a shipped video, and the gallery.
 * Playback is driven by calling the completion listener that the VideoView shadow captured.
 * Private members such as the playlist fragment's MediaController and its next and previous
 * listeners are reached by reflection with getField.
 */
package com.torralor.android.geoquestmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

	@Test
	public void audioPlayerPlaysItsAudioOverTheFolderImagesAndClosesWhenDone() throws Exception {
		AudioPlayerActivity player = TestSupport.start(TestSupport.openFromRoot("Audio Walk"));
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		assertEquals("file:///android_asset/audio/narration.mp3", shadowOf(video).getVideoURIString());
		// no Image key: the folder's .jpg files in sorted order, slide1 first
		ImageView first = (ImageView) player.findViewById(R.id.slide0);
		// With a third argument, assertEquals compares as doubles within a delta. The tolerance of
		// 0x0A0A0A (657930) therefore applies to the whole packed int, not to each channel.
		assertEquals(0xFFF9A825, ((android.graphics.drawable.BitmapDrawable) first.getDrawable()).getBitmap().getPixel(5, 5), 0x0A0A0A);
		// Completion is called with a null player, and the screen must then finish.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void audioPlayerInAFolderWithoutImagesPlaysItsAudioAlone() throws Exception {
		java.util.HashMap<String, Object> song = TestSupport.itemPlist("audio");
		song.put("Audio", "market.mp3");
		// the playlist folder holds no .jpg
		TestSupport.putContent("marketsong", new com.torralor.android.geoquestmobilebase.AudioPlayerContent(
				org.robolectric.RuntimeEnvironment.getApplication(), "playlist", song));
		AudioPlayerActivity player = TestSupport.start(TestSupport.open(AudioPlayerActivity.class, "marketsong"));
		assertEquals("file:///android_asset/playlist/market.mp3", shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString());
		// With no .jpg in the folder, slide0 must be left with no drawable.
		assertNull(((ImageView) player.findViewById(R.id.slide0)).getDrawable());
	}

	@Test
	public void playlistPlaysTracksInOrderWrapsAndClosesAfterTheLast() throws Exception {
		PlayListActivity list = TestSupport.start(TestSupport.openFromRoot("Songs of the Town"));
		VideoView video = (VideoView) list.findViewById(R.id.videoview);
		TextView song = (TextView) list.findViewById(R.id.songTitle);
		assertEquals("Songs of the Town", ((TextView) list.findViewById(R.id.mediaTitle)).getText().toString());
		assertEquals("file:///android_asset/playlist/market.mp3", shadowOf(video).getVideoURIString());
		// When the first track ends, the title shows the next file name and that file's asset URI
		// is playing.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("harbour.mp3", song.getText().toString());
		assertEquals("file:///android_asset/playlist/harbour.mp3", shadowOf(video).getVideoURIString());

		MediaController controller = (MediaController) getField(list.getSupportFragmentManager().findFragmentById(R.id.simple_fragment),
				com.torralor.android.geoquestmobilebase.PlayListFragment.class, "mMediaController");
		((View.OnClickListener) getField(controller, MediaController.class, "mNextListener")).onClick(null);
		assertEquals("market", song.getText().toString());
		((View.OnClickListener) getField(controller, MediaController.class, "mPrevListener")).onClick(null);
		assertEquals("harbour.mp3", song.getText().toString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void movieCopiesTheShippedVideoAndPlaysIt() throws Exception {
		Intent intent = TestSupport.openFromRoot("Welcome Film");
		// The row hands over an asset URI. The movie screen must play a copy of it under a
		// TourContent/video path, and the length check proves the copied file holds data.
		assertEquals("file:///android_asset/video/welcome.m4v", intent.getStringExtra("videoPath"));
		MovieActivity movie = TestSupport.start(intent);
		String path = shadowOf((VideoView) movie.findViewById(R.id.videoview)).getVideoPath();
		assertTrue(path, path.endsWith("/TourContent/video/welcome.m4v") && new File(path).length() > 0);
		shadowOf((VideoView) movie.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
		assertTrue(movie.isFinishing());
	}

	@Test
	public void galleryShowsTheFolderImagesAndOpensOnTheLinkedOne() throws Exception {
		GalleryActivity gallery = TestSupport.start(TestSupport.openFromRoot("Photo Gallery"));
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(3, strip.getAdapter().getCount());
		// 160 is the width of the full-size image placed in the switcher, read by
		// switcherImageWidth.
		assertEquals(160, switcherImageWidth((ImageSwitcher) gallery.findViewById(R.id.switcher)));

		// This intent is opened as if from a web page: webpagePath "web" gives the two images of
		// that folder, and selectImage must select photo2.jpg at position 1.
		Intent fromWeb = new Intent(gallery, GalleryActivity.class);
		fromWeb.putExtra("webpagePath", "web");
		fromWeb.putExtra("selectImage", "photo2.jpg");
		GalleryActivity linked = TestSupport.start(fromWeb);
		Gallery linkedStrip = (Gallery) linked.findViewById(R.id.gallery);
		assertEquals(2, linkedStrip.getAdapter().getCount());
		assertEquals(1, linkedStrip.getSelectedItemPosition());
	}

	/** The width of the full-size image that the switcher was given. */
	private static int switcherImageWidth(ImageSwitcher switcher) {
		// Each child is checked because the switcher holds more than one ImageView and only some
		// may have an image. The result is 0 when none has.
		for (int i = 0; i < switcher.getChildCount(); i++) {
			android.graphics.drawable.Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
			if (d != null) return ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth();
		}
		return 0;
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, so the declaring class is
	 * passed in rather than taken from the target's runtime class.
	 */
	private static Object getField(Object target, Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
