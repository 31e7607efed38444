/*
 * Returns the flickr_view_image layout and the image, title, owner and content view ids, each a
 * fixed constant from this package's R class.
 */
package com.torralor.android.geoquestmobile.flickr;

import com.torralor.android.geoquestmobile.R;

public class ViewImageActivity extends com.torralor.android.geoquestmobilebase.flickr.ViewImageActivity
{
	protected int layout_view_image()
	{
		return R.layout.flickr_view_image;
	}

	protected int id_image()
	{
		return R.id.image;
	}

	protected int id_title()
	{
		return R.id.title;
	}

	protected int id_owner()
	{
		return R.id.owner;
	}

	protected int id_content()
	{
		return R.id.content;
	}

}
