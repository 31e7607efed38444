/*
 * Turns one LocationContent into something that can display it. ActivityForLocation builds an
 * Intent and FragmentForLocation builds a Fragment, each by branching on the content's
 * tContentType. Most branches cast the content to its concrete subclass and pass only its
 * mContentPath, under the key "contentPath", so the receiving screen looks the content up again by
 * path. The activity classes and fragment factories come from the TorraLorApplication reached
 * through the context's application context. Both methods return null for null content or for any
 * type or feed kind they do not handle, so callers must check the result.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.apache.commons.io.FilenameUtils;

/**
 * A factory class for content location
 */
public class ActivityFactory
{
    /**
     * The method ends up with an Intent naming an application activity or an ACTION_VIEW intent
     * for an external viewer. It returns null when the content is null, when the type or data feed
     * kind is unhandled, or when a current location is needed but unknown.
     */
    public static Intent ActivityForLocation(Context context, LocationContent tourLocation)
    {
        Intent newIntent = null;

        // The application object must be a TorraLorApplication, or this cast throws
        // ClassCastException before any type is checked.
        TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();

        if (tourLocation != null)
        {
            tContentType contentType = tourLocation.getContentType();

        	// This logs at error level on every call, whatever the content type.
        	Log.e("ActivityFactory.ActivityForLocation", "contentType: " + contentType);

            if (contentType == tContentType.kPhotoGalleryType)
            {
            	GalleryContent galleryContent = (GalleryContent) tourLocation;
            	
            	// need to determine if this is a gallery or flickr type
            	if (galleryContent.getSearchTerms() != null)
            	{
            		// Gallery content with search terms opens the Flickr gallery activity, and
            		// content without them opens the local gallery. Both receive the same
            		// contentPath extra.
            		newIntent = new Intent(context, application.getFlickrGalleryActivity());
            	}
            	else
            	{
            		newIntent = new Intent(context, application.getGalleryActivity());
            	}
            	
                newIntent.putExtra("contentPath", galleryContent.mContentPath);
            }
            else if (contentType == tContentType.kVideoType)
            {
                VideoContent videoContent = (VideoContent) tourLocation;
                
                // The file name is split into base name and extension. For "intro" the extension
                // is empty and becomes "m4v", giving "<contentPath>/intro.m4v". For "tour.mov" the
                // path is "<contentPath>/tour.mov".
                String fileName = FilenameUtils.removeExtension(videoContent.getVideoName());
                String extension = FilenameUtils.getExtension(videoContent.getVideoName());
                
                if (extension == null || extension.length() == 0)
                {
                	extension = "m4v";
                }
                
                String moviePath = videoContent.getContentPath() + "/" + fileName + "." + extension;
                
                if (moviePath != null)
                {
                    newIntent = new Intent(context, application.getMovieActivity());
                    // The player receives an absolute file path built by ContentUtilities, not the
                    // relative content path.
                    newIntent.putExtra("videoPath", ContentUtilities.absoluteFilePath(context, moviePath));
                }
            }
            else if (contentType == tContentType.kWebViewType)
            {
                WebPageContent webContent = (WebPageContent) tourLocation;

                // The value from getFile is used directly as a URL, so it must not be null, or the
                // contains call below throws.
                String url = webContent.getFile();

                // URLs containing maps.google.com leave the app through an ACTION_VIEW intent.
                if (url.contains("maps.google.com")) // open in an external viewer
                {
                    // The literal placeholder CURRENT_LOCATION is replaced with
                    // "latitude,longitude". A fix at 51.5, -0.12 gives "51.5,-0.12".
                    if (url.contains("CURRENT_LOCATION")) // we need to substitute
                    {
                        // A fresh LocationController is made for this one call. It is started if
                        // needed and stopped below on both outcomes. locationKnown is checked
                        // right after start, with no waiting here.
                        LocationController locationController = new LocationController(context);

                        if (!locationController.isStarted())
                        {
                            locationController.start();
                        }

                        if (locationController.locationKnown())
                        {
                            Location location = locationController.getCurrentLocation();

                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            String locationStr = "" + latitude + "," + longitude;

                            Uri uriUrl = Uri.parse(url.replaceAll("CURRENT_LOCATION", locationStr));

                            newIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                        }
                        else
                        {
                            // When no location is known, the user sees the dialog and newIntent
                            // stays null, so the caller gets no intent to start.
                            noCurrentLocationDialog(context).create().show();
                        }

                        locationController.stop();
                    }
                    else
                    {
                        Uri uriUrl = Uri.parse(url);

                        newIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    }
                }
                else if (isPdfFile(url))
                {
                    // The PDF name is relative to the content folder. It is turned into a file URL
                    // and opened by any viewer that handles application/pdf.
                    String filePath = webContent.getContentPath() + "/" + url;

                    Uri uri = Uri.parse(ContentUtilities.absoluteFileURL(context, filePath));

                    newIntent = new Intent(Intent.ACTION_VIEW);

                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    newIntent.setDataAndType(uri, "application/pdf");
                }
                else
                { // or show a web page in our app
                    // Any other URL is shown inside the app. The web page activity receives the
                    // content path and reads the file itself.
                    newIntent = new Intent(context, application.getWebPageActivity());
                    newIntent.putExtra("contentPath", webContent.mContentPath);
                }
            }
            else if (contentType == tContentType.kMapType)
            {
            	MapContent mapContent = (MapContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getMapActivity());
            	newIntent.putExtra("contentPath", mapContent.mContentPath);
            }
            else if (contentType == tContentType.kMapKitType)
            {
            	MapKitContent mapkitContent = (MapKitContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getMapKitActivity());
            	newIntent.putExtra("contentPath", mapkitContent.mContentPath);
            }
            else if (contentType == tContentType.kOSMMapType)
            {
               	OSMMapContent mapkitContent = (OSMMapContent) tourLocation;
               	
               	newIntent = new Intent(context, application.getOSMMapActivity());
               	newIntent.putExtra("contentPath", mapkitContent.mContentPath);
            }
            else if (contentType == tContentType.kLandingPageType)
            {
            	LandingPageContent landingContent = (LandingPageContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getLandingPageActivity());
            	newIntent.putExtra("contentPath", landingContent.mContentPath);
            }
            else if (contentType == tContentType.kYouTubeType)
            {
            	YouTubeContent youTubeContent = (YouTubeContent) tourLocation;

            	// A YouTube location opens its URL with ACTION_VIEW in whatever app handles it.
            	// The contentPath extra goes with it.
            	Uri uri = Uri.parse(youTubeContent.getURL());
            	
            	newIntent = new Intent(Intent.ACTION_VIEW, uri);
            	newIntent.putExtra("contentPath", youTubeContent.mContentPath);
            }
            else if (contentType == tContentType.kDataFeedType)
            {

	        	DataFeedContent feedContent = (DataFeedContent) tourLocation;

	        	// Feed kinds are matched without regard to case, so "RSS" and "rss" both open the
	        	// data feed activity. getDataType must not return null. An unlisted kind leaves
	        	// newIntent null.
	        	Log.e("ActivityFactory.ActivityForLocation", "setting up DataFeed type: " + feedContent.getDataType());

		    	// check for global feed types
		    	if (feedContent.getDataType().equalsIgnoreCase("rss"))
		    	{
		        	Log.e("ActivityFactory.ActivityForLocation", "setting up RSS type");

		    		newIntent = new Intent(context, application.getDataFeedActivity());
		        	newIntent.putExtra("contentPath", feedContent.mContentPath);
		    	}
		    	else if (feedContent.getDataType().equalsIgnoreCase("twitterfeed"))
		    	{
		        	Log.e("ActivityFactory.ActivityForLocation", "setting up Twitter type");

		    		newIntent = new Intent(context, application.getTwitterActivity());
		        	newIntent.putExtra("contentPath", feedContent.mContentPath);
		    	}
		    	// facebook feed types
		    	else if (feedContent.getDataType().equalsIgnoreCase("facebookfanpage") ||
		    			feedContent.getDataType().equalsIgnoreCase("facebookuser") ||
		    			feedContent.getDataType().equalsIgnoreCase("facebookgroup"))
		    	{
		        	Log.e("ActivityFactory.ActivityForLocation", "setting up Facebook type");

		    		newIntent = new Intent(context, application.getFacebookActivity());
		        	newIntent.putExtra("contentPath", feedContent.mContentPath);
		    	}
            }
            else if (contentType == tContentType.kPlayListType)
            {
            	PlayListContent playlistContent = (PlayListContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getPlayListActivity());
            	newIntent.putExtra("contentPath", playlistContent.mContentPath);
            }
            else if (contentType == tContentType.kAudioPlayerType)
            {
             	AudioPlayerContent audioPlayerContent = (AudioPlayerContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getAudioPlayerActivity());
            	newIntent.putExtra("contentPath", audioPlayerContent.mContentPath);
            }
            else if (contentType == tContentType.kKeyPadType)
            {
            	// Keypad content is cast to LandingPageContent, so a kKeyPadType location must be
            	// a LandingPageContent instance.
            	LandingPageContent landingPageContent = (LandingPageContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getKeyPadActivity());
            	newIntent.putExtra("contentPath", landingPageContent.mContentPath);
            }
            else if (contentType == tContentType.kMultiTabType)
            {
            	MultiLocationContent landingPageContent = (MultiLocationContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getMultiLocationActivity());
            	newIntent.putExtra("contentPath", landingPageContent.mContentPath);
            }
            else if (contentType == tContentType.kAdvertisementType)
            {
            	AdvertisementContent advertisementContent = (AdvertisementContent) tourLocation;
            	
            	newIntent = new Intent(context, application.getAdvertisementActivity());
            	newIntent.putExtra("contentPath", advertisementContent.mContentPath);
            }
        }

        return newIntent;
    }
    
