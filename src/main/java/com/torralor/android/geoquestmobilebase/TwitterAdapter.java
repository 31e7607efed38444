/*
 * List adapter that turns TwitterTweet items into rows with name, linkified text, a formatted date
 * and an image loaded off the UI thread. getView reuses rows through ViewHolder and starts one
 * thread per bound row to fetch its image, posting the result back through the ImageView. The
 * first image URL fetched, and its bitmap, are kept on the adapter and reused for later rows with
 * the same URL, compared ignoring case.
 */
package com.torralor.android.geoquestmobilebase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TwitterAdapter extends BaseAdapter 
{
	private TweetFragment mFragment;
	
	private ArrayList<TwitterTweet> mTweets;
	
	private SimpleDateFormat mDateFormatter = null;
	
	/**
	 * Shared by every fetch thread and read and written only inside the synchronized block in
	 * getView.
	 */
	private String mCommonImageURL = null;
	private Bitmap mImageBitmap = null;


	public TwitterAdapter(TweetFragment fragment, ArrayList<TwitterTweet> theImages) 
	{
    	mFragment = fragment;
		mTweets = theImages;
		
		// Abbreviated weekday, full month name, two-digit day and four-digit year, in the default
		// locale.
		mDateFormatter = new SimpleDateFormat("E, MMMM dd, yyyy");
	}
   
	
	@Override
	public int getCount() 
	{
	   // A null tweet list counts as empty, so getView is never asked for a row.
	   int result = 0;
	   if (mTweets != null)
		   result = mTweets.size();
	   
	   return result;   
	}
   
	
	@Override
	public Object getItem(int position) 
	{
	   Object result = null;
	   if (mTweets != null)
		   result = mTweets.get(position);
	   
	   return result;
	}
   
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
   

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if(convertView == null) 
		{
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(mFragment.layout_twitter_list_item(), null);
			holder = new ViewHolder();
		
			holder.mImage = (ImageView) convertView.findViewById(mFragment.id_tweetImage());
			holder.mName = (TextView) convertView.findViewById(mFragment.id_screenName());
			holder.mDate = (TextView) convertView.findViewById(mFragment.id_tweetDate());
			holder.mText = (TextView) convertView.findViewById(mFragment.id_tweetInfo());
			convertView.setTag(holder);
		}
		else
		{		
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The UI thread may not use the network, so the image is fetched on a thread of its own
		// and shown once loaded, if the row still shows the same tweet.
		final String urlStr = mTweets.get(position).image();
		final ImageView image = holder.mImage;
		// The tag records which URL this row now wants; a recycled row gets a new tag, so a slower
		// earlier fetch is discarded when it finishes.
		image.setTag(urlStr);
		// Clears a recycled row's previous image while the new one loads.
		image.setImageBitmap(null);
		new Thread() {
			public void run() {
				Bitmap icon = null;
		
				// One fetch at a time, so the first row's image is cached before the others
				// compare.
				synchronized (TwitterAdapter.this) {
					try 
					{
						if (mCommonImageURL == null)
						{
							mCommonImageURL = urlStr;
							URL newurl = new URL(mCommonImageURL);
							mImageBitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
						}
			

						// Only the first URL ever fetched is cached; any other URL is downloaded
						// again each time a row binds it.
						if (urlStr.equalsIgnoreCase(mCommonImageURL))
						{
							icon = mImageBitmap;
						}
						else
						{
							URL newurl = new URL(urlStr);
							icon = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
						}
		
					} 
					catch (MalformedURLException e) 
					{
						// On a failed fetch, icon stays null, so the posted update leaves the row
						// without an image.
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
     
				final Bitmap loaded = icon;
				image.post(new Runnable() {
					public void run() {
						if (urlStr.equals(image.getTag())) image.setImageBitmap(loaded);
					}
				});
			}
		}.start();

		holder.mName.setText(mTweets.get(position).name());
		holder.mText.setText(mTweets.get(position).text());
		
		//automatically change urls into links!
	    Linkify.addLinks(holder.mText, Linkify.ALL);

	    //format our date as good ol' "E, MMMM dd, yyyy"
		String dateStr =  mDateFormatter.format(mTweets.get(position).date());
		holder.mDate.setText(dateStr);
	
       
		return convertView;
   }


   /**
    * Caches a row's child views in its tag so recycled rows skip findViewById.
    */
   static class ViewHolder 
   {
	   ImageView mImage;
	   TextView mName;
	   TextView mDate;
	   TextView mText;
   }
}
