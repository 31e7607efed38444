package com.torralor.android.geoquestmobilebase;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 * LandingPageFragment is seen when a location has multiple points of interest
 * or tour points
 * 
 */

public abstract class LandingPageFragment extends SherlockListFragment implements android.view.View.OnClickListener {	
	// The actual tour content
	public static LandingPageContent mTourContent = null;
	/**
	 * These are static, so the font scale read in onCreateView is shared by every instance and by
	 * the nested adapter.
	 */
	private static float mTextScale = 1.0f;
	private static int mTextSize = 18;
	private static int mDescriptionTextSize = 14;
	private TorraLorApplication mApp;
	
	// Views for UI
	TextView mTitleView = null;
	TextView mDistanceView = null;
	LandingPageDescriptionTextView mDescriptionView = null;
	ImageView mPosterImage = null;
	Button mViewTourButton = null;
	ListView mListView = null;
	View mHeaderView = null;
	private LandingPageAdapter mViewAdapter = null;
	
	// Location
	private LocationController locationController = null;
	
	private Handler mHandler = new Handler();

	private Runnable mUpdateTimeTask = null;
	
	private Location lastLocation = null;


    /** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View containerView = inflater.inflate(layout_landing_page_layout(), container,	false);

		mApp = (TorraLorApplication) getActivity().getApplicationContext();				
		mTextScale = mApp.getFontScale();
		
		// Get our list view
		mListView = (ListView)containerView.findViewById(id_LandingPage_List());
		mHeaderView = inflater.inflate(layout_landing_page_header(), mListView, false);		
		mListView.addHeaderView(mHeaderView, null, false);
		
		// Create a new location controler for our needs
		locationController = new LocationController(getActivity());
		
		// Grab title, description and type info
		setupTourContent();

		// The list view
		mViewAdapter = new LandingPageAdapter(this);
		setListAdapter(mViewAdapter);
		
		// Set up and do first time update of distance
		mUpdateTimeTask = new Runnable() {

			@Override
			public void run() {
				checkLocationChanged();

				// The task reposts itself every second until onPause removes it. postAtTime is
				// based on uptime, so the delay does not advance while the device sleeps.
				mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1 * 1000);
			}
		};

		
		// Setup background image
		RelativeLayout contentView = (RelativeLayout) containerView.findViewById(id_LandingPage_Layout());
		// setupTourContent must run before this line, because it assigns the static mTourContent.
		// This line assumes bundle arguments were supplied and the content was found.
		BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
		contentView.setBackgroundDrawable(bg);

		return containerView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Grab title, description and type info
		setupTourContent();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Make sure we are monitoring location
		if (!locationController.isStarted())
			locationController.start();

		// Removing the callback first keeps a repeated onResume from queuing a second copy of the
		// self-reposting task.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	@Override
	public void onPause() {
		// This must run before the location controller stops, so a queued tick does not poll a
		// stopped controller.
		mHandler.removeCallbacks(mUpdateTimeTask);

		// To reduce battery consumption, stop monitoring location when the
		// fragment is paused. Will restart in onResume
		locationController.stop();
		super.onPause();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Offset by one for the header
		LocationContent currItem = this.getChildAtPosition(position - 1);
		if (currItem != null)
		{
			// Create next activity
			Intent intent = ActivityFactory.ActivityForLocation(getActivity(), currItem);
			if (intent != null)
			{
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Check to see which "button" was clicked
		if (v.getId() == id_ViewTourButton()) {
			// The view tour button has been pressed
			playMovie();
		} else {
			// Unknown button pressed
			Toast.makeText(getActivity(), "Clicked on something.....", Toast.LENGTH_SHORT).show();
		}		
	}

	
	/**
	 * This runs from both onCreateView and onStart. The second call reloads the content and
	 * rebinds the header, so the header views must already be inflated. Nothing here runs when the
	 * fragment has no arguments.
	 */
	void setupTourContent() {
		// grab the bundle so we can access the trip content
		Bundle bundle = getArguments();
		if (bundle != null) {
			// grab the path so we can get the trip
			String contentPath = bundle.getString("contentPath");
			mTourContent = (LandingPageContent)LocationContentManager.contentLocationByPath(this.getActivity(), contentPath);
			mTitleView = (TextView)mHeaderView.findViewById(id_TitleTextView());
			mTitleView.setText(mTourContent.getTitle());
			mDistanceView = (TextView)mHeaderView.findViewById(id_DistanceTextView());
			mTitleView.setTextSize(mTextSize * mTextScale);
			mDistanceView.setTextSize(mTextSize * mTextScale);

			boolean gpsEnabled = LocationUtilities.isGpsEnabled(getActivity());
			Location lastKnownLocation = null;
			
			if (locationController != null)
				lastKnownLocation = locationController.getCurrentLocation();

			// Determine if we can display content -- we need a valid location and GPS must be enabled
			boolean validLocation = (mTourContent != null 
									 && mTourContent.hasLocation() 
									 && gpsEnabled 
									 && lastKnownLocation != null);
			
			if (validLocation) {				
				mDistanceView.setVisibility(View.VISIBLE);
				onLocationChanged(lastKnownLocation);
			}
			else {
				// Hide distance view if we don't have a location
				mDistanceView.setVisibility(View.GONE);
			}
			
			mPosterImage = (ImageView)mHeaderView.findViewById(id_PosterImageView());
			mPosterImage.setImageBitmap(mTourContent.getPoster(this.getActivity()));			
			mViewTourButton = (Button)mHeaderView.findViewById(id_ViewTourButton());
			
			// Determine what to do with the button.  We have the following choices
			//
			// 1) No video and no content -- don't show button at all
			// 2) Video -- Show button, clicking plays the video
			// 3) No video and content -- Show button with returned content title
			if (!mTourContent.hasVideo() && !mTourContent.hasContent()) {
				// hide button
				mViewTourButton.setVisibility(View.INVISIBLE);
			}
			else {
				// Always hook up the button to ourselves
				mViewTourButton.setVisibility(View.VISIBLE);
				mViewTourButton.setOnClickListener(this);
							
				// content but no video
				if (mTourContent.hasContent() && mTourContent.hasVideo() == false) {
	                // We will use the title from the content for the button and an icon
	                // matching the content type for the button image
	        		LocationContent content = LocationContentManager.contentLocationByPath(this.getActivity(), mTourContent.getButtonContent());
	        		String imageName = "Images/OtherPointsofInterest_24.png";

	                // content is null when the button's path names no content item
	                if (content != null && content.getContentType() == tContentType.kMapType) {
	                	imageName = "Images/Map_24.png";
	                }
	                
	                if (content != null && content.getTitle() != null) {
	                	mViewTourButton.setText(content.getTitle());
	                	mViewTourButton.setTextSize(mTextSize * mTextScale);
	                }
	                if (imageName != null) {
	                    // Set the bounds
	                    BitmapDrawable bg = new BitmapDrawable(ContentUtilities.getBitmapFromContentPath(getActivity(), imageName));                
	                    // Bounds must be set explicitly, because setCompoundDrawables draws
	                    // nothing for a drawable with empty bounds. Note that 24 is in raw pixels,
	                    // not scaled by density.
	                    bg.setBounds(0, 0, 24, 24);
	                    mViewTourButton.setCompoundDrawables(bg, null, null, null);
	                }
				}				
			}
					
			mDescriptionView = (LandingPageDescriptionTextView)mHeaderView.findViewById(id_DescriptionTextView());
			mDescriptionView.setActivity(this.getActivity());	
			// Tell the view that it can accept html tags
			mDescriptionView.setText(Html.fromHtml(mTourContent.getDescriptionText(getActivity())));
			mDescriptionView.setAutoLinkMask(Linkify.WEB_URLS);
			mDescriptionView.setTextSize(mDescriptionTextSize * mTextScale);
		}
	}
	
