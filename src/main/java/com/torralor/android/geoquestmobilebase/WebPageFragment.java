/*
 * Displays a web page for a content item in a WebView and routes each link the page follows to
 * another screen. onCreateView reads either a contentPath, resolved to a WebPageContent whose File
 * entry is a full URL or a name under the content folder, or a filePath naming a bundled or remote
 * page, and loads it with JavaScript on. LocalWebViewClient takes over navigation: gallery links
 * open the app's gallery activity, map links with a CURRENT_LOCATION placeholder get the device
 * position filled in, and other URLs go to an external viewer. Subclasses supply the layout, view
 * ids and a preference key.
 */
package com.torralor.android.geoquestmobilebase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;

public abstract class WebPageFragment extends Fragment  {
	
    protected abstract int layout_web_page_layout();
	protected abstract int string_gps_preference_key();
    protected abstract int id_WebPage_Layout();
	protected abstract int id_webview();
	
    /**
     * Set only on the contentPath branch, so it stays null for pages opened by filePath; the
     * gallery branch checks for that.
     */
    public WebPageContent mTourContent;
    /**
     * Stays null until onCreateView runs with arguments.
     */
    WebView mWebView = null;
    
    
    private class LocalWebViewClient extends WebViewClient {
    	 
        private Context mContext;
 
