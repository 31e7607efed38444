package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;

import org.apache.commons.io.FilenameUtils;

 /**
  * Static trigger state shared by every caller: lastTriggered stops the same content from firing
  * again on consecutive fixes.
  */
 public class MapTriggerLocationTracker {
	/* Static functions to resolve triggering content based on location and direction
	 */

	private static LocationContent lastTriggered;

	private static String triggerMode(Context context) {
		TorraLorApplication application = (TorraLorApplication)context.getApplicationContext();
		Resources resources = context.getResources();
		String triggeringKey = resources.getString(application.string_triggering_preference_key());
		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String mode = appPreferences.getString(triggeringKey, "None");
		return mode;
	}
	
	/**
	 * Returns the nearest content with a location, and separately triggers the first content in
	 * list order whose trigger condition holds.
	 */
	public static LocationContent triggerContentAtLocation(Location currentLocation, float bearing, Context context) {
		// return the closest regardless if it is a location 
		LocationContent closestContent = null;
		float verifyBearing = verifyBearing(currentLocation, bearing);
		LocationContent triggerContent = null;
		// Sentinel larger than any realistic distance in metres, so the first located content
		// always wins.
		double closestDistance = 100000000;
		for ( LocationContent thisContent : TorraLorApplication.triggerContent ) {			
			if ( thisContent.hasLocation() ) {
				// When we get a new device location see if it the closest
				double mapDist = currentLocation.distanceTo(thisContent.getLocation());
				if ( mapDist < closestDistance ) {
					closestDistance = mapDist;
					closestContent = thisContent;
				}
			}

			// see if this is a legal trigger condition; the first one found is kept, while the
			// nearest-content scan goes on over the rest
			if ( triggerContent == null && thisContent.triggersAtLocation(currentLocation, verifyBearing) ) {
				triggerContent = thisContent;
			}
		}
		if ( triggerContent != null ) {
			// "None" in the settings triggers no content; "Direct" and "MapInfo" fire here
			if ( lastTriggered != triggerContent && !triggerMode(context).equals("None") ) {
				final LocationContent triggerThis = triggerContent;
				Runnable triggerLocation = new Runnable() {
					@Override
					public void run() {
						triggerLocation(triggerThis, context);
					}
				};
				// Launching is deferred 100 ms on the caller's looper instead of starting an
				// activity from inside the location update.
				new Handler().postDelayed(triggerLocation, 100);
				lastTriggered = triggerContent;
			}
		}
		else {
			// Leaving every trigger zone clears lastTriggered, so re-entering the same zone fires
			// it again.
			lastTriggered = null;
		}
		
		return closestContent;
	}
		
	static void triggerLocation( LocationContent location, Context context ) {
		Time time = new Time();
		// TODO:: when we call an API to get the current time then pass it in
		time.setToNow();
		location.setLastTriggerTime(time);
		
		Intent newIntent = null;

		TorraLorApplication application = (TorraLorApplication)context.getApplicationContext();
		
		tContentType contentType = location.getContentType();
		// Video content and landing pages with video go to the movie activity; everything else
		// goes through ActivityFactory.
		if ( contentType == tContentType.kVideoType ) {
			// Start a movie if it is a video type
			VideoContent videoContent = (VideoContent)location;
			String fileName = FilenameUtils.removeExtension(videoContent.getVideoName());
			String extension = FilenameUtils.getExtension(videoContent.getVideoName());
			if ( extension == null || extension.length() == 0 ) {
				// A video name without an extension gets m4v appended.
				extension = "m4v";
			}
			String moviePath = videoContent.getContentPath() + "/" + fileName + "." + extension;
			if ( moviePath != null ) {
				newIntent = new Intent(context, application.getMovieActivity());
				newIntent.putExtra("videoPath", ContentUtilities.absoluteFilePath(context, moviePath));
			}
		}
		else if ( contentType == tContentType.kLandingPageType && ((LandingPageContent)location).hasVideo()) {
			// If a landing page has a video then instead of the activity playing the video play it with the movie activity
			LandingPageContent videoContent = (LandingPageContent)location;
			String fileName = FilenameUtils.removeExtension(videoContent.getVideoName());
			String extension = FilenameUtils.getExtension(videoContent.getVideoName());
			if ( extension == null || extension.length() == 0 ) {
				extension = "m4v";
			}
			// TODO:: We need to lose this mContentPath call and use the proper accessor
			String moviePath = videoContent.mContentPath + "/" + fileName + "." + extension;
			if ( moviePath != null ) {
				newIntent = new Intent(context, application.getMovieActivity());
				newIntent.putExtra("videoPath", ContentUtilities.absoluteFilePath(context, moviePath));
			}
		}
		
		else {
			// Start an activity if it has one
			newIntent = ActivityFactory.ActivityForLocation(context.getApplicationContext(), location);
		}
		if ( newIntent != null ) {
			// vibrate and start the intent
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			long vibTime = 1000;
			// One-second vibration marks an automatic trigger, and happens only when there is
			// something to start.
			vib.vibrate(vibTime);
			context.startActivity(newIntent);
		}
	}
	
	private static float verifyBearing(Location currentLocation, float bearing) {
		float result = currentLocation.getBearing();
		// Check if bearing is a legal value and if not use estimate bearing
		if ( currentLocation != null && currentLocation.hasBearing() && !Float.isInfinite(result) && !Float.isNaN(result) ) { 
			// Normalises a negative device bearing into 0 to 360, so -90 becomes 270.
			if ( result < +0.0 ) {
				result += 360.0;
				assert(result >= +0.0);
			}
		}
		else {
			assert(!Float.isInfinite(bearing) && !Float.isNaN(bearing)); // If we are estimating the bearing it better be legal
			// Falls back to the caller's estimated bearing; that may be -1 before any movement has
			// been recorded.
			result = bearing;
		}
		return result;
	}
}
