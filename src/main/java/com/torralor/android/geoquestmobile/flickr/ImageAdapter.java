package com.torralor.android.geoquestmobile.flickr;

import android.content.Context;

import com.torralor.android.geoquestmobile.R;
import com.torralor.android.geoquestmobilebase.flickr.FlickrParser;

//
// Supplies this application's resource ids to the base adapter
//
public class ImageAdapter extends com.torralor.android.geoquestmobilebase.flickr.ImageAdapter
{

	/**
	 * Creates an ImageAdapter initialized with the given Photos.
	 * 
	 * @param context The context the ImageAdapter is working in.
	 * @param photos The photos to associate with this ImageAdapter.
	 */
	public ImageAdapter(Context context, FlickrParser.PhotoList photos)
	{
		// Only passes the context and photos to the base adapter; the overrides below supply the
		// item layout, views and frame drawable.
		super(context, photos);
	}
	
	protected int layout_image_item()
	{
		return R.layout.flickr_image_item;
	}

	protected int id_image()
	{
		return R.id.image;
	}

	protected int id_owner()
	{
		return R.id.owner;
	}

	protected int id_title()
	{
		return R.id.title;
	}

	protected int drawable_picture_frame()
	{
		return R.drawable.picture_frame;
	}



}
