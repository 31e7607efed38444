/*
 * Implements a numeric keypad screen where the user types a track number, sees the title of the
 * matching content, and can open it or change the media volume. Subclasses supply the layout and
 * every view id through the abstract getters, so the same logic works with different resource
 * sets. onCreate loads the tour content from the "contentPath" argument. onCreateView binds the
 * views and sends each wired button's code to handleClick. handleClick either edits the typed
 * number or performs a playback action, then looks up content for the current number and refreshes
 * the audio title.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class KeyPadFragment extends SherlockFragment {
	/**
	 * Each getter returns a resource id from the subclass; onCreateView resolves views with these
	 * ids, so the returned layout must contain each view it binds.
	 */
	public abstract int layout_audio_keypad();
	public abstract int id_title();
	public abstract int id_number_text_box();
	public abstract int id_audio_title();
	public abstract int id_zero_button();
	public abstract int id_one_button();
	public abstract int id_two_button();
	public abstract int id_three_button();
	public abstract int id_four_button();
	public abstract int id_five_button();
	public abstract int id_six_button();
	public abstract int id_seven_button();
	public abstract int id_eight_button();
	public abstract int id_nine_button();
	public abstract int id_delete_button();
	public abstract int id_play_pause_button();
	public abstract int id_stop_button();
	public abstract int id_volume_up_button();
	public abstract int id_volume_down_button();
	public abstract int id_help_button();
	/**
	 * Number typed so far; it starts at 0, changes by one digit per keypress and is the key used
	 * to look up content after every click.
	 */
	private int mAudioTrackNumber;
	private TextView titleView;
	private TextView trackNumberView;
	private TextView audioTitleView;
	private Button zeroButton;
	private Button deleteButton;
	private Button playPauseButton;
	private Button stopButton;
	private Button volumeUpButton;
	private Button volumeDownButton;
	private Button oneButton;
	private Button twoButton;
	private Button threeButton;
	private Button fourButton;
	private Button fiveButton;
	private Button sixButton;
	private Button sevenButton;
	private Button eightButton;
	private Button nineButton;
	/**
	 * mTourContent is the content named by the fragment arguments and supplies the page title;
	 * mLocationContent is whatever matches the typed number, or null when nothing does.
	 */
	private LocationContent mTourContent;
	private LocationContent mLocationContent;
	/**
	 * Button codes passed to handleClick: digits map to their own value and control actions are
	 * negative. handleClick treats anything below kClearValue as a playback action, so playback
	 * codes must stay below -2 and editing codes must not.
	 */
	private static final int kVolumeDownValue = -5;
	private static final int kVolumeUpValue = -4;
	private static final int kPlayPauseValue = -3;
	private static final int kClearValue = -2;
	private static final int kDeleteValue = -1;
	private static final int kZeroValue = 0;
	private static final int kOneValue = 1;
	private static final int kTwoValue = 2;
	private static final int kThreeValue = 3;
	private static final int kFourValue = 4;
	private static final int kFiveValue = 5;
	private static final int kSixValue = 6;
	private static final int kSevenValue = 7;
	private static final int kEightValue = 8;
	private static final int kNineValue = 9;
	/**
	 * Base text sizes, multiplied by the application font scale in onCreateView; with a scale of
	 * 1.5 the title becomes 30.
	 */
	private static final int sTitleTextSize = 20;
	private static final int sNumberTextSize = 18;
	private static final int sAudioTitleTextSize = 16;



	/**
	 * Resolves the tour content from the "contentPath" argument; onCreateView reads its title, so
	 * the fragment must be created with this argument.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if(arguments != null) {
			String contentPath = arguments.getString("contentPath");
			mTourContent = LocationContentManager.contentLocationByPath(getActivity(), contentPath);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View containerView = inflater.inflate(layout_audio_keypad(), container, false);
		titleView = (TextView) containerView.findViewById(id_title());
		trackNumberView = (TextView) containerView.findViewById(id_number_text_box());
		audioTitleView = (TextView) containerView.findViewById(id_audio_title());
		// The application context is cast to TorraLorApplication to read the font scale shared
		// across screens.
		TorraLorApplication app = (TorraLorApplication)getActivity().getApplicationContext();
        if(app != null) {
        	float scale = app.getFontScale();
        	titleView.setTextSize(scale * sTitleTextSize);
        	trackNumberView.setTextSize(scale * sNumberTextSize);
        	audioTitleView.setTextSize(scale * sAudioTitleTextSize);
        }
		zeroButton = (Button) containerView.findViewById(id_zero_button());
		oneButton = (Button) containerView.findViewById(id_one_button());
		twoButton = (Button) containerView.findViewById(id_two_button());
		threeButton = (Button) containerView.findViewById(id_three_button());
		fourButton = (Button) containerView.findViewById(id_four_button());
		fiveButton = (Button) containerView.findViewById(id_five_button());
		sixButton = (Button) containerView.findViewById(id_six_button());
		sevenButton = (Button) containerView.findViewById(id_seven_button());
		eightButton = (Button) containerView.findViewById(id_eight_button());
		nineButton = (Button) containerView.findViewById(id_nine_button());
		deleteButton = (Button) containerView.findViewById(id_delete_button());
		playPauseButton = (Button) containerView.findViewById(id_play_pause_button());
		stopButton = (Button) containerView.findViewById(id_stop_button());
		volumeUpButton = (Button) containerView.findViewById(id_volume_up_button());
		volumeDownButton = (Button) containerView.findViewById(id_volume_down_button());
		// The display starts at "0" to match the initial mAudioTrackNumber, and setAudioTitle
		// shows the prompt because no content has been looked up yet.
		trackNumberView.setText("0");
		titleView.setText(mTourContent.getTitle());
		setAudioTitle();

		volumeDownButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				handleClick(kVolumeDownValue);
			}
		});
		volumeUpButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				handleClick(kVolumeUpValue);
			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				handleClick(kPlayPauseValue);
			}
		});
		// The stop button clears the typed number instead of acting on playback, because
		// kClearValue is not below itself and so goes to updateTrackNumber.
		stopButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				handleClick(kClearValue);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				handleClick(kDeleteValue);
			}
		});
		zeroButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				handleClick(kZeroValue);
	
			}
		});
		oneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kOneValue);
			}
		});
		twoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kTwoValue);
			}
		});
		threeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kThreeValue);
			}
		});
		fourButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kFourValue);
			}
		});
		fiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kFiveValue);
			}
		});
		sixButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kSixValue);
			}
		});
		sevenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kSevenValue);
			}
		});
		eightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kEightValue);
			}
		});
		nineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleClick(kNineValue);
			}
		});
		return containerView;
	}
	
	/**
	 * Appends a digit only while the number is at most 9999, so it can reach five digits: 9999
	 * then 5 gives 99995, after which further digits are ignored. Delete drops the last digit by
	 * integer division (123 becomes 12, 0 stays 0), clear resets to 0, and the view is refreshed
	 * in every case.
	 */
	protected void updateTrackNumber(int value) {
		if(mAudioTrackNumber <= 9999) {
			if(value >= 0 && value <= 9) {
				mAudioTrackNumber *= 10;
				mAudioTrackNumber += value;
			}
		}
		if(value == kDeleteValue) {
			mAudioTrackNumber /= 10;
		}
		if(value == kClearValue) {
			mAudioTrackNumber = 0;
		}
		trackNumberView.setText(Integer.valueOf(mAudioTrackNumber).toString());
	}
	/**
	 * Shows the matched content's title, or a prompt when the typed number has no match.
	 */
	private void setAudioTitle() {
		if(mLocationContent != null) {
			audioTitleView.setText(mLocationContent.getTitle());
		} else {
			audioTitleView.setText("Find Audio By Number");
		}
	}

	/**
	 * Routes codes below kClearValue to playback and the rest to number editing, then repeats the
	 * lookup after every click. A playback click leaves the number unchanged, so play/pause opens
	 * the content found for the number already on display.
	 */
	private void handleClick(int value) {
		if(value < kClearValue) {
			handlePlayBack(value);
		} else {
			updateTrackNumber(value);
		}
		mLocationContent = LocationContentManager.contentLocationByKey(mAudioTrackNumber);
		setAudioTitle();
	}

	/**
	 * Play/pause does nothing until the typed number matches content; the volume buttons raise or
	 * lower the music stream and show the system volume panel.
	 */
	private void handlePlayBack(int value) {
		if(value == kPlayPauseValue && mLocationContent != null) {
			showLocation(mLocationContent);
		}
		if(value == kVolumeUpValue) {
			AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		if(value == kVolumeDownValue) {
			AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

		}
	}
	/**
	 * ActivityFactory chooses the activity that shows the given content; a null intent means
	 * nothing can show it, and the click is ignored.
	 */
	void showLocation(LocationContent location) {
        Intent newIntent = ActivityFactory.ActivityForLocation(getActivity(), location);
		if(newIntent != null) {
			getActivity().startActivity(newIntent);
		}
	}

}
