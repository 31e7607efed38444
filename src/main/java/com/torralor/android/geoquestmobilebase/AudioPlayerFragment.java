package com.torralor.android.geoquestmobilebase;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment that plays a content item's audio through a VideoView while cross-fading its images on
 * two stacked ImageViews. Subclasses supply the layout and view ids.
 */
public abstract class AudioPlayerFragment extends Fragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Static, so the content loaded by the last onCreate with arguments is shared by every
	 * instance. Without arguments the previous value is reused.
	 */
	public static AudioPlayerContent mTourContent;
	private ArrayList<String> images;

	private static final int kDisplayTime = 10000;
	private static final int TIME_PER_TRANSITION = 3000;

	private Handler handler = new Handler();
	private boolean playingSlides = true;
	/**
	 * Time a slide stays fully visible before the next fade starts. It defaults to one transition
	 * length.
	 */
	private int timePerSlide = TIME_PER_TRANSITION;

	private ImageView leftSlide, rightSlide;

	private VideoView video;
	private MediaController player;

	// see which ID defines the layout - a video or audio player
	abstract protected int layout_audioplayer();

	// get the id for the video layout
	abstract protected int id_videoview();

	// get the id for the slide layout or images
	abstract protected int id_slide0();

	// get the id for the secondary slideshow image
	abstract protected int id_slide1();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// load the content from the path passed in the arguments
			String contentPath = args.getString("contentPath");
			mTourContent = (AudioPlayerContent) LocationContentManager
					.contentLocationByPath(getActivity(), contentPath);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(layout_audioplayer(), container, false);

		video = (VideoView) v.findViewById(id_videoview());

		// the layout which contains the image views
		leftSlide = (ImageView) v.findViewById(id_slide0());
		rightSlide = (ImageView) v.findViewById(id_slide1());

		// Keep the screen on
		video.setKeepScreenOn(true);

		// Setup callback for when video completes
		video.setOnCompletionListener(this);

		// Setup Callback for when video is ready
		video.setOnPreparedListener(this);

		// Setup the MediaController
		player = new MediaController(getActivity());
		player.setMediaPlayer(video);

		// Setup the Video
		video.setMediaController(player);
		video.requestFocus();

		if (mTourContent != null) {
			String tourPath = mTourContent.mContentPath;
			String imageName = mTourContent.getImageName();
			String audioName = mTourContent.getAudioName();

			images = new ArrayList<String>();

			// With no image named, every .jpg, .JPG and .gal file in the content directory is
			// used, sorted by full path so the order is stable.
			if (imageName == null || imageName.length() <= 0) {
				ArrayList<String> suffixes = new ArrayList<String>();
				suffixes.add(".jpg");
				suffixes.add(".JPG");
				suffixes.add(".gal");
				// load all the images in the directory
				String[] tempImages = ContentUtilities
						.GetFilesOfTypeInDirectory(getActivity(), tourPath,
								suffixes);

				// add the directory path to the image files
				for (int i = 0; i < tempImages.length; i++) {
					imageName = tourPath + "/" + tempImages[i];
					images.add(imageName);
				}

				Collections.sort(images);
			} else {
				imageName = tourPath + "/" + imageName;
				images.add(imageName);
			}
			if (audioName != null && audioName.length() > 0) {
				audioName = tourPath + "/" + audioName;
				Uri tourAudioUri = Uri.parse(ContentUtilities.absoluteFileURL(
						getActivity(), audioName));

				// Setup Video URI
				video.setVideoURI(tourAudioUri);
			}

			// The slideshow interval covers hold plus fade, so the fade time is subtracted. For
			// example, 8000 ms gives a 5000 ms hold. An interval under 3000 falls back to 3000.
			timePerSlide = mTourContent.getSlideshowInterval()
					- TIME_PER_TRANSITION;

			// only allow positive values
			if (timePerSlide < 0) {
				timePerSlide = TIME_PER_TRANSITION;
			}
		}

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (video != null) {
			if (video.isPlaying()) {
				video.pause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (video != null) {
			if (video.isPlaying()) {
				video.stopPlayback();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// images is only created when mTourContent is non-null; without content or images there is
		// no slide to show.
		if (images == null || images.isEmpty()) {
			// nothing to show
		} else if (images.size() == 1) {
			leftSlide.setImageBitmap(ContentUtilities
					.getBitmapFromContentPath(getActivity(), images.get(0)));
			leftSlide.setAlpha(255);

			rightSlide.setImageBitmap(null);
			rightSlide.setAlpha(0);
		} else {
			// The constructor already loads slides 0 and 1 into the left and right views. The 100
			// ms delay lets layout finish before the first animation starts.
			final DissolveTransition animation = new DissolveTransition();
			// start the slideshow after a short delay
			handler.postDelayed(new Runnable() {
				public void run() {
					animation.nextSlide();
				}
			}, 100);
		}

		// When no audio URI was set, start does nothing useful. onPrepared starts playback again
		// once the media is ready.
		video.start();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.e("AudioPlayerFragment", "onPrepared");
		player.show(kDisplayTime);
		video.start();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		getActivity().finish();
	}

	/**
	 * Alternates two fade animations between the views. One view fades out while the other fades
	 * in, then the hidden view is loaded with the next image.
	 */
	private class DissolveTransition {
		private int count = 0;
		private Bitmap currentImage = null;
		int current = -1;
		private Bitmap nextImage = null;
		private AlphaAnimation animation = new AlphaAnimation(1, 0);
		private AlphaAnimation animation2 = new AlphaAnimation(0, 1);

		private Bitmap getImage(int position) {
			return ContentUtilities.getBitmapFromContentPath(getActivity(),
					images.get(position));
		}

		/*
		 * Constructor
		 */
		public DissolveTransition() {
			currentImage = getNextImage();
			leftSlide.setImageBitmap(currentImage);

			nextImage = getNextImage();
			rightSlide.setImageBitmap(nextImage);

			// count is odd when the left view is showing, and it decides which view gets the
			// fade-out.
			count = 1;

			animation.setStartOffset(timePerSlide);
			animation.setDuration(TIME_PER_TRANSITION);
			animation.setFillAfter(true);
			animation2.setStartOffset(timePerSlide);
			animation2.setDuration(TIME_PER_TRANSITION);
			animation2.setFillAfter(true);
		}

		private void nextSlide() {
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Nothing clears playingSlides, so the chain repeats while the animations keep
					// ending.
					if (playingSlides) {
						nextImage = getNextImage();

						// The view that just faded out is the hidden one, so it receives the
						// upcoming image.
						if (leftSlide.getAnimation() == animation) {
							leftSlide.setImageBitmap(nextImage);
						} else {
							rightSlide.setImageBitmap(nextImage);
						}

						count++;

						nextSlide();
					}
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});

			leftSlide.startAnimation((count % 2 != 0) ? animation : animation2);
			rightSlide.startAnimation((count % 2 == 0) ? animation : animation2);

			/*
			 * Moving the image from the next ImageView to the currentImage
			 * ImageView so as to not GC the image
			 */

			currentImage = nextImage;
		}

		/**
		 * Wraps to index 0 after the last image, so the slideshow loops. A single image would
		 * reload itself.
		 */
		public Bitmap getNextImage() {
			current++;

			if (current >= images.size()) {
				current = 0;
			}

			return getImage(current);
		}
	}
}
