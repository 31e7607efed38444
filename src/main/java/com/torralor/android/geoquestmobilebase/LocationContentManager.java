package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Static registry that builds and caches content locations from their plist definitions.
public class LocationContentManager {

	/**
	 * Location objects keyed by their content path; created on first lookup and filled only by
	 * contentLocationByPath.
	 */
	static Map<String, Object> sLocations = null;
	/**
	 * Locations that report hasKey(), indexed by key(). Entries are added here and never removed.
	 */
	static Map<Number, Object> sKeyLocations = null;
		
	/**
	 * Built once from the "RootList" entry of the root dictionary. It keeps the same order as that
	 * list and may contain nulls.
	 */
	static ArrayList<LocationContent> sRootContent = null;
	static Set<LocationContent> sTriggerContent = null;
	static Set<LocationContent> sTouchContent = null;
	static Map<String, Object> sRootContentDict = null;
	/**
	 * Locations already visited while building the trigger and touch sets, so that a landing page
	 * reached again through its own groups is not descended into twice.
	 */
	static Set<LocationContent> sVisitedContent = null;
	
	// Values of the "Type" entry in a location plist.
	static final String kLandingKey =  "landing";
	static final String kMapKey =  "map";
	static final String kOSMMapKey =  "rmmap";
	static final String kMapKitKey =  "mapkit";
	static final String kWebKey =  "web";
	static final String kVideoKey =  "video";
	static final String kYouTubeKey =  "youtube";
	static final String kGalleryKey =  "photogallery";
	static final String kRSSKey =  "rss";
	static final String kDataFeedKey =  "datafeed";
	static final String kPlayListKey =  "playlist";
	static final String kTwitterKey =  "twitter";
	static final String kFacebookKey =  "facebook";
	static final String kAudioPlayerKey =  "audioplayer";
	static final String kKeyPadKey =  "keypad";
	static final String kMultiTabKey =  "multiTab";
	static final String kAdvertisementKey = "advertisement";
	static final String kTypeKey = "Type";

	
	/**
	 * Returns the cached location for path, or builds one from path + "/location.plist" and caches
	 * it. A missing or unrecognised "Type" gives null, and null is not cached, so the next call
	 * reads the plist again.
	 */
	public static LocationContent contentLocationByPath(Context context, String path)
	{	
		if (sLocations == null){
			sLocations = new HashMap<String, Object>();

		}
		

		LocationContent result = (LocationContent) sLocations.get(path);
		
		if (result == null){
			// Get the plist dictionary containing location parameters. 
			String plistPath = path + "/location.plist";
			Map<String, Object> locationParams = ContentUtilities.plistFromFile(context, plistPath);
			
			// Construct an appropriate type of location. 
			String type = locationParams != null ? (String) locationParams.get(kTypeKey) : null;
			if (type != null){
				// Type names are matched ignoring case. Several names share one class: rss,
				// twitter, facebook and datafeed all build DataFeedContent, and keypad builds
				// LandingPageContent.
				if (type.equalsIgnoreCase(kMapKey)  == true){
					result = new MapContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kMapKitKey) == true){
					result = new MapKitContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kOSMMapKey) == true){
					result = new OSMMapContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kLandingKey)  == true){
					result = new LandingPageContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kVideoKey)  == true){
					result = new VideoContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kGalleryKey)  == true){
					result = new GalleryContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kWebKey)  == true){
					result = new WebPageContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kPlayListKey)  == true){
					result = new PlayListContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kYouTubeKey) == true){
					result = new YouTubeContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kDataFeedKey) == true){
					result = new DataFeedContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kRSSKey) == true){
					result = new DataFeedContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kTwitterKey) == true){
					result = new DataFeedContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kFacebookKey) == true){
					result = new DataFeedContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kAudioPlayerKey) == true){
					result = new AudioPlayerContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kKeyPadKey) == true){
					result = new LandingPageContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kMultiTabKey) == true){
					result = new MultiLocationContent(context, path, locationParams);
				}
				else if (type.equalsIgnoreCase(kAdvertisementKey) == true){
					result = new AdvertisementContent(context, path, locationParams);
				}
			}
			
			if (result != null){
				sLocations.put(path, result);
				// A keyed location is entered under its key, so a second location with the same
				// key replaces the first in the key lookup.
				if (result.hasKey()){
					if (sKeyLocations == null){
						sKeyLocations = new HashMap<Number, Object>();
					}
					
					// Add the location to the dictionay of key locations. 
					int key = result.key();
					sKeyLocations.put(key, result);
				}
			}
		}
		return result;

	}
	
	
	// Return a specific content location based on knowing the target key. 
	 static LocationContent contentLocationByKey(int key)
	 {
		 LocationContent target = null;
		 if (sKeyLocations != null){
			 // The key is boxed to Integer so it matches the autoboxed Integer that was stored
			 // under the Number-typed map key.
			 target = (LocationContent) sKeyLocations.get(Integer.valueOf(key));
		 }
		 return target;
	 }
	
	 
	 /**
	  * False until at least one keyed location has been loaded through contentLocationByPath.
	  */
	 static boolean hasKeyContent (){
		 return sKeyLocations != null && sKeyLocations.size() > 0;
	 }
	
	
   public static Map<String, Object> getRootContentDictionary (Context context)
   {
	   // The dictionary is read only once. If both reads return null, the field stays null and
	   // both paths are tried again on the next call.
	   if (sRootContentDict == null){
		   // Read the root content dictionary if needed. 
		   sRootContentDict = ContentUtilities.plistFromFile(context, "RootContent.plist");
		   if (sRootContentDict == null){
			   // That didn't work... try it with the expectation the plist is at the head of the Resources directory. 
			   sRootContentDict = ContentUtilities.plistFromFile(context, "Resources/RootContent.plist");
		   }
	   }
	   
	   return sRootContentDict;
   }


	//
	// This routine returns the array of root content locations. These are the locations that the tour mapping display. 
	//
	public static ArrayList<LocationContent> getRootContentArray(Context context)
	{
		if (sRootContent == null){

			// Read the root content dictionary if needed. 
			Map<String, Object> rootContent = getRootContentDictionary(context);
			
			// Callers index this without a null check, so RootContent.plist must contain a
			// "RootList" array of path strings.
			List<String> tourMap = (List<String>) rootContent.get("RootList");
			
			sRootContent = new ArrayList<LocationContent>();
			
			// Load the location for each root path and add it to the array. 
			for (int index = 0; index < tourMap.size(); index++){

				String path = tourMap.get(index);
				
				// An unknown path adds a null entry rather than being skipped, so callers must
				// check each element for null.
				sRootContent.add(contentLocationByPath(context,path));
			}
									
			// Trim it to size if needed. 
			sRootContent.trimToSize();
			
		}
		
		return sRootContent;
	
	}
	
	
	
	
	/**
	 * Adds thisLocation to the trigger set and/or touch set, then descends through every child
	 * group of a landing page not visited before. The sets must already exist. nestingDepth is
	 * passed down but the shown code puts no limit on it.
	 */
	private static void addTriggerTouchLocations(Context context, LocationContent thisLocation, int nestingDepth)
	{
		//
		// add the trigger set and touch set locations. 
		//
		if (thisLocation == null || !sVisitedContent.add(thisLocation)){
			return;
		}
		
		if (thisLocation.doesTrigger()){
			sTriggerContent.add(thisLocation);
		}
		
		if (thisLocation.interactsWithMaps()){
			sTouchContent.add(thisLocation);
		}	

		
		// Handle landing page locations by recursing into the content of each child group. 
		if (thisLocation.getContentType() == tContentType.kLandingPageType) {
			
			// The content type check above is the only guard for this cast.
			LandingPageContent thisLandingPage = (LandingPageContent)thisLocation;
			
			if (thisLandingPage != null){
				
				for (int groupIndex = 0; groupIndex < thisLandingPage.getChildGroups().size(); groupIndex++){
					
					LocationContentGroup thisGroup = thisLandingPage.getChildGroups().get(groupIndex);
					
					if (thisGroup != null){
						
						ArrayList<LocationContent> groupContentList = thisGroup.getContent(context);
						
						if (groupContentList != null){
							
							for (int contentIndex = 0; contentIndex < groupContentList.size(); contentIndex++){
								
								LocationContent contentLocation = groupContentList.get(contentIndex);
								if (contentLocation != null){
									addTriggerTouchLocations(context, contentLocation, nestingDepth+1);
								}
							}
						}
					}
				}
			}
		}

	}

	
	
	/**
	 * Rebuilds both sets when either one is null. They are replaced with new sets, so callers
	 * holding an old set do not see the new contents.
	 */
	private static void updateTriggerAndTouchSets (Context context)
	{
		if ((sTriggerContent == null) || (sTouchContent == null)){
		
			Log.e("LocationContentManager","LocationContentManager.updateTriggerTouchContentArrays - entering");

			// Collect trigger and touch locations starting from the root content. 
			ArrayList<LocationContent> lookAtContent = getRootContentArray(context);
			sTriggerContent = new HashSet<LocationContent>();

			sTouchContent = new HashSet<LocationContent>();
			sVisitedContent = new HashSet<LocationContent>();

			int index = 0;
			for (index = 0; index < lookAtContent.size(); ++index){
				LocationContent thisLocation = lookAtContent.get(index);
				addTriggerTouchLocations(context, thisLocation, 0);
			}
			
			

			// Handle the set of additional trigger locations 
			List<String> tourMap = (List<String>)getRootContentDictionary(context).get("AdditionalTriggers");
			if (tourMap != null){
				for (index = 0; index < tourMap.size(); ++index){
					String path = tourMap.get(index);
					LocationContent thisLocation = contentLocationByPath(context,path);
					if (thisLocation != null){
						if (thisLocation.doesTrigger()){
							sTriggerContent.add(thisLocation);
						}
						if (thisLocation.interactsWithMaps()){
							sTouchContent.add(thisLocation);
						}	

					}
				}
			}
			Log.e("LocationContentManager","LocationContentManager.updateTriggerTouchContentArrays - leaving");
		}
	}
	
	/**
	 * Computed lazily. The set returned is the shared live instance, not a copy.
	 */
	public static Set<LocationContent> getTriggerContentArray (Context context)
	{
		// We need to update if we have nothing. 
		if (sTriggerContent == null){
			updateTriggerAndTouchSets(context);
		}
		
		return sTriggerContent;
		
	}
	
	public static Set<LocationContent> getTouchContentArray (Context context)
	{
		if (sTouchContent == null){
			updateTriggerAndTouchSets(context);
		}
		
		return sTouchContent;
		
	}
	
	

	
	
    /**
     * Only the path cache is dropped. The key index, the root list and the trigger and touch sets
     * keep their references, and sLocations will be recreated on the next lookup.
     */
    static void freeAllCaches()
    {
		sLocations = null;
    }
    	
    
    /**
     * Requires sLocations to be non-null. Calling this after freeAllCaches and before any new
     * lookup throws a NullPointerException.
     */
    static void freeLocationCaches()
    {
    	for (Object location : sLocations.values()){
			LocationContent thisLocation = (LocationContent)location;
			thisLocation.freeCaches();    		
    	}    
    }
	
	
}
