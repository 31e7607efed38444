/*
 * Shows the home list of top-level locations. onCreateView inflates the layout, loads the
 * background and logo bitmaps from the content folder, trying its root and then Resources/, falls
 * back to subclass drawables, and scales the logo to the screen width. onResume posts to startApp.
 * startApp shows a "No Content" dialog when RootContent.plist is in neither place; otherwise it
 * shows a spinner and loads root, trigger and touch content on a background thread into static
 * fields of TorraLorApplication. That thread then signals ProgressHandler, which installs
 * RootListAdapter over the static list, gives the table a rounded background and dismisses the
 * spinner. Tapping an item starts the activity ActivityFactory builds for it, and the options menu
 * is handled by MenuManager.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class RootFragment extends ListFragment {
	
	protected ImageView mLogoImage;
	protected abstract int drawable_bermuda_app_logo();
	protected abstract int drawable_app_logo();
	protected abstract int string_no_content_alert();
	protected abstract int string_no_content_alert_small();
	protected abstract int string_content_not_found_alert();
	protected abstract int string_no_card_alert();
	protected abstract int layout_root_layout();
	protected abstract int layout_main();
	protected abstract int layout_root_item_icon_text();
	protected abstract int id_text();
	protected abstract int id_icon();
	protected abstract int id_applogo();
	protected abstract int drawable_default_bg();
	protected abstract int id_Root_Layout();
	protected abstract int id_RootTable_Layout();
	
	protected abstract int id_logo();
	protected abstract int menu_options_menu();
	protected abstract int string_wifi_not_found_alert();
	protected abstract int string_network_not_found_alert();
	
	
	/**
	 * Base text size of a list row, multiplied in getView by the application's font scale.
	 */
	protected static int mTextSize = 18;
    private MenuManager menuManager;
	protected View mContainerView;
	protected LayoutInflater mInflater;
	private String mContentPath = "";
	
	/**
	 * Created together with mProgress the first time content is found; the loading thread posts
	 * its completion signal to it.
	 */
	private ProgressHandler progressHandler = null;
	
	protected ProgressDialog mProgress = null;
	
	public RootFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

		TorraLorApplication aState = (TorraLorApplication)getActivity().getApplicationContext();
		if (aState != null) {
			// Computed here, before any row is built, since getView reads the font scale.
			aState.setScreenSize();
			aState.setFontScale();
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mInflater = inflater;
		
		mContainerView = inflater.inflate(layout_main(), container, false);
		
		TorraLorApplication appState = (TorraLorApplication)getActivity().getApplicationContext();
		// The external storage root joined with the application's project root path; it is only
		// logged here.
		mContentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + appState.projectRootPath();
		Log.e("RootFragment","mContentPath = " + mContentPath);
		
		LinearLayout contentView = (LinearLayout)mContainerView.findViewById(id_Root_Layout());
		// Lookup order is the content root first, then its Resources folder, then the subclass's
		// built-in drawable.
		Bitmap bgImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "DefaultBG.png" );
		if (bgImage == null) { //If it wasn't in the root - check the resources folder
			bgImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "Resources" + "/" + "DefaultBG.png");		
		}
		
		if (bgImage != null) {
			contentView.setBackgroundDrawable((new BitmapDrawable(bgImage)));
		} else {
			contentView.setBackgroundResource(drawable_default_bg());
		}

		mLogoImage = (ImageView)mContainerView.findViewById(id_logo());
		Bitmap logoImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "TorraLorAppLogo.png" );
		if (logoImage == null) { //If it wasn't in the root - check the resources folder
			logoImage = ContentUtilities.getBitmapFromContentPath(getActivity(), "Resources" + "/" + "TorraLorAppLogo.png");		
		}
		
		if (logoImage != null) {
			mLogoImage.setImageBitmap(logoImage);
		} else {
			mLogoImage.setImageResource(drawable_app_logo());
		}
		
		// Menu setup
        menuManager = new MenuManager();
		
		Window win = getActivity().getWindow();
		if (win != null) {
			int screenWidth = win.getWindowManager().getDefaultDisplay().getWidth();
			int imageHeight = mLogoImage.getDrawable().getMinimumHeight();
			int imageWidth = mLogoImage.getDrawable().getMinimumWidth();
			// Scales the logo so that it plus 8 px margins on each side fills the screen width: a
			// 480 px screen and a 224 px logo give scale 480/240 = 2, so the logo is 448 px with
			// 16 px margins. The height uses the same factor, which keeps the aspect ratio.
			float scale = (float)screenWidth / (imageWidth + 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(imageWidth * scale),(int)(imageHeight * scale));
			params.setMargins((int)(8 * scale),(int)(8 * scale),(int)(8 * scale),(int)(8 * scale));
			mLogoImage.setLayoutParams(params);
		}
		
		return mContainerView;
	}
	
    @Override
    public void onResume() {
        super.onResume();
		android.util.Log.e("RootFragment", "called RootFragment.onResume");
		// Posting rather than calling directly runs the content check after onResume has returned,
		// from the main thread's message queue.
		startApp.sendMessage(Message.obtain(startApp));
		Log.e("RootFragment.onResume", "Got to the end of onResume...");
    }
    
	/**
	 * The loading dialog's window goes with the activity; onResume shows it again while loading.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mProgress != null) mProgress.dismiss();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked position indexes rootContent directly, matching the order in which getView
		// draws the rows.
		LocationContent location = TorraLorApplication.rootContent.get(position);
		if (location != null) {
			Intent i = ActivityFactory.ActivityForLocation(getActivity(), location);
			if (i != null) {
				startActivity(i);
			}
		}
	}
		
	/**
	 * Created inside startApp's handleMessage, so it is tied to that thread's looper and its UI
	 * work runs there, not on the loading thread.
	 */
	static class ProgressHandler extends Handler {
		WeakReference<RootFragment> mFrag;
		
		/**	
		 * An instance of this handler maintains a weak reference to the fragment
		 * 
		 * @param aFragment
		 */
		ProgressHandler(RootFragment aFragment) {
			mFrag = new WeakReference<RootFragment>(aFragment);
		}
		@Override
		public void handleMessage(Message message) {
			
			// The fragment is held weakly so a pending message does not keep it alive; a screen
			// left or rotated while loading has nothing to fill.
			RootFragment theFrag = mFrag.get();		
			if (theFrag == null || theFrag.getActivity() == null) return;

			// Signal rootContent is loaded
			theFrag.setListAdapter(new RootListAdapter(theFrag));

			// Now that the content is loaded, change the background
			
			LinearLayout tableLayoutView = (LinearLayout)theFrag.mContainerView.findViewById(theFrag.id_RootTable_Layout());
			// Eight radii are x/y pairs for the four corners, 30 px each; the null inset means the
			// shape is filled solid.
			RoundRectShape rect = new RoundRectShape(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 }, null, null);
			ShapeDrawable tableBackground = new ShapeDrawable(rect);
			tableBackground.getPaint().setColor(TorraLorAppSettings.sharedInstance(theFrag.getActivity()).bgColor);
			tableLayoutView.setBackgroundDrawable(tableBackground);	
			
			// Remove the dialog.
			if (theFrag.mProgress != null) {
				theFrag.mProgress.dismiss();
			}
		}
	}
	
	/**
	 * Each message sent from onResume repeats the content check and, when content exists, the
	 * load-and-show sequence.
	 */
	public Handler startApp = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            android.util.Log.e("RootFragment","RootFragment.startApp - starting the app");
			
			// Content counts as present if RootContent.plist exists either in the content root or
			// under Resources.
			if (!(ContentUtilities.fileExists(getActivity(), "RootContent.plist")) && !(ContentUtilities.fileExists(getActivity(), "Resources/RootContent.plist"))){
				android.util.Log.e("RootFragment","RootFragment.startApp - tried to start the app but couldn't find content");
				contentNotFoundDialog().show();
				DebugLog.clearDebugLog();
			} else {
                // The dialog and its handler are created once and reused on later resumes; only
                // the style, message and show are repeated.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(getActivity());
                    progressHandler = new ProgressHandler(RootFragment.this);
                }
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setMessage("Loading...");
                mProgress.show();
				Thread loadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						android.util.Log.e("RootFragment","RootFragment.startApp - found RootContent.plist");
						// Construct the data source
						// If the app hasn't yet loaded this content, then load it, if it has been loaded then don't load it again
						// (one loading thread at a time, as a resume may start another meanwhile)
						synchronized (TorraLorApplication.class) {
							// Once rootContent is set, later runs skip loading and only rebuild
							// the list from the already loaded static data.
							if (TorraLorApplication.rootContent == null) {
								android.util.Log.e("RootFragment","RootFragment.startApp - loading content");
								TorraLorApplication.rootContent = LocationContentManager.getRootContentArray(getActivity());
								TorraLorApplication.triggerContent = LocationContentManager.getTriggerContentArray(getActivity());
								TorraLorApplication.touchContent = LocationContentManager.getTouchContentArray(getActivity());
							}
						}
						android.util.Log.e("RootFragment","RootFragment.startApp - app started - we should be off and running........");

						// Sent whether or not loading happened, so every run ends with the adapter
						// installed and the spinner dismissed.
						progressHandler.sendEmptyMessage(0);
					}
				});
				loadThread.start();
			}
        }
    };

	/**
	 * Returns an unshown builder for the caller to show; its OK button closes the hosting
	 * activity.
	 */
	private AlertDialog.Builder contentNotFoundDialog() {
		TorraLorApplication appState = (TorraLorApplication)getActivity().getApplicationContext();
		return new AlertDialog.Builder(getActivity())
		.setIcon(appState.drawable_alert_dialog_icon())
		.setTitle("No Content")
		.setMessage(string_content_not_found_alert())
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getActivity().finish();
			}
		});    
	}
    
	/**
	 * Reads the static rootContent list, so it must only be installed after the loader has filled
	 * that list, which ProgressHandler ensures.
	 */
	private static class RootListAdapter extends BaseAdapter {
		private RootFragment mFragment;
		
		public RootListAdapter(RootFragment fragment) {
			mFragment = fragment;
		}
		
	    @Override
		public int getCount() {
			return TorraLorApplication.rootContent.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the LocationContent; callers look the entry up in
			// rootContent themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		static class ViewHolder {
			TextView text;
			ImageView icon;

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mFragment.mInflater.inflate(mFragment.layout_root_item_icon_text(), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(mFragment.id_text());
				holder.icon = (ImageView)convertView.findViewById(mFragment.id_icon());

				TorraLorApplication appState = (TorraLorApplication)mFragment.getActivity().getApplicationContext();
				if (appState != null) {
					float aScale = appState.getFontScale();
					// For example, a font scale of 1.5 gives 18 × 1.5 = 27.
					holder.text.setTextSize(mTextSize * aScale);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LocationContent thisLoc = TorraLorApplication.rootContent.get(position);
			if (thisLoc != null) {
				holder.text.setText(thisLoc.getTitle());
				holder.icon.setImageBitmap(thisLoc.getIcon(mFragment.getActivity()));
			} 
			
			return convertView;
		}

	}

    // Handle menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Reports the item as handled whenever a MenuManager exists, whichever item was chosen.
		boolean result = false;
    	if (menuManager != null) {
    		menuManager.onMenuItemSelected(getActivity(), item);
			result = true;
   	}
    	return result;
    }

    // Creates the menu items
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	if (menuManager != null) {
    		// The menu resource id comes from the subclass; MenuManager fills the menu from it.
    		menuManager.setMenu(getActivity(),menu, menu_options_menu());
    	}
    }
}
