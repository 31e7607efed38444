/*
 * Fills in the resource ids for the Flickr image list (footer layout, more button, count text) and
 * chooses which adapter renders each photo row.
 */
package com.torralor.android.geoquestmobile.flickr;

import android.widget.ListAdapter;

import com.torralor.android.geoquestmobile.R;
import com.torralor.android.geoquestmobilebase.flickr.FlickrParser;

public class ImageListViewActivity extends com.torralor.android.geoquestmobilebase.flickr.ImageListViewActivity
{
	protected int layout_list_footer()
	{
		return R.layout.flickr_list_footer;
	}

	protected int id_moreButton()
	{
		return R.id.moreButton;
	}


	protected int id_countText()
	{
		return R.id.countText;
	}

	/**
	 * Builds this package's ImageAdapter subclass with this activity as its context, so rows use
	 * that subclass's flickr_image_item layout and view ids.
	 */
	protected ListAdapter getImageAdapter(FlickrParser.PhotoList photos)
	{
		return new ImageAdapter(this, photos);
	}
}
