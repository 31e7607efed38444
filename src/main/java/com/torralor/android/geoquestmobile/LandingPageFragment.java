/*
 * Binds the shared base landing page fragment to this package's resources. A package-private
 * factory puts the content path in the arguments bundle. The overrides return ids for the picture
 * frame and gray gradient drawables, the page's text, image, button and list views, the header,
 * list item and page layouts, the options menu and the GPS preference key string.
 */
package com.torralor.android.geoquestmobile;

import android.os.Bundle;

public class LandingPageFragment extends com.torralor.android.geoquestmobilebase.LandingPageFragment {


	/**
	 * Package-private, which is enough for callers in this package such as TorraLorApplication's
	 * getLandingPageFragment.
	 */
	static LandingPageFragment newInstance(String contentPath) {
    	LandingPageFragment f = new LandingPageFragment();
	
	    // Supply the content path as an argument.
	    Bundle args = new Bundle();
	    args.putString("contentPath", contentPath);
	    f.setArguments(args);
	    
	    return f;
	}

	@Override
	protected int drawable_picture_frame(){
		return R.drawable.picture_frame;
		
	}

	@Override
	protected int drawable_graygradient(){
		return R.drawable.graygradient;
		
	}

	@Override
	protected int drawable_graygradienttop(){
		return R.drawable.graygradienttop;
		
	}

	@Override
	protected int drawable_graygradientbottom(){
		return R.drawable.graygradientbottom;
		
	}

	@Override
	protected int drawable_graygradientside(){
		return R.drawable.graygradientside;
		
	}

	@Override
	protected int id_DescriptionTextView(){
		return R.id.DescriptionTextView;
		
	}

	@Override
	protected int id_DistanceTextView(){
		return R.id.DistanceTextView;
		
	}

	@Override
	protected int id_LandingPage_Layout(){
		return R.id.LandingPage_Layout;
		
	}

	@Override
	protected int id_PosterImageView(){
		return R.id.PosterImageView;
		
	}

	@Override
	protected int id_TitleTextView(){
		return R.id.TitleTextView;
		
	}

	@Override
	protected int id_ViewTourButton(){
		return R.id.ViewTourButton;
		
	}

	@Override
	protected int id_bearingText(){
		return R.id.bearingText;
		
	}

	@Override
	protected int id_distanceText(){
		return R.id.distanceText;
		
	}

	@Override
	protected int id_icon(){
		return R.id.icon;
		
	}
	

	@Override
	protected int id_text(){
		return R.id.text;
		
	}

	@Override
	protected int layout_child_view_list_item(){
		return R.layout.child_view_list_item;
		
	}

	@Override
	protected int layout_landing_page_layout(){
		return R.layout.landing_page_layout;	
	}

	@Override
	protected int layout_landing_page_header(){
		return R.layout.landing_page_header;
	}	

	@Override
	protected int menu_options_menu(){
		return R.menu.options_menu;
}

	@Override
	protected int string_gps_preference_key(){
		return R.string.gps_preference_key;
	}

	@Override
	protected int id_LandingPage_List(){
		// Unlike the other hooks, this returns the platform's android.R.id.list. The list in the
		// layout must therefore carry that system id rather than an id from this package.
		return android.R.id.list;
	}

}
