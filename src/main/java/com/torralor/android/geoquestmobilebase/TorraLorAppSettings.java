/*
 * Builds one process-wide settings object from up to two plist files and the user preferences. The
 * constructor first reads the global settings raw resource. It then reads a downloaded
 * AppSettings.plist, from the content root or under Resources. Each dictionary goes through
 * readSettingsFromDictionary, so later keys override earlier ones and field defaults stay for
 * absent keys. The merged GPS, triggering and units values are then written as preference defaults
 * wherever the user has none. Separate getters and setters keep a declined-update flag and the
 * current content version in a private preferences file.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.torralor.android.geoquestmobilebase.plist.Plist;
import com.torralor.android.geoquestmobilebase.plist.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TorraLorAppSettings {

	/**
	 * Created on the first call to sharedInstance and replaced only by reloadSettings.
	 */
	private static TorraLorAppSettings sharedInstance = null;
	private static final String kCurrentVersionKey = "current_version";
	private static final String kDeclinedContentUpdateKey = "decline_content_update";

	// global app settings that can be overridden in resources asset file
	private static String kGpsEnabledKey = "gpsEnabled";	
	private static String kTriggeringModeKey = "triggeringMode";
	private static String kUnitsPreferenceKey = "unitsPreference";

	// global app settings required only in assets file
	private static String kTourContentVersion = "TourContentVersion";
	private static String kLibraryBuildVersion = "LibraryBuildVersion";

	// push notification settings
	private static String kReceiveNotifications = "ReceiveNotifications";
	private static String kPushRegistrationURL = "PushRegistrationURL";

	/**
	 * Application settings configured by user
	 */

	public boolean gpsEnabled = true;
	public tTriggeringMode triggeringMode = tTriggeringMode.kContent;
	public  tUnitsSetting unitsSetting = tUnitsSetting.kMiles;

	/*
	 * Applications settings not configured by user.
	 */

	public String libVersion = "3.5";
	public String tourVersion = "0.0";
	public int navBarColor = Color.argb(255, 0, 75, 0);
	public int	bgColor = Color.argb(171, 0, 75, 0);
	public int lpGrpTxtColor = Color.argb(255, 255, 255, 255);
	public Boolean receiveNotifications = false;
	public String pushRegistrationURL = null;
	public String appVersion;	// cache these frequently used application variables here too

	public	static TorraLorAppSettings sharedInstance(Context context) {
        if (sharedInstance == null)
            sharedInstance = new TorraLorAppSettings(context);
        return sharedInstance;
    }

	/**
	 * Dropping the instance first forces the constructor to run again, so settings files changed
	 * since the first load are read afresh.
	 */
	public	static void reloadSettings(Context context) {
       sharedInstance = null;
       sharedInstance(context);
	}

	TorraLorAppSettings(Context context) {

		/*
		 * global settings in raw resources
		 */
		TorraLorApplication gqApp = (TorraLorApplication) context.getApplicationContext();
		// The subclass's raw_globalsettings id selects which raw resource is parsed.
		InputStream in = context.getResources().openRawResource(gqApp.raw_globalsettings());

		if (in != null) {

			try {
				// Only parse and I/O failures are caught here; on those the field defaults stay
				// and the downloaded settings below are still applied.
				Map<String, Object> globalSettings = Plist.load(in);
				if (globalSettings != null) {
					readSettingsFromDictionary(globalSettings);

					// cached object
					String libVer = (String) globalSettings.get(kLibraryBuildVersion);
					if (libVer != null) libVersion = libVer;
				}
			} catch (XmlParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/*
		 * settings file created dynamically at download time.
		 * It includes the content version associated with the downloaded content zip file.
		 */

		if (ContentUtilities.fileExists(context, "AppSettings.plist") || ContentUtilities.fileExists(context, "Resources/AppSettings.plist")) {
			Map<String, Object> settings = ContentUtilities.plistFromFile (context, "AppSettings.plist");
			if (settings == null) settings = ContentUtilities.plistFromFile (context, "Resources/AppSettings.plist");

			if (settings != null) {
				readSettingsFromDictionary(settings);

				// appVersion is set only when a downloaded settings file was read; otherwise it
				// stays null.
				appVersion = gqApp.getApplicationVersion();

				// cached object
				String tourVer = (String) settings.get(kTourContentVersion);
				if (tourVer != null) tourVersion = tourVer;
			}
		}

		// read user preference defaults
		readUserSettingsDefaults(context);
	}

	/**
	 * Each key is optional: a missing key leaves the current field value, which lets the
	 * downloaded file override only some of the global settings.
	 */
	void readSettingsFromDictionary(Map<String, Object> settingsDictionary) {

		@SuppressWarnings("unchecked")
		HashMap<String, Object> navColor = (HashMap<String, Object>) settingsDictionary.get("Nav_Color");
		// Plist colors hold components from 0 to 1; each is scaled to 0..255 and rounded, so Red
		// 0.5 gives 127.5 and then 128. All four component keys must be present, since each value
		// is unboxed.
		if (navColor != null) {
			int r = (int) Math.round(((Number) navColor.get("Red")).doubleValue() * 255.0);
			int g = (int) Math.round(((Number) navColor.get("Green")).doubleValue() * 255.0);
			int b = (int) Math.round(((Number) navColor.get("Blue")).doubleValue() * 255.0);
			int a = (int) Math.round(((Number) navColor.get("Alpha")).doubleValue() * 255.0); 
			navBarColor = Color.argb(a, r, g, b);
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> lpGrpTxtColorDict = (HashMap<String, Object>) settingsDictionary.get("LP_GRP_TXT_Color");
		if (lpGrpTxtColorDict != null) {
			int r = (int) Math.round(((Number) lpGrpTxtColorDict.get("Red")).doubleValue() * 255.0);
			int g = (int) Math.round(((Number) lpGrpTxtColorDict.get("Green")).doubleValue() * 255.0);
			int b = (int) Math.round(((Number) lpGrpTxtColorDict.get("Blue")).doubleValue() * 255.0);
			int a = (int) Math.round(((Number) lpGrpTxtColorDict.get("Alpha")).doubleValue() * 255.0); 
			lpGrpTxtColor = Color.argb(a, r, g, b);
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> bgColorDict = (HashMap<String, Object>) settingsDictionary.get("BG_Color");
		if (bgColorDict != null) {
			int r = (int) Math.round(((Number) bgColorDict.get("Red")).doubleValue() * 255.0);
			int g = (int) Math.round(((Number) bgColorDict.get("Green")).doubleValue() * 255.0);
			int b = (int) Math.round(((Number) bgColorDict.get("Blue")).doubleValue() * 255.0);
			int a = (int) Math.round(((Number) bgColorDict.get("Alpha")).doubleValue() * 255.0); 
			bgColor = Color.argb(a, r, g, b);
		}

		Object enabled = settingsDictionary.get(kGpsEnabledKey);
		if (enabled != null) gpsEnabled = (Boolean) enabled;
		
		Object mode = settingsDictionary.get(kTriggeringModeKey);
		// The number is compared against each mode's toInt value; a number matching none leaves
		// the mode unchanged.
		if (mode != null) {
			int mVal = ((Number) mode).intValue();
			if (mVal == tTriggeringMode.kContent.toInt())
				triggeringMode = tTriggeringMode.kContent;
			else if (mVal == tTriggeringMode.kInfoView.toInt())
				triggeringMode = tTriggeringMode.kInfoView;
			else if (mVal == tTriggeringMode.kNoTriggering.toInt())
				triggeringMode = tTriggeringMode.kNoTriggering;
		}

		Object units = settingsDictionary.get(kUnitsPreferenceKey);
		if (units != null) {
			// Likewise, only the two known unit codes change unitsSetting.
			int unitsVal = ((Number) units).intValue();
			if (unitsVal == tUnitsSetting.kKilometers.toInt())
				unitsSetting = tUnitsSetting.kKilometers;
			else if (unitsVal == tUnitsSetting.kMiles.toInt())
				unitsSetting = tUnitsSetting.kMiles;
		}
		
		Object receiveNotifs = settingsDictionary.get(kReceiveNotifications);
		if (receiveNotifs != null) receiveNotifications = (Boolean) receiveNotifs;

		Object registrationURL = settingsDictionary.get(kPushRegistrationURL);
		if (registrationURL != null) pushRegistrationURL = (String) registrationURL;
	}

	void updateUserSettings() {
	
	}

	/**
	 * The plist values become the preferences' defaults: a preference the user has not set yet is
	 * written from them.
	 */
	void readUserSettingsDefaults(Context context) {
		TorraLorApplication app = (TorraLorApplication) context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		String gpsKey = context.getString(app.string_gps_preference_key());
		// Existing preference values are never overwritten, so a choice the user made survives
		// later reloads.
		if (!prefs.contains(gpsKey)) editor.putBoolean(gpsKey, gpsEnabled);
		String triggeringKey = context.getString(app.string_triggering_preference_key());
		// The mode is stored as a string: kNoTriggering gives "None", kInfoView gives "MapInfo",
		// and kContent gives "Direct".
		if (!prefs.contains(triggeringKey)) editor.putString(triggeringKey, triggeringMode == tTriggeringMode.kNoTriggering ? "None"
				: triggeringMode == tTriggeringMode.kInfoView ? "MapInfo" : "Direct");
		// The units default is written only when a resource provider is registered, since the
		// key's resource id comes from it.
		if (LocationUtilities.sResourceProvider != null) {
			String unitsKey = context.getString(LocationUtilities.sResourceProvider.string_units_preference_key());
			if (!prefs.contains(unitsKey)) editor.putString(unitsKey, unitsSetting == tUnitsSetting.kKilometers ? "Kilometers" : "Miles");
		}
		// commit writes all queued defaults synchronously, as one batch.
		editor.commit();
	}

    /**
     * Create/Change shared preferences
     */

    public boolean getDeclinedContentUpdate(Context context) {

        // All persisted flags share the "TorraLor" preferences file, kept private to the app.
        SharedPreferences settings = context.getSharedPreferences("TorraLor", Context.MODE_PRIVATE);
        // Returns false when the flag was never stored.
        return settings.getBoolean(kDeclinedContentUpdateKey, false);
    }

    public void setDeclinedContentUpdate(Context context, boolean state) {

    	SharedPreferences settings = context.getSharedPreferences("TorraLor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(kDeclinedContentUpdateKey, state);
        editor.commit();
    }

    public float getCurrentContentVersion(Context context) {

        SharedPreferences settings = context.getSharedPreferences("TorraLor", Context.MODE_PRIVATE);
        // Returns 1.0 before any version has been stored.
        return settings.getFloat(kCurrentVersionKey, 1.0f);
    }

    public void setCurrentContentVersion(Context context, float version) {

    	SharedPreferences settings = context.getSharedPreferences("TorraLor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(kCurrentVersionKey, version);
        editor.commit();
    }

}
