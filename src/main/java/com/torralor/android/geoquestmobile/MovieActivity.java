/*
 * Gives the base movie activity this package's movie layout and video view ids.
 */
package com.torralor.android.geoquestmobile;

public class MovieActivity extends com.torralor.android.geoquestmobilebase.MovieActivity {

	@Override
	protected int id_videoview() {
		return R.id.videoview;
	}

	@Override
	protected int layout_movie_layout() {
		return R.layout.movie_layout;
	}

}