        public LocalWebViewClient(Context context) {
            mContext = context;
        }
 
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	if (url.startsWith("gallery://")) {
        		String imgFilename = url.substring(10);
        		// a page opened by file path has no content folder holding a gallery
        		if (null != imgFilename && null != mTourContent) {
                    TorraLorApplication application = (TorraLorApplication)mContext.getApplicationContext();
                    // The gallery activity class comes from the application object, so each app
                    // built on this base picks its own.
                    Intent photoGalleryIntent = new Intent(getActivity(),  application.getGalleryActivity());
                    photoGalleryIntent.putExtra("webpagePath", mTourContent.getContentPath());
                    photoGalleryIntent.putExtra("selectImage", imgFilename);
                    startActivity(photoGalleryIntent);            	            	
        		}            	
        	} 
        	else if (url.contains("maps.google.com") && url.contains("CURRENT_LOCATION"))
        	{
        		// When this is false the GPS-disabled dialog is shown and nothing is launched.
        		if (LocationUtilities.isGpsEnabled(getActivity()) == true)
        		{
        			// A new controller for each click; it is stopped again after the position is
        			// checked, whether or not one was known.
        			LocationController location = new LocationController(getActivity());
        			if (location.isStarted() == false) {
        				location.start();
        			}
        			if (location.locationKnown() == true) {
						Location currentLocation = location.getCurrentLocation(); 
	        			double latitude = currentLocation.getLatitude();
	        			double longitude = currentLocation.getLongitude();
	        			String locationStr = latitude + "," + longitude;
	        			// Replaces every placeholder with "latitude,longitude" in Java's double
	        			// formatting, such as "12.5,-3.25"; the placeholder has no regex
	        			// metacharacters, so replaceAll matches it literally.
	        			Uri uriUrl = Uri.parse(url.replaceAll("CURRENT_LOCATION", locationStr));
	        			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	        			startActivity(launchBrowser);
        			}
        			else
        			{
						AlertDialog.Builder builder = noCurrentLocationDialog();
						AlertDialog alert = builder.create();
						alert.show();
        			}
        			location.stop();
        		}
        		else 
        		{
					AlertDialog.Builder builder = GPSDisabledDialog();
					AlertDialog alert = builder.create();
					alert.show();
        		}
        	}
        	else {
	        	// Any other URL is opened by whichever app handles ACTION_VIEW; if none does,
	        	// startActivity throws ActivityNotFoundException.
	        	Uri uriUrl = Uri.parse(url);
	        	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	            startActivity(launchBrowser);        		
        	}
            return true;
        }
    }
    
    /**
     * Returns only a builder, which the caller creates and shows. The OK listener is empty because
     * an AlertDialog button already dismisses the dialog, and the icon comes from the application.
     */
    private AlertDialog.Builder GPSDisabledDialog()
    {
    	// Set an alert dialog
    	TorraLorApplication application = (TorraLorApplication)getActivity().getApplicationContext();
    	int alertIcon = application.drawable_alert_dialog_icon();
        return new AlertDialog.Builder(getActivity())    
        	.setIcon(alertIcon)
            .setTitle("Could Not Obtain Current Location")
            .setMessage("Sorry, the GPS setting is disabled in app settings.")
            .setPositiveButton("OK",
                    //Do nothing
                    new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

    }
    
    /**
     * Same shape as GPSDisabledDialog, used when GPS is allowed but no position is known.
     */
    private AlertDialog.Builder noCurrentLocationDialog()
    {
    	// Set an alert dialog
    	TorraLorApplication application = (TorraLorApplication)getActivity().getApplicationContext();
    	int alertIcon = application.drawable_alert_dialog_icon();
        return new AlertDialog.Builder(getActivity())    
        	.setIcon(alertIcon)
            .setTitle("Could Not Obtain Current Location")
            .setMessage("Sorry, the application was unable to obtain your current location.")
            .setPositiveButton("OK",
                    //Do nothing
                    new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

    }
	
	public WebPageFragment() {
	    super();
    }

 	public static Boolean isWebURL(String URL) {
		if (URL.startsWith("http") || URL.startsWith("https") || URL.startsWith("ftp") || URL.startsWith("ftps") || URL.startsWith("data"))
			return true;
		else
			return false;
	}

 	/**
 	 * The same case-sensitive prefix test for file URLs.
 	 */
 	public static Boolean isFileURL(String URL) {
		if (URL.startsWith("file"))
			return true;
		else
			return false;
	}
 	
 	/**
 	 * Returns "" when the file is missing or reading throws, and prints exceptions without
 	 * rethrowing them. The outer catch exists because close() in the finally block can itself
 	 * throw IOException.
 	 */
 	public static String fileContentsToString(String file) 
	 {
 		String contents = "";
	      FileReader reader = null;
	      try 
	      {
	         File f = new File(file); 
	         if (f.exists() == true)
	         {
	        	 try
	        	 {
		             reader = new FileReader(f);
	                 char[] chars = new char[(int) f.length()];
	                 reader.read(chars);
	                 contents = new String(chars);
	        	 }
	        	 catch(Exception e1) 
	        	 {
	        		 e1.printStackTrace();
	        	 }
	        	 finally {
	        		 if (reader != null) {
	        			 reader.close();
	        		 }
	        	 }
	         }
	      }
	      catch(Exception e2)
	      {
	    	  e2.printStackTrace();
	      }

	      return contents;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
		
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View containerView = inflater.inflate(layout_web_page_layout(), container, false);
		
		// Without arguments the WebView is never looked up or configured, and the bare layout is
		// returned.
		Bundle args = getArguments();
		if (null != args) {

			mWebView = (WebView)containerView.findViewById(id_webview());
	        // SuppressLint on this method silences the lint warning that this call raises.
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        mWebView.setWebViewClient(new LocalWebViewClient(getActivity()));

	        String contentPath = args.getString("contentPath");
			if (null != contentPath) {
				
				// The cast assumes the path resolves to a WebPageContent.
				mTourContent = (WebPageContent)LocationContentManager.contentLocationByPath(getActivity(), contentPath);
				String url = mTourContent.getFile();
				
				// Full URLs load as given; anything else is treated as a name relative to the
				// content folder.
				Boolean isQualifiedURL = isWebURL(url) || isFileURL(url);
				
				if (isQualifiedURL) {
					mWebView.loadUrl(url);
				}
				else { 
					// A name without an extension gets ".html", so "about" loads about.html in the
					// content folder, while "map.htm" keeps its own extension.
					String fileName = FilenameUtils.removeExtension(url);
					String extension = FilenameUtils.getExtension(url);
					if ((null == extension || (extension.length() == 0))) {
						extension = "html";
					}
					String webPath = mTourContent.mContentPath + "/"  + fileName + "." + extension;
					mWebView.loadUrl(ContentUtilities.absoluteFileURL(getActivity(), webPath));
				}
				LinearLayout contentView = (LinearLayout)containerView.findViewById(id_WebPage_Layout());
				BitmapDrawable bg = new BitmapDrawable(mTourContent.getBackgroundImage(getActivity()));
				contentView.setBackgroundDrawable(bg);
			}
			else {
				contentPath = args.getString("filePath");
				if (null != contentPath) {
					
					Boolean isQualifiedURL = isWebURL(contentPath) || isFileURL(contentPath);
					
					// The credits page is a template whose first three "%@" markers are filled in
					// turn with the application version, the library version and the current
					// content version, so the order of the replaceFirst calls decides which marker
					// gets which value.
					if (contentPath.compareTo("Credits.html") == 0)
			        {
						TorraLorApplication application = (TorraLorApplication)getActivity().getApplicationContext();
						String webContent = ContentUtilities.textFromFile(getActivity(), contentPath);
						webContent = webContent.replaceFirst("%@", application.getApplicationVersion());
						webContent = webContent.replaceFirst("%@", TorraLorAppSettings.sharedInstance(getActivity()).libVersion);
						webContent = webContent.replaceFirst("%@", "" + TorraLorAppSettings.sharedInstance(getActivity()).getCurrentContentVersion(getActivity()));
						// Using the file's own URL as the base lets relative links and images in
						// the filled-in page resolve beside it.
						mWebView.loadDataWithBaseURL(ContentUtilities.absoluteFileURL(getActivity(), contentPath), webContent, "text/html", "UTF-8", null);
			        }
					else
					{
						if (isQualifiedURL) {
							mWebView.loadUrl(contentPath);
						}
						else {
							mWebView.loadUrl(ContentUtilities.absoluteFileURL(getActivity(), contentPath));
						}
					}
					LinearLayout contentView = (LinearLayout)containerView.findViewById(id_WebPage_Layout());
					// Pages opened by path have no content item, so a fixed DefaultBG.png serves
					// as the background.
					BitmapDrawable bg = new BitmapDrawable(ContentUtilities.getBitmapFromContentPath(getActivity(), "DefaultBG.png"));
					contentView.setBackgroundDrawable(bg);
				}
			}
			// Fully transparent, so the layout's background bitmap shows through behind the page.
			mWebView.setBackgroundColor(0x00000000);
		}
		
		return containerView;
	}
	
}
