/*
 * Binds the shared base keypad fragment to this package's resources. A static factory stores the
 * content path in the fragment's arguments. Each override answers a base-class hook with an id
 * from this package's R class: the audio keypad layout, the title, number box and audio title
 * views, the playback, volume, help and delete controls, and the digit buttons.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class KeyPadFragment extends com.torralor.android.geoquestmobilebase.KeyPadFragment {

	 /**
	  * Arguments set here survive fragment re-creation, which constructor parameters would not.
	  * The key is the same contentPath name that the activities read from their intent extras.
	  */
	 public static Fragment newInstance(String contentPath) {
		KeyPadFragment f = new KeyPadFragment();
	
	    // Supply the content path as an argument.
	    Bundle args = new Bundle();
	    args.putString("contentPath", contentPath);
	    f.setArguments(args);
	    
	    return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int layout_audio_keypad() {
		return R.layout.audio_keypad;
	}

	@Override
	public int id_title() {
		return R.id.title;
	}

	@Override
	public int id_number_text_box() {
		return R.id.number_text_box;
	}

	@Override
	public int id_audio_title() {
		return R.id.audio_title;
	}

	@Override
	public int id_volume_up_button() {
		return R.id.volume_up_button;
	}

	@Override
	public int id_volume_down_button() {
		return R.id.volume_down_button;
	}

	@Override
	public int id_help_button() {
		return R.id.help_button;
	}

	@Override
	public int id_play_pause_button() {
		return R.id.play_pause_button;
	}

	@Override
	public int id_stop_button() {
		return R.id.stop_button;
	}

	@Override
	public int id_delete_button() {
		return R.id.delete_button;
	}

	/**
	 * The digit buttons one through nine and zero each have their own hook, ten in all.
	 */
	@Override
	public int id_one_button() {
		return R.id.one_button;
	}

	@Override
	public int id_two_button() {
		return R.id.two_button;
	}

	@Override
	public int id_three_button() {
		return R.id.three_button;
	}
	@Override
	public int id_four_button() {
		return R.id.four_button;
	}
	@Override
	public int id_five_button() {
		return R.id.five_button;
	}
	@Override	
	public int id_six_button() {
		return R.id.six_button;
	}
	@Override	
	public int id_seven_button() {
		return R.id.seven_button;
	}
	@Override	
	public int id_eight_button() {
		return R.id.eight_button;
	}
	@Override	
	public int id_nine_button() {
		return R.id.nine_button;
	}
	@Override	
	public int id_zero_button() {
		return R.id.zero_button;
	}

	

	
}
