/*
 * Shows an advertisement as a tappable background image, and on tap opens the application's web
 * page activity with the ad's URL. The content is found from the "contentPath" argument through
 * LocationContentManager. Subclasses supply the layout and background view ids.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public abstract class AdvertisementFragment extends Fragment
{
	// 
	// Store instance variables here.
	//
	public static AdvertisementContent mTourContent;

	WebView mWebView = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(layout_advertisement_layout(), container, false);

		Bundle args = getArguments();


		// Without arguments the view is inflated but gets no background image and no click
		// handling.
		if (args != null)
		{
			String contentPath = args.getString("contentPath");

			mTourContent = (AdvertisementContent) LocationContentManager.contentLocationByPath(getActivity(), contentPath);

			LinearLayout contentView = (LinearLayout) rootView.findViewById(id_advertisement_background());

			// A portrait orientation uses the content's background image. Any other orientation
			// uses its landscape image.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
				contentView.setBackgroundDrawable(bg);
			}
			else
			{
				BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundLandscape(getActivity()));
				contentView.setBackgroundDrawable(bg);
			}

			contentView.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					TorraLorApplication application = (TorraLorApplication) getActivity().getApplicationContext();

					Intent newIntent = new Intent(getActivity(), application.getWebPageActivity());

					if (newIntent != null)
					{
						// The URL is sent under "filePath", not "contentPath", so the web page
						// activity receives it as a file path.
						newIntent.putExtra("filePath", mTourContent.getAdvertisementURL());

						getActivity().startActivity(newIntent);
					}
				}

			});
		}

		return rootView;
	}


	protected abstract int layout_advertisement_layout();

	protected abstract int id_advertisement_background();
}