	/**
	 * Video takes priority over linked content, which mirrors the button setup in
	 * setupTourContent. If the content has neither, nothing happens.
	 */
	void playMovie() {
		if (mTourContent.hasVideo())
		{
			
		String videoName = FilenameUtils.removeExtension(mTourContent.getVideoName());
		String extension = FilenameUtils.getExtension(mTourContent.getVideoName());
		
		// Default to m4v if no extension is provided
		if (extension == null || (extension != null && extension.length() == 0))
		{
			extension = "m4v";
		}
			videoName = mTourContent.mContentPath + "/" + videoName + "." + extension;
		
		if (videoName != null)
		{
			Intent intent = new Intent(getActivity(), mApp.getMovieActivity());
			intent.putExtra("videoPath", ContentUtilities.absoluteFilePath(getActivity(), videoName));    
			startActivity(intent); 
		}
		}
		else if (mTourContent.hasContent()) {
			// We have content but no video -- open the button content
			String contentPath = mTourContent.getButtonContent();
			LocationContent locationObject;
			locationObject = LocationContentManager.contentLocationByPath(this.getActivity(), contentPath);			
			if (locationObject != null) {
				Intent newIntent;
				// Create the appropriate type of activity
				newIntent = ActivityFactory.ActivityForLocation(this.getActivity().getApplicationContext(), locationObject);
				
				if (newIntent != null) {
					this.startActivity(newIntent);
				}
			}
			
		}
	}
	
