/*
 * Subclass of the base SettingsActivity that gives it this app's preferences XML and the string
 * resource ids for preference keys, values and labels. Each method returns an id from this app's
 * generated R class, not the string itself.
 */
package com.torralor.android.geoquestmobile;

public class SettingsActivity extends com.torralor.android.geoquestmobilebase.SettingsActivity {
    
    protected int string_disabled_string() { return R.string.disabled_string; } 
    
    protected int string_enabled_string() { return R.string.enabled_string; } 
    
    protected int string_gps_is_string() { return R.string.gps_is_string; } 
    
    protected int string_gps_preference_key() { return R.string.gps_preference_key; } 
    
    protected int string_show_units_as_string() { return R.string.show_units_as_string; } 
    
    protected int string_trigger_value_direct() { return R.string.trigger_value_direct; } 
    
    protected int string_trigger_value_map_info() { return R.string.trigger_value_map_info; } 
    
    protected int string_trigger_value_none() { return R.string.trigger_value_none; } 
    
    protected int string_triggering_mode_is_string() { return R.string.triggering_mode_is_string; } 
    
    /**
     * This is the same resource that OSMMapFragment returns from string_triggering_preference_key,
     * so both classes refer to one preference key.
     */
    protected int string_triggering_preference_key() { return R.string.triggering_preference_key; }
    
    protected int string_units_preference_key() { return R.string.units_preference_key; }
    
    protected int string_units_value_kilometers() { return R.string.units_value_kilometers; } 
    
    protected int string_units_value_miles() { return R.string.units_value_miles; } 
    
    /**
     * This returns an XML resource id, while the other methods return string ids.
     */
    protected int xml_preferences() { return R.xml.preferences; }
    
}