    /**
     * The method returns true only for a name that WebPageFragment classes as neither a web URL
     * nor a file URL and that ends in ".pdf" with that exact case. "guide.pdf" matches and
     * "guide.PDF" does not.
     */
    private static boolean isPdfFile(String url)
    {
    	return !WebPageFragment.isWebURL(url)
                   && !WebPageFragment.isFileURL(url)
                   && url.endsWith(".pdf");
    }
    
    /**
     * The fragment version handles fewer cases than the intent version. Video, YouTube and
     * multi-tab content, galleries with search terms, and unknown feed kinds all yield null. Each
     * factory method receives the content object itself.
     */
    public static Fragment FragmentForLocation(Context context, LocationContent tourLocation)
    {
        Fragment newFragment = null;

        TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();

        if (tourLocation != null)
        {
            tContentType contentType = tourLocation.getContentType();

        	Log.e("ActivityFactory.ActivityForLocation", "contentType: " + contentType);

            if (contentType == tContentType.kPhotoGalleryType)
            {
            	GalleryContent galleryContent = (GalleryContent) tourLocation;
            	
            	// need to determine if this is a gallery or flickr type
              	if (galleryContent.getSearchTerms() == null)
            	{
              		newFragment = application.getGalleryFragment(context, tourLocation);
            	}
            }
            else if (contentType == tContentType.kWebViewType)
            {
                newFragment = application.getWebPageFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kMapType)
            {
            	newFragment = application.getMapFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kMapKitType)
            {
            	newFragment = application.getMapKitFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kOSMMapType)
            {
               	newFragment = application.getOSMMapFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kLandingPageType)
            {
            	newFragment = application.getLandingPageFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kDataFeedType)
            {
	        	DataFeedContent feedContent = (DataFeedContent) tourLocation;

	        	Log.e("FragmentFactory.FragmentForLocation", "setting up DataFeed type: " + feedContent.getDataType());

		    	// check for global feed types
		    	if (feedContent.getDataType().equalsIgnoreCase("rss"))
		    	{
		    		newFragment = application.getDataFeedFragment(context, tourLocation);
		    	}
		    	else if (feedContent.getDataType().equalsIgnoreCase("twitterfeed"))
		    	{
		    		newFragment = application.getTwitterFragment(context, tourLocation);
		    	}
		    	// facebook feed types
		    	else if (feedContent.getDataType().equalsIgnoreCase("facebookfanpage") ||
		    			feedContent.getDataType().equalsIgnoreCase("facebookuser") ||
		    			feedContent.getDataType().equalsIgnoreCase("facebookgroup"))
		    	{
		    		newFragment = application.getFacebookFragment(context, tourLocation);
		    	}
            }
            else if (contentType == tContentType.kPlayListType)
            {
            	newFragment = application.getPlayListFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kAudioPlayerType)
            {
            	newFragment = application.getAudioPlayerFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kKeyPadType)
            {
            	newFragment = application.getKeyPadFragment(context, tourLocation);
            }
            else if (contentType == tContentType.kAdvertisementType)
            {
            	newFragment = application.getAdvertisementFragment(context, tourLocation);
            }
        }

        return newFragment;
    }


    /**
     * This returns a builder only, and the caller must create and show the dialog. The OK listener
     * is empty, so pressing the button just dismisses the dialog.
     */
    private static AlertDialog.Builder noCurrentLocationDialog(Context context)
    {
        TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();

        return new AlertDialog.Builder(context)
          .setIcon(application. drawable_alert_dialog_icon())
          .setTitle("Could Not Obtain Current Location")
          .setMessage("Sorry, the application was unable to obtain your current location.")
          .setPositiveButton("OK", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int whichButton) 
             {
             }
           });
    }

}