	public void checkLocationChanged() { 
		onLocationChanged(locationController.getCurrentLocation());
	}

    final static float kEPSILON = 3.0f; // 3m
	/**
	 * The distance text and adapter refresh are skipped unless the position has moved more than
	 * kEPSILON metres since the last accepted fix. This also limits work from the one-second poll.
	 * The first non-null fix is always accepted.
	 */
	public void onLocationChanged(Location location) {
		// We only act when the location has moved more than Epsilon from the last position
		if (location != null && (lastLocation == null || lastLocation.distanceTo(location) > kEPSILON)) {
			// Grab the tour location
			Location tourLoc = mTourContent.getLocation();
			if (tourLoc != null) {
			    // Compute distance
			    float mapDist = location.distanceTo(tourLoc);
				// Compute bearing
	            float bearing = location.bearingTo(tourLoc);
	            // bearingTo returns degrees in the range -180 to 180, and this shifts it to 0 to
	            // 360. For example, -90 becomes 270.
	            if(bearing < 0 ) {
	                bearing += 360.0;
	            }			
	            
	            String distStr = LocationUtilities.metersToUnitSettingsStr(getActivity(), mapDist, false);
	            String bearingStr = LocationUtilities.bearingToDirectionStr(getActivity(), bearing, false);
			    mDistanceView.setText(distStr + "  " + bearingStr);
			}
						
			// Remember last location
			lastLocation = location;
			
			
			// Update list and distances
            if (mViewAdapter != null)
				mViewAdapter.notifyDataSetChanged();				
			
		}
	}

	/**
	 * Flat positions count one row per group title followed by that group's children. Position 0
	 * always maps to the first group, so an empty group list fails here rather than returning
	 * null.
	 */
	LocationContentGroup getGroupAtPosition(int position)
	
