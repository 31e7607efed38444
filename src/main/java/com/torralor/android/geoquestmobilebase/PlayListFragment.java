/*
 * Plays a content item's tracks one after another in a single VideoView, with a MediaController
 * for pausing and skipping. onCreate looks up the content from the "contentPath" argument, and
 * onCreateView builds the view, registers this fragment as the prepared and completion listener,
 * and loads the first track. playAudio turns mIndex into a file URL through getFile and hands it
 * to the VideoView. onPrepared then shows the controller and starts playback, and onCompletion
 * either advances mIndex or finishes the activity after the last track. onDestroy stops any
 * playback.
 */
package com.torralor.android.geoquestmobilebase;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 * This is the video player.
 *
 */
public abstract class PlayListFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	/**
	 * Milliseconds the controller stays on screen each time a track has been prepared.
	 */
	private static final int kDisplayTime = 10000;

	private MediaController mMediaController;
	public PlayListContent mTourContent;
	private String mMediaPath = null;
	private ArrayList<String> mSongs; // array to hold just the tracks 
	private String mCurrentSong = null;
	/**
	 * Position in mSongs of the loaded track; the prev/next buttons wrap it around, while
	 * onCompletion ends the activity at the last index.
	 */
	private int mIndex = 0;
	/**
	 * Subclasses supply the layout and view ids used below.
	 */
	protected abstract int video_view();
	protected abstract int playlist_layout();
	protected abstract int main_layout();
	protected abstract int song_title();
	protected abstract int media_title();
	private TextView mTextView;
	private String mSongTitle;
	private VideoView mVideoView;

	@Override
	public void onCreate(Bundle bundleInfo) {
		super.onCreate(bundleInfo);
		
		Bundle b = this.getArguments();
		if (b != null) {
			String contentPath = b.getString("contentPath");
			// Without an argument bundle mTourContent stays null, and onCreateView then returns
			// the bare layout with no player set up.
			mTourContent = (PlayListContent)LocationContentManager.contentLocationByPath(getActivity(), contentPath);		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View containerView = inflater.inflate(playlist_layout(),  container, false);
		
		if (mTourContent != null) {

			mSongs = mTourContent.getTracks();

			/* Set the title of the podcast */
			TextView titleView = (TextView) containerView.findViewById(media_title());

			if (titleView != null) {
				titleView.setText(mTourContent.getTitle());
			}

			try {
				//Get References to the single TextView and the single VideoView
				mTextView = (TextView) containerView.findViewById(song_title());
				mVideoView = (VideoView) containerView.findViewById(video_view());
				mVideoView.setKeepScreenOn(true);
				mVideoView.setOnCompletionListener(this);
				mVideoView.setOnPreparedListener(this);
				BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
				mVideoView.setBackgroundDrawable(bg);

			} catch (Exception e) {
				Log.e("PlayListActivity onCreate (1)", e.getMessage());
				e.printStackTrace();
			};



			// setUpMediaController reads mSongs, so it must run after mSongs is assigned above.
			setUpMediaController();

			try {
				mMediaController.setMediaPlayer(mVideoView);

				mVideoView.setMediaController(mMediaController);
				mVideoView.requestFocus();
			} catch (Exception e) {
				Log.e("PlayListActivity onCreate (2)", e.getMessage());
				e.printStackTrace();
			}
			
			// Loads track 0; playback itself only begins once the VideoView reports it is
			// prepared.
			playAudio();
		}

		return containerView;
	}

	/**
	 * @param index
	 * @return a path to the audio file.
	 */
	private String getFile(int index) {

		TorraLorApplication appState = (TorraLorApplication) getActivity().getApplicationContext();
		mCurrentSong = mSongs.get(index);

		// For example, "intro.wav" splits into "intro" and "wav", while a bare "intro" gets the
		// default extension and becomes "intro.mp3".
		String basename = FilenameUtils.removeExtension(mCurrentSong);
		String extension = FilenameUtils.getExtension(mCurrentSong);

		if ((extension == null) || (extension.length() == 0)) {
			extension = "mp3";
		}
		// The track name is relative to the content's folder; ContentUtilities turns that relative
		// path into an absolute URL.
		mMediaPath = ContentUtilities.absoluteFileURL(getActivity(), ((mTourContent.getContentPath() + "/" + basename + "." + extension)));
		
		return mMediaPath;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		releaseMediaPlayer();
	}

	private void setUpMediaController() {
		if (mMediaController == null) {
			mMediaController = new MediaController(getActivity());
		}
		
		// Prev/next buttons are only installed for two or more tracks, so a single track plays
		// with just the basic controls.
		if (mSongs.size() > 1) {
			mMediaController.setPrevNextListeners(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Next wraps around: with 3 tracks, index 2 goes back to 0.
					if (mIndex == (mSongs.size() - 1)) {
						mIndex = 0;
						playAudio();
					}
					else {
						mIndex++;
						playAudio();
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Previous wraps the other way: with 3 tracks, index 0 goes to 2.
					if  (mIndex == 0) {
						mIndex = (mSongs.size() - 1);
						playAudio();
					}
					else {
						mIndex--;
						playAudio();
					}
				}
			});
		}
	}


	private void playAudio() {
		try {
			mCurrentSong = getFile(mIndex);

			if (mCurrentSong != null) {

					mSongTitle = mSongs.get(mIndex).toString();
					if (mSongTitle != null) {
						mTextView.setText(mSongTitle);
					} else {
						mTextView.setText("No Title For This Song");
					}

					// Setting a new URI makes the VideoView prepare it, which leads to onPrepared
					// and then to playback.
					Uri uri = Uri.parse(mCurrentSong);
					mVideoView.setVideoURI(uri);
			}
			else {
				getActivity().finish();				
			}
		} catch (Exception e) {
			Log.e("PlayListActivity playAudio", e.getMessage());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.e("PlayListActivity", "onPrepared");
		mMediaController.show(kDisplayTime);  // 10 seconds

		mVideoView.start();
	}

	public void onCompletion(MediaPlayer player) {

		// Unlike the next button, reaching the end of the last track does not wrap but closes the
		// activity.
		if (mIndex == (mSongs.size() - 1)) {
			getActivity().finish();
		}
		else {
			mIndex++;
			playAudio();
		}
	}

	private void releaseMediaPlayer() {
		// The video view is only set up when there is content to play
		if (mVideoView == null) {
			return;
		}
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		// Clearing the reference makes any later call return at the null check.
		mVideoView = null;
	}

}
