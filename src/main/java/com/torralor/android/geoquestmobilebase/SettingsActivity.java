/*
 * Preference screen for GPS, triggering mode and distance units, whose summaries show the current
 * choice as resource strings. onCreate sets ContentUtilities.assetManager, loads the preference
 * XML, reads keys and label strings into static fields and finds the three preferences. onResume
 * writes the summaries and starts listening for changes; onPause stops listening, so updates only
 * arrive while the screen is in front. Subclasses supply the resource ids through the abstract
 * methods.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public abstract class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Static, so they are shared by every instance and filled anew in each onCreate;
	 * onSharedPreferenceChanged compares incoming keys against them.
	 */
	private static String gpsEnabled_key;
	private static String triggering_key;
	private static String units_key;
	
	private static String gpsModeStr;
	private static String enabledStr;
	private static String disabledStr;
	
	private static String triggerModeStr;
	private static String showUnitsStr;
	
	private CheckBoxPreference mGPSPreference;
	private ListPreference mTriggerPreference;
	private ListPreference mUnitsPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//make sure that if this is a file based content also that we set up the assetmanager no matter what
		ContentUtilities.assetManager = getAssets();
		
		// The preferences must be loaded before findPreference below, or the lookups find nothing.
		addPreferencesFromResource(xml_preferences());
		
		Resources resources = getResources();
		gpsEnabled_key =resources.getString(string_gps_preference_key());
		triggering_key =resources.getString(string_triggering_preference_key());
		units_key =resources.getString(string_units_preference_key());
		
		gpsModeStr =resources.getString(string_gps_is_string());
		enabledStr =resources.getString(string_enabled_string());
		disabledStr =resources.getString(string_disabled_string());
		
		triggerModeStr =resources.getString(string_triggering_mode_is_string());
		showUnitsStr =resources.getString(string_show_units_as_string());
        
		// The casts require the XML to declare the GPS key as a checkbox and the other two as list
		// preferences.
		mGPSPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(gpsEnabled_key);
        mTriggerPreference = (ListPreference) getPreferenceScreen().findPreference(triggering_key);
        mUnitsPreference = (ListPreference) getPreferenceScreen().findPreference(units_key);
	}
	
	//this is where we set the summary of the preferences
	@Override
	protected void onResume() 
	{
	    super.onResume();
	     
	    // The checkbox switches between these two summaries by itself, so GPS changes need no
	    // handling in onSharedPreferenceChanged.
	    mGPSPreference.setSummaryOn(gpsModeStr + " " + enabledStr);
	    mGPSPreference.setSummaryOff(gpsModeStr + " " + disabledStr);
	    mTriggerPreference.setSummary(getTriggerSummary());
	    mUnitsPreference.setSummary(getUnitsSummary());
	    
	    // Set up a listener for preference changes
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	  	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    // Unregister the listener while paused
	    getPreferenceScreen().getSharedPreferences()
	            .unregisterOnSharedPreferenceChangeListener(this);
	}
	 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	   // Only triggering and units are handled; any other key, including GPS, leaves the summaries
	   // as they are.
	   if (key.equals(triggering_key)) 
	   {
	      mTriggerPreference.setSummary(getTriggerSummary());
	   }
	   else if (key.equals(units_key)) 
	   {
	      mUnitsPreference.setSummary(getUnitsSummary());
	   }
	}
	
	protected String getTriggerSummary() 
	{
		// The result is the prefix, a space, then the string for the stored value. A value other
		// than None, Direct or MapInfo leaves just the prefix and the trailing space.
		String result = triggerModeStr + " ";
		Resources resources = getResources();
		
		String triggerValue = mTriggerPreference.getValue();
		if (triggerValue.equals("None"))
			result = result + resources.getString(string_trigger_value_none());
		else
		if (triggerValue.equals("Direct"))
			result = result + resources.getString(string_trigger_value_direct());
		else 
		if (triggerValue.equals("MapInfo"))
			result = result + resources.getString(string_trigger_value_map_info());
		
		return result;
	}

	protected String getUnitsSummary() 
	{
		String result = showUnitsStr + " ";
		Resources resources = getResources();
		
		// Same scheme as getTriggerSummary: Miles or Kilometers map to their strings, and any
		// other value leaves only the prefix and a space.
		String unitsValue = mUnitsPreference.getValue();
		if (unitsValue.equals("Miles"))
			result = result + resources.getString(string_units_value_miles());
		else
		if (unitsValue.equals("Kilometers"))
			result = result + resources.getString(string_units_value_kilometers());
		
		return result;
	}

	protected abstract int xml_preferences();
	protected abstract int string_gps_preference_key();
	protected abstract int string_triggering_preference_key();
	protected abstract int string_units_preference_key();

	protected abstract int string_gps_is_string();
	protected abstract int string_enabled_string();
	protected abstract int string_disabled_string();
	protected abstract int string_triggering_mode_is_string();
	protected abstract int string_show_units_as_string();	
	protected abstract int string_trigger_value_none();
	protected abstract int string_trigger_value_direct();
	protected abstract int string_trigger_value_map_info();
	protected abstract int string_units_value_miles();
	protected abstract int string_units_value_kilometers();
}
