/*
 * Subclass of the base PlayListFragment that receives its content path as an argument from a
 * factory and gives the base class this app's playlist layout and view ids.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;

public class PlayListFragment extends com.torralor.android.geoquestmobilebase.PlayListFragment {

	 /**
	  * Keeping the path in the arguments bundle rather than in a field lets it survive when the
	  * system recreates the fragment.
	  */
	 static PlayListFragment newInstance(String contentPath) {
		    PlayListFragment f = new PlayListFragment();

		    // Supply the content path as an argument.
		    Bundle args = new Bundle();
		    args.putString("contentPath", contentPath);
		    f.setArguments(args);

		    return f;
		}

	protected int playlist_layout() { return R.layout.playlist_layout; }

    protected int media_title() { return R.id.mediaTitle; }

    protected int song_title() { return R.id.songTitle; }

    protected int video_view() { return R.id.videoview; }

    protected int main_layout() { return R.id.mainlayout; }

}
