/*
 * Base Application class that each app build extends to supply its resource ids, activity classes,
 * fragments, and server and download details. Besides these abstract hooks, it holds process-wide
 * static state: the shared content collections, the current activity, an alarm counter, and a
 * screen size class from which a font scale is derived. setScreenSize must run before
 * setFontScale, because the scale is chosen from the size class that setScreenSize stores.
 * hasConnectivity is static and can be called without an instance.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.torralor.android.geoquestmobilebase.xapk.XAPKFile;

import java.util.ArrayList;
import java.util.Set;

public abstract class TorraLorApplication extends Application {
	
	// content served from raw resources (true) or memory card exocet folder (false)
	// Note, too, porter must place GlobalSettings.plist correctly in project to be served as asset.
	public abstract boolean isContentAssetBased();
	
	// return value of preference id
	public abstract int string_gps_preference_key();
	public abstract int string_triggering_preference_key();
	
	// drawables that style applications and location types (web, facebook, etc)
	public abstract int drawable_droid_splash();
	public abstract int drawable_alert_dialog_icon();

	// TorraLor content update download 
	public abstract String getApplicationVersion();
	protected abstract String projectRootPath();
	protected abstract String projectServerName();
	protected abstract String projectDownloadURL();
	/**
	 * Static, so the root content list is shared across the process; it starts null until
	 * assigned.
	 */
	public static ArrayList<LocationContent> rootContent = null;
	
	// monetization
	protected abstract String getSupportEmail();	// one for email and another for activating menu
	
	// menu activities where called - consider asking TorraLor instead where the view contoller that
	// manages this activity is located and have it launch the top view controller with the content id
	public abstract Class<?> getRootActivity();
	public abstract Class<?> getMapActivity();
	public abstract Class<?> getMovieActivity();
	public abstract Class<?> getWebPageActivity();
	public abstract Class<?> getLandingPageActivity();
	public abstract Class<?> getEmailSupportActivity();
	public abstract Class<?> getAdvertisementActivity();
	public abstract Class<?> getGalleryActivity();
	public abstract Class<?> getKeyPadActivity();
	public abstract Class<?> getAudioPlayerActivity();
	public abstract Class<?> getMultiLocationActivity();
	public abstract Class<?> getTwitterActivity();

	public abstract Class<?> getOSMMapActivity();
	@SuppressWarnings("deprecation")
// MapKit is Apple specific concept that might better be isolated in its own folder.
// Additionally, General Map might be replaced by MapKit entirely
	public abstract Class<?> getMapKitActivity();
	
	public abstract Class<?> getPlayListActivity();
	
	public abstract Class<?> getDataFeedActivity();
	
	public abstract Class<?> getFacebookActivity();
	
	public abstract Class<?> getSettingsActivity();

	public abstract Class<?> getFlickrGalleryActivity();
	public abstract Class<?> getFlickrViewImageActivity();
	public abstract String getFlickrApiKey();

	public abstract String fb_AppId();

	/**
	 * Both start null and, as statics, are shared by all code in the process.
	 */
	public static Set<LocationContent> triggerContent = null;
	public static Set<LocationContent> touchContent = null;
	
	// mutable current activity
	private static Activity mCurrentActivity = null;
	private static final int sScreenSizeSmall = 0;
	private static final int sScreenSizeNormal = 1;
	private static final int sScreenSizeLarge = 2;
	private static final int sScreenSizeXLarge = 3;
	private static int sScreenSize = sScreenSizeNormal;
	private static float sFontScale = 1.0f;
	/**
	 * Counts enable calls minus disable calls. Alarms count as enabled while it is above zero, so
	 * enableAlarm and disableAlarm calls need to be paired.
	 */
	private static int mAlarmCount = 0;
	
	public void setCurrentActivity(Activity currentActivity) {
		mCurrentActivity  = currentActivity;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}
	
	public void enableAlarm() {
		mAlarmCount += 1;
	}

	public void disableAlarm() {
		mAlarmCount -= 1;
	}
	
	public boolean isAlarmEnabled(){
		return mAlarmCount > 0;
	}

	/**
	 * Returns true only when the active network is connected and background data is allowed, and
	 * then only for Wi-Fi or for mobile data that is not roaming; any other network type gives
	 * false.
	 */
	static public boolean hasConnectivity(Context context) {
		
		boolean bHasConnectivity = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network, or background data turned off, means no connectivity whatever the
		// network type.
		if (networkInfo == null || connMgr.getBackgroundDataSetting() == false) {
			bHasConnectivity = false;
		} else {
			int netType = networkInfo.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				bHasConnectivity = networkInfo.isConnected();
			} else if ((netType == ConnectivityManager.TYPE_MOBILE) &&
					(!telephonyManager.isNetworkRoaming())) {
				bHasConnectivity = networkInfo.isConnected();
			}
		}
    	return bHasConnectivity;
    }

    /**
     * Set screen size and scale fonts appropriately for UI controls
     */
	
	public void setScreenSize() {
		
		final Configuration config = getResources().getConfiguration();
		// Masking keeps only the size bits of screenLayout; an undefined size falls to the default
		// case and leaves the previous value.
		final int screenSizeLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
	    switch (screenSizeLayout) {
	    
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	sScreenSize = sScreenSizeSmall;
	            break;
	            
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	sScreenSize = sScreenSizeNormal;
	            break;
	 
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        	sScreenSize = sScreenSizeLarge;
	            break;
	            
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	        	sScreenSize = sScreenSizeXLarge;
		        break;
	        
	        default:
	            break;
	    }
	}
		
	public void setFontScale() {
		
		// Small and normal screens keep a scale of 1.0, large screens use 1.3 and extra large 1.6;
		// for example, a text size of 14 scaled on a large screen becomes 18.2.
		switch (sScreenSize) {
		
			case sScreenSizeSmall:
	        	sFontScale = 1.0f;
	            break;
	            
			case sScreenSizeNormal:
	        	sFontScale = 1.0f;
	            break;
	 
			case sScreenSizeLarge:
	        	sFontScale = 1.3f;
	            break;
	            
			case sScreenSizeXLarge:
		        sFontScale = 1.6f;
		        break;
		        
		    default:
		        break;
	    }
	}
	
	public float getFontScale() {
		return sFontScale;
	}

	public abstract Fragment getFacebookFragment(Context context, LocationContent locationContent);

	public abstract Fragment getLandingPageFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getGalleryFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getAudioPlayerFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getWebPageFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getPlayListFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getTwitterFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getMapFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getKeyPadFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getOSMMapFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getMapKitFragment(Context context,
			LocationContent locationContent);

	public abstract Fragment getDataFeedFragment(Context context,
			LocationContent locationContent);
	
	public abstract Fragment getAdvertisementFragment(Context context,
			LocationContent locationContent);


	public abstract int string_update_content_alert();

	public abstract String projectContentProviderUriSuffix();

	public abstract int string_content_not_found_alert();

	public abstract int string_network_not_found_alert();

	public abstract int string_wifi_not_found_alert();

	public abstract int string_no_card_alert();

	public abstract int string_no_content_alert_small();

	public abstract int string_no_content_alert();

	public abstract int string_storage_not_writable_message();

	/**
	 * This resource id is opened by TorraLorAppSettings as the global settings plist.
	 */
	public abstract int raw_globalsettings();
	
    public abstract XAPKFile[] getAPKS();
    
	public abstract Class<?> getXAPKDownloaderActivity();

}
