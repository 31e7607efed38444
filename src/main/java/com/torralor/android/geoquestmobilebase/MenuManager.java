/*
 * Inflates an activity's options menu and turns the settings and about selections into activity
 * launches. The item ids come from the static sResourceProvider, which needs to be assigned before
 * onMenuItemSelected runs. The target activity classes come from the TorraLorApplication.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class MenuManager {

	/**
	 * Supplies the resource ids of the two menu items handled here.
	 */
	public abstract class MenuManagerResourceProvider {
		
	    protected abstract int id_settings_item();
	    protected abstract int id_about_item();
	    
	}
	
	public static MenuManagerResourceProvider sResourceProvider = null;
	private Menu mMenu;

		
	public void setMenu (Activity activityRef, Menu menu, int menuFile) {
		
		mMenu = menu;
		
		MenuInflater inflater = activityRef.getMenuInflater();
		inflater.inflate(menuFile, mMenu);

	}

	public void onMenuItemSelected (Context context, MenuItem item) {
		// Items other than settings and about are ignored.
		TorraLorApplication appRef = ((TorraLorApplication) context.getApplicationContext());
		
		// Handle menu item selection
        if (item.getItemId() == sResourceProvider.id_settings_item()) {
        	Intent settingIntent = new Intent(context, appRef.getSettingsActivity());
        	context.startActivity(settingIntent);
        } else if (item.getItemId() == sResourceProvider.id_about_item()) {
    		Intent newIntent = new Intent(context, appRef.getWebPageActivity());
    		if (newIntent != null) {
    			newIntent.putExtra("filePath", "Credits.html");
    			context.startActivity(newIntent);
    		}
        } 
	}
}
