package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * Supplies this app's layout and view IDs to the shared audio player fragment.
 */
public class AudioPlayerFragment extends com.torralor.android.geoquestmobilebase.AudioPlayerFragment {

	 /**
	  * The path is kept in arguments so it survives fragment recreation.
	  */
	 static AudioPlayerFragment newInstance(String contentPath) {
		    AudioPlayerFragment f = new AudioPlayerFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    // A null path is stored as is; nothing here checks it.
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}

	/**
	 * The layout and view IDs come from this app's R class and are handed to the shared base
	 * fragment.
	 */
	protected int layout_audioplayer() { return R.layout.audioplayer; }

	protected int id_videoview() { return R.id.videoview; }

	protected int id_slide0() { return R.id.slide0; }

	protected int id_slide1() { return R.id.slide1; }
}