	{
		LocationContentGroup result = null;
		int currentIndex = position;

		ArrayList<LocationContentGroup> childGroups = mTourContent.getChildGroups();
		if (position == 0)
		{
			result = childGroups.get(0);
		}
		else
		{
			// Cycle thrugh groups
			for(LocationContentGroup thisGroup : childGroups)
			{
				// Decerement for our parent title
				--currentIndex;

				ArrayList<LocationContent> groupContent = thisGroup.getContent(this.getActivity());
				// Check for current location
				if (currentIndex < groupContent.size())
				{
					result = thisGroup;
					break;
				}
				
				// Decerement for all of our children
				currentIndex -= groupContent.size();
			}
		}
		return result;
	}

	
	/**
	 * Returns null for group title rows and for position 0, which getView uses to tell title rows
	 * from child rows. Example: groups of sizes 2 and 3 give rows title, c0, c1, title, c0, c1,
	 * c2; position 4 yields the second group's first child.
	 */
	LocationContent getChildAtPosition(int position) {
		LocationContent result = null;
		int currentIndex = position;

		ArrayList<LocationContentGroup> childGroups = mTourContent.getChildGroups();
		if (position > 0)
		{
			// Cycle thrugh groups
			for(LocationContentGroup thisGroup : childGroups)
			{
				// Decerement for our parent title
				--currentIndex;

				if (currentIndex < 0)
					break;
				
				ArrayList<LocationContent> groupContent = thisGroup.getContent(this.getActivity());
				// Check for current location
				if (currentIndex < groupContent.size())
				{
					result = groupContent.get(currentIndex);
					break;
				}
				
				// Decerement for all of our children
				currentIndex -= groupContent.size();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns -1 for the first child of a group, 1 for the last, 2 for a group's only child, and 0
	 * for middle children and title rows. getView maps each of these to a gradient background, so
	 * the values must stay in step with that mapping.
	 */
	int getLayoutAtPosition(int position)
	{
		int layout = 0;
		int currentIndex = position;

		ArrayList<LocationContentGroup> childGroups = mTourContent.getChildGroups();
		if (position > 0)
		{
			// Cycle thrugh groups
			for(LocationContentGroup thisGroup : childGroups)
			{
				// Decerement for our parent title
				--currentIndex;

				if (currentIndex < 0)
					break;
				
				ArrayList<LocationContent> groupContent = thisGroup.getContent(this.getActivity());
				// Check for current location
				if (currentIndex < groupContent.size())
				{
					// Return appropriate position
					if (currentIndex == 0 && groupContent.size() == 1)
						layout = 2;
					else if (currentIndex == 0)
						layout = -1 ;
					else if (currentIndex == groupContent.size() - 1)
						layout = 1;
					break;
				}
				
				// Decerement for all of our children
				currentIndex -= groupContent.size();
			}
		}
		
		return layout;
	}
	
	
	private static class LandingPageAdapter extends BaseAdapter

	{
		private int mGroupTextSize = 16;
		private int mChildTextSize = 18;

		private LayoutInflater mInflater;
		private LandingPageFragment mFragment;
		
		public LandingPageAdapter(LandingPageFragment fragment) {
			mInflater = LayoutInflater.from(fragment.getActivity());
			mFragment = fragment;
		}
		
		/**
		 * The count is one row per group plus every child, and it must match the walk in
		 * getGroupAtPosition and getChildAtPosition. A group whose content is null adds only its
		 * title row here.
		 */
		@Override
		public int getCount() {
			int result = 0;
			
			ArrayList<LocationContentGroup> groups = mTourContent.getChildGroups();
			if (groups != null) {
				result = groups.size();
				for(LocationContentGroup thisGroup : groups) {
					ArrayList<LocationContent> groupContent = thisGroup.getContent(mFragment.getActivity());
					if(groupContent != null)
						result += groupContent.size();
				}
			}
			// Add in our groups and sub groups
			return result;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			float scale = mFragment.getResources().getDisplayMetrics().density;
			ViewHolder viewHolder;
			
			// getView looks up both the group and the child, and a null child marks a group title
			// row. Both kinds of row inflate the same layout, so recycled views can switch kinds.
			// For that reason every visibility, size and background is set again on each call.
			LocationContentGroup currentGroup = mFragment.getGroupAtPosition(position);
			LocationContent currentItem = mFragment.getChildAtPosition(position);

			if (currentItem == null) {
				// Group type, simple inflate
				if (convertView == null) {
					convertView = mInflater.inflate(mFragment.layout_child_view_list_item(), null);
					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					viewHolder = new ViewHolder();

					viewHolder.text = (TextView)convertView.findViewById(mFragment.id_text());
					viewHolder.icon = (ImageView)convertView.findViewById(mFragment.id_icon());
					viewHolder.distanceText = (TextView)convertView.findViewById(mFragment.id_distanceText());
					viewHolder.bearingText = (TextView)convertView.findViewById(mFragment.id_bearingText());

					convertView.setTag(viewHolder);
				} 
				else 
				{
					// Get the ViewHolder back to get fast access to the TextView and the ImageView.
					viewHolder = (ViewHolder)convertView.getTag();
				}
				
				viewHolder.text.setText(currentGroup.getTitle());
				
				viewHolder.icon.setImageBitmap(currentGroup.getIcon(mFragment.getActivity()));

				// Size our icon
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (36.0f * scale), (int) (36.0f * scale));
				// Set top margin to 8, bottom to 2
				params.setMargins(0, (int) (8.0f * scale), 0, (int) (2.0f * scale));
				// The rule is rebuilt on fresh params every time, because a recycled row may carry
				// the sizes and rules of the other row kind.
				params.addRule(RelativeLayout.CENTER_VERTICAL, 1);

				viewHolder.icon.setLayoutParams(params);
				
				// Size group text title
				viewHolder.text.setTextColor(Color.WHITE);
				viewHolder.text.setTextSize(mGroupTextSize * mFragment.mTextScale);
				
				// Dynamic layout setting!
				params = new RelativeLayout.LayoutParams(viewHolder.text.getLayoutParams());
				params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				params.addRule(RelativeLayout.RIGHT_OF, mFragment.id_icon());
				viewHolder.text.setLayoutParams(params);
			
				viewHolder.bearingText.setVisibility(View.GONE);
				viewHolder.distanceText.setVisibility(View.GONE);
				
				// This value has no alpha byte, so the colour is fully transparent and the list
				// background shows through behind title rows.
				convertView.setBackgroundColor(0xffffff);

			} 
			else 
			{
				// Child type, simple inflate
				if (convertView == null) {
					convertView = mInflater.inflate(mFragment.layout_child_view_list_item(), null);
					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					viewHolder = new ViewHolder();

					viewHolder.text = (TextView)convertView.findViewById(mFragment.id_text());
					viewHolder.icon = (ImageView)convertView.findViewById(mFragment.id_icon());
					viewHolder.distanceText = (TextView)convertView.findViewById(mFragment.id_distanceText());
					viewHolder.bearingText = (TextView)convertView.findViewById(mFragment.id_bearingText());
					
					convertView.setTag(viewHolder);
				} 
				else 
				{
					// Get the ViewHolder back to get fast access to the TextView and the ImageView.
					viewHolder = (ViewHolder)convertView.getTag();
				}
				
				String itemTitle = currentItem.getTitle();
				if (itemTitle != null) {
					viewHolder.text.setText(itemTitle);
					viewHolder.icon.setImageBitmap(currentItem.getIcon(mFragment.getActivity()));
				} 
				
				//Size our icon
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (72.0f * scale), (int) (49.0f * scale)	);
				// Set top and bottom margins to 2
				params.setMargins(0, (int) (2.0f * scale), 0, (int) (2.0f * scale));
				params.addRule(RelativeLayout.CENTER_VERTICAL);

				viewHolder.icon.setLayoutParams(params);

				// Size child text title
				viewHolder.text.setTextColor(Color.BLACK);
				viewHolder.text.setTextSize(mChildTextSize * mFragment.mTextScale);
				
				// Dynamic layout setting!
				params = new RelativeLayout.LayoutParams(viewHolder.text.getLayoutParams());
				params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				params.addRule(RelativeLayout.RIGHT_OF, mFragment.id_icon());
				viewHolder.text.setLayoutParams(params);
				
					
				viewHolder.bearingText.setVisibility(View.GONE);
				viewHolder.distanceText.setVisibility(View.GONE);

				Location thisLocation = currentItem.getLocation();
				if (thisLocation != null && mFragment.locationController != null) {

					// Get last loction
					Location currentCoords = mFragment.locationController.getCurrentLocation();

					// The null check on locationController repeats the enclosing condition. The
					// item shows distance only when GPS is enabled and a current fix exists.
					// Otherwise both texts stay GONE as set above.
					boolean validLocation = (mFragment.locationController != null && 
											 LocationUtilities.isGpsEnabled(mFragment.getActivity()) &&
											 currentCoords != null);
					
					if (validLocation){
						// Compute distance
						double mapDist = currentCoords.distanceTo(thisLocation) * 1.0;
						// Compute bearing
						double bearing = LocationUtilities.bearingFromLocations(currentCoords, thisLocation);

						viewHolder.distanceText.setText(LocationUtilities.metersToUnitSettingsStr(mFragment.getActivity(), mapDist, false));
						viewHolder.bearingText.setText(LocationUtilities.bearingToDirectionStr(mFragment.getActivity(), bearing, true));
						
						viewHolder.bearingText.setVisibility(View.VISIBLE);
						viewHolder.distanceText.setVisibility(View.VISIBLE);
						
						viewHolder.bearingText.setTextSize(mGroupTextSize * mFragment.mTextScale);
						viewHolder.distanceText.setTextSize(mGroupTextSize * mFragment.mTextScale);
						
						// Dynamic layout setting!
						params = new RelativeLayout.LayoutParams(viewHolder.text.getLayoutParams());
						// A verb value of 0 removes vertical centring, so the title no longer
						// centres when the distance and bearing texts are shown.
						params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
						params.addRule(RelativeLayout.RIGHT_OF, mFragment.id_icon());
						viewHolder.text.setLayoutParams(params);

					}	
				} 
				
				// Pick the background for the item's place within its group
				int layoutPos = mFragment.getLayoutAtPosition(position);
				if (layoutPos == -1)
					convertView.setBackgroundResource(mFragment.drawable_graygradienttop());
				else if (layoutPos == 1)
					convertView.setBackgroundResource(mFragment.drawable_graygradientbottom());
				else if (layoutPos == 2)
					convertView.setBackgroundResource(mFragment.drawable_graygradient());
				else
					convertView.setBackgroundResource(mFragment.drawable_graygradientside());
			}

			return convertView;
		}

		static class ViewHolder {
			TextView text;
			ImageView icon;
			TextView distanceText;
			TextView bearingText;
		}
	}

	protected abstract int layout_landing_page_layout();
	protected abstract int drawable_graygradient();
	protected abstract int drawable_graygradientbottom();
	protected abstract int drawable_graygradientside();
	protected abstract int drawable_graygradienttop();
	protected abstract int drawable_picture_frame();
	protected abstract int layout_landing_page_header();
	protected abstract int layout_child_view_list_item();
	protected abstract int id_LandingPage_Layout();
	protected abstract int id_LandingPage_List();
	protected abstract int id_text();
	protected abstract int id_icon();
	protected abstract int id_distanceText();
	protected abstract int id_bearingText();
	protected abstract int id_PosterImageView();
	protected abstract int id_DescriptionTextView();
	protected abstract int id_TitleTextView();
	protected abstract int id_DistanceTextView();
	protected abstract int id_ViewTourButton();
	protected abstract int menu_options_menu();
	protected abstract int string_gps_preference_key();
	
}
