/*
 * Shows the launcher screen: a background, a logo scaled to the screen width, and a grid of root
 * locations that open an activity when tapped. onCreateView builds the views. Each onResume posts
 * to startApp, which checks for RootContent.plist, shows a spinner and, the first time only, loads
 * the shared root, trigger and touch content on a background thread. That thread then signals
 * ProgressHandler, which reads the item text color, sets a SpringboardAdapter on the grid and
 * closes the spinner. Subclasses supply layouts, view ids, drawables and strings through the
 * abstract methods.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class RootLauncherFragment extends Fragment
{
	/**
	 * Kept so SpringboardAdapter can inflate grid items with the same inflater that built this
	 * fragment's view.
	 */
	private LayoutInflater mInflater;
	private View mContainerView;
	/**
	 * External storage root followed by the application's project root path; in this class it is
	 * only logged.
	 */
	private String mContentPath = "";
	private GridView mGridView;
	private ImageView mLogoImage;
	/**
	 * Color for grid item titles, read by SpringboardAdapter on each getView; it stays black
	 * unless ProgressHandler finds LauncherItemTextColor in the root content dictionary.
	 */
	private int mTextColor = Color.BLACK;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		mContainerView = inflater.inflate(layout_main_launcher(), container, false);
		
		// The cast requires the application context to be a TorraLorApplication.
		TorraLorApplication application = (TorraLorApplication)getActivity().getApplicationContext();
		mContentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		mContentPath += application.projectRootPath();
		Log.e("RootActivity", "mContentPath = " + mContentPath);
		
		//use the background image from the content if there is one, otherwise the default
		LinearLayout contentView;
		contentView = (LinearLayout)mContainerView.findViewById(id_RootLauncher_Layout());
		// Looks first at the content's top level, then under Resources/, and falls back to the
		// subclass drawable only when neither loads.
		Bitmap bgImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "DefaultBG.png");
		if (bgImage == null)
			bgImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "Resources/DefaultBG.png");
		
		if (bgImage != null)
		{
			contentView.setBackgroundDrawable(new BitmapDrawable(bgImage));
		}
		else
		{
			contentView.setBackgroundResource(drawable_default_bg());
		}
		
		// Positions map straight onto TorraLorApplication.rootContent, the same list
		// SpringboardAdapter shows, so a tap opens whatever activity ActivityFactory picks for
		// that location; a null location or null intent does nothing.
		mClickListener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View v, int position, long id ) 
			{	
				LocationContent location = TorraLorApplication.rootContent.get(position);

				if (location != null)
				{		
					Intent intent = ActivityFactory.ActivityForLocation(getActivity(), location);
					if (intent != null)
					{
						startActivity(intent);
					}
				}
			}
		};
			
		
		mGridView = (GridView)mContainerView.findViewById(id_SpringBoard());	
        mGridView.setOnItemClickListener(mClickListener);
        
        mLogoImage = (ImageView)mContainerView.findViewById(id_LauncherLogo());
        // Same lookup order as the background: top level, then Resources/, then the subclass
        // drawable.
        Bitmap logoImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "TorraLorAppLogo.png");
        if (logoImage == null)
        	logoImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "Resources/TorraLorAppLogo.png");
        
        if (logoImage != null)
        {
        	mLogoImage.setImageBitmap(logoImage);
        }
        else
        {
        	mLogoImage.setImageResource(drawable_app_logo());
        }
        
        //set the layout for the logo - fill to edges of screen
        Window win = getActivity().getWindow();
        // The scaling below is skipped when the activity has no window, leaving the logo with its
        // layout's own size.
        if (win != null)
        {
			int screenWidth = win.getWindowManager().getDefaultDisplay().getWidth();
			int imageHeight = mLogoImage.getDrawable().getMinimumHeight();
			int imageWidth = mLogoImage.getDrawable().getMinimumWidth();
			// Scales the logo so the image plus 8 units of margin on each side spans the screen.
			// For example, with screenWidth 480 and imageWidth 224, scale = 480 / 240 = 2.0,
			// giving a 448-wide logo with margins of 16 on each side, totalling 480.
			float scale = (float) screenWidth / (imageWidth + 16);
			android.widget.LinearLayout.LayoutParams  params = 
				     new android.widget.LinearLayout.LayoutParams((int)(imageWidth * scale),(int)(imageHeight * scale));
			params.setMargins((int)(8 * scale), (int)(8 * scale), (int)(8 * scale), (int)(8 * scale));
			mLogoImage.setLayoutParams(params);
        }
		
		return mContainerView;
	}
	
	
	public void onResume()
	{
		super.onResume();
		Log.e("RootLauncherFragment", "called RootLauncherFragment.onResume");
		
		// Posts to startApp on every resume, so the spinner shows and the adapter is rebuilt each
		// time, even though content is loaded only once.
		startApp.sendMessage(Message.obtain(startApp));
		
		Log.e("RootLauncherFragment.onResume", "Got to the end of onResume...");
	}

		
	//this is the main message handler that checks for the content and starts loading it
	public Handler startApp = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - starting the app");
			
			Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - checking for RootContent.plist");
			// Content counts as present if RootContent.plist exists at the top level or under
			// Resources/; otherwise a dialog is shown and nothing loads.
			if (ContentUtilities.fileExists(getActivity(), "RootContent.plist") || 
				ContentUtilities.fileExists(getActivity(), "Resources/RootContent.plist"))
			{
				
				// The dialog and ProgressHandler are created once and reused on later resumes. The
				// handler is built here on startApp's thread, so its completion message runs on
				// that thread, not on the loading thread.
				if (mProgress == null) 
				{
					mProgress = new ProgressDialog(getActivity() ) ;
					progressHandler = new ProgressHandler(RootLauncherFragment.this);
				}
				
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setMessage("Loading...");
				mProgress.show();

				Thread runThread = new Thread(new Runnable()
				{
					public void run()
					{
						Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - found RootContent.plist");
						// Root, trigger and touch content are static on TorraLorApplication and
						// loaded only while rootContent is null, so later resumes go straight to
						// the completion signal.
						if (TorraLorApplication.rootContent == null)
						{
							Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - loading content");
							TorraLorApplication.rootContent = LocationContentManager.getRootContentArray(getActivity());
							TorraLorApplication.triggerContent = LocationContentManager.getTriggerContentArray(getActivity());
							TorraLorApplication.touchContent = LocationContentManager.getTouchContentArray(getActivity());
						}
						//now that we've loaded that content, we're good to go....
						Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - app started - we should be off and running........");
						// The grid adapter and the spinner dismissal are left to ProgressHandler,
						// off this background thread.
						progressHandler.sendEmptyMessage(0);
					}
				});
				runThread.start();
				
			}
			else
			{
				//error condition - alert dialog box should be displayed
				Log.e("RootLauncherFragment", "RootLauncherFragment.startApp - tried to start the app but couldn't find content");
				
				AlertDialog.Builder builder = contentNotFoundDialog();
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	
		/**
		 * Holds the fragment weakly so a pending completion message does not keep a closed
		 * fragment alive.
		 */
		static class ProgressHandler extends Handler
		{
		      WeakReference<RootLauncherFragment> mFrag;
	
		      ProgressHandler(RootLauncherFragment aFragment) {
		         mFrag = new WeakReference<RootLauncherFragment>(aFragment);
		      }
	
		      @Override
		      public void handleMessage(Message message) 
		      {
		    	  RootLauncherFragment theFrag = mFrag.get();
		    	  // A screen left or closed while loading has nothing to fill.
		    	  if (theFrag == null || theFrag.getActivity() == null) return;
		    	  
		          Map<String, Object> rootContentDictionary = LocationContentManager.getRootContentDictionary(theFrag.getActivity());
		          // Components are fractions from 0 to 1, scaled to 0 to 255 and rounded. For
		          // example, Red 0.5 gives Math.round(127.5) = 128. All four keys must be present,
		          // because each is dereferenced.
		          if ((rootContentDictionary != null) && (rootContentDictionary.containsKey("LauncherItemTextColor"))) {
						HashMap<String, Object> textColorDict = (HashMap<String, Object>)rootContentDictionary.get("LauncherItemTextColor");
						if (textColorDict != null) {
							Number red = (Number) textColorDict.get("Red");
							Number green = (Number) textColorDict.get("Green");
							Number blue = (Number) textColorDict.get("Blue");
							Number alpha = (Number) textColorDict.get("Alpha");
							
							int r = (int) Math.round(red.doubleValue() * 255);
							int g = (int) Math.round(green.doubleValue() * 255);
							int b = (int) Math.round(blue.doubleValue() * 255);
							int a = (int) Math.round(alpha.doubleValue() * 255);
							theFrag.mTextColor = Color.argb(a, r, g, b);
						}
					}
		    	  		          
		          // A fresh adapter each time makes the grid re-read rootContent and the new text
		          // color.
		          theFrag.mGridView.setAdapter(new SpringboardAdapter(theFrag));
		          
		          if (theFrag.mProgress != null)
		        	  theFrag.mProgress.dismiss();
		      }
		}
		private ProgressHandler progressHandler = null; 
		protected ProgressDialog mProgress = null;
	
		
	/**
	 * Grid adapter over TorraLorApplication.rootContent; getItem and getItemId both return the
	 * position itself, and the click listener reads the list by that position.
	 */
	private static class SpringboardAdapter extends BaseAdapter
	{
        private RootLauncherFragment mFragment;

        public SpringboardAdapter(RootLauncherFragment fragment) 
        {
        	mFragment = fragment;
        }

        public int getCount() 
        {
            // The adapter is set only after loading finishes, so rootContent has been assigned by
            // the time the grid asks.
            return TorraLorApplication.rootContent.size();
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            
            // Item size and padding are in density-independent units. For example, a
            // grid_item_width of 100 at density 1.5 becomes 150 pixels, and the 8-unit padding
            // becomes 12.
            float scale = mFragment.getResources().getDisplayMetrics().density;
            
            // New rows are inflated, sized and given a ViewHolder once; recycled rows reuse the
            // holder from their tag.
            if (convertView == null) 
            {
                convertView = mFragment.mInflater.inflate(mFragment.layout_launcher_item_icon_text(), null);
                
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(mFragment.id_item_text());
                holder.icon = (ImageView) convertView.findViewById(mFragment.id_item_icon());

                convertView.setLayoutParams(new GridView.LayoutParams((int)(mFragment.grid_item_width() * scale), (int)(mFragment.grid_item_height() * scale)));
                convertView.setPadding((int)(8 * scale), (int)(8 * scale), (int)(8 * scale), (int)(8 * scale));

                convertView.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            LocationContent thisLoc = TorraLorApplication.rootContent.get(position);
            
            if (thisLoc != null) 
            {
            	String title;
        		title = thisLoc.getTitle();

        		holder.text.setText(title);

        		holder.text.setTextColor(mFragment.mTextColor);

        		holder.icon.setImageBitmap(thisLoc.getIcon(mFragment.getActivity()));

            }
            
            return convertView;
        }

        static class ViewHolder 
        {
            TextView text;
            ImageView icon;
        }
    }

	
	/**
	 * The only button finishes the host activity, since there is nothing to launch without
	 * content.
	 */
	private AlertDialog.Builder contentNotFoundDialog() 
	{
		//get our image icon
		TorraLorApplication application = (TorraLorApplication)getActivity().getApplicationContext();

		
		return new AlertDialog.Builder(getActivity())
			.setIcon(application.drawable_alert_dialog_icon())
			.setTitle("No Content")
			.setMessage(string_content_not_found_alert())
			.setPositiveButton("OK", 
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						getActivity().finish();
					}
				});
	}
	
	
	private AdapterView.OnItemClickListener mClickListener;

	/**
	 * Resource ids supplied by the concrete subclass, which keeps this class free of a particular
	 * R class.
	 */
	protected abstract int layout_main_launcher();
	protected abstract int layout_launcher_item_icon_text();
	protected abstract int menu_options_menu();
	protected abstract int string_no_card_alert();
	protected abstract int string_no_content_alert();
	protected abstract int string_no_content_alert_small();
	protected abstract int string_wifi_not_found_alert();
	protected abstract int id_item_text();
	protected abstract int id_item_icon();
	protected abstract int id_SpringBoard();
	protected abstract int id_RootSpringboard_Layout();
	protected abstract int id_RootLauncher_Layout();
	protected abstract int id_LauncherLogo();
	protected abstract int grid_item_width();
	protected abstract int grid_item_height();
	protected abstract int drawable_app_logo();
	protected abstract int drawable_default_bg();
	protected abstract int string_content_not_found_alert();
}
