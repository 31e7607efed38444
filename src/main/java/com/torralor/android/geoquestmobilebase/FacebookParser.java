package com.torralor.android.geoquestmobilebase;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an FQL multiquery response into TwitterTweet items. The SAX callbacks handle a
 * Twitter-style <status> XML format that parse() never feeds to a reader.
 */
public class FacebookParser extends DefaultHandler {
	private ArrayList<TwitterTweet> mTweets = null;	// Top level data
	private String mCurrentTag = "";				// Tag currently inside an item
	private HashMap<String, String> mItemData;		// Item data raw
	private boolean mInItem = false; 				// used to identify when inside an item tag
	private FacebookFragment mFragment = null; 
	
	public FacebookParser(FacebookFragment fragment){
		super();
		mFragment = fragment;
	}

	/**
	 * Returns the list of tweets, or null if any step throws. A JSONException inside
	 * processRequest only logs, and returns whatever tweets were added before the failure.
	 */
	public ArrayList<TwitterTweet> parse(String queries) {
		try {
			mTweets = new ArrayList<TwitterTweet>();

			// get a new SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// apply this handler to the XML-Reader
			xr.setContentHandler(this);
			xr.setErrorHandler(this);
			
			Bundle params = new Bundle();
			params.putString("method", "fql.multiquery");
		    params.putString("queries", queries);
			
		    JSONArray json = mFragment.fb_request(params);

		    try {
	            processRequest(json);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } 

			mTweets.trimToSize();

		} catch (Exception e) {
			mTweets = null;
			e.printStackTrace();
		}
		
		return mTweets;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	// This method is called every time a start tag is found
	
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		Log.e("TwitterParser.startElement", "\n\nuri: "+uri+"    name: "+localName+"    qName: "+qName+"\n");
		
		// If we're starting a new <status> reset the itemData map and clear currentTag.
		// Setting inItem = true stops parsing the header info from the item.
		if (localName.equals("status")) {
			mInItem = true;
			mItemData = new HashMap<String,String>();
			mCurrentTag = "";
		}
		
		// If we're currently inside an item we save the localName as the currentTag.
		// This will be used later to figure out what text we receive is related to.
		else if (mInItem) {
			mCurrentTag = localName;
		}
		
		// We're not inside an item so any textData received doesn't belong to a tag inside an item
		// so clear the currentTag so we ignore it.
		else {
			mCurrentTag = "";
		}
	}

	// This method is called every time an end tag is found.
	public void endElement(String uri, String localName, String qName) {
		Log.e("TwitterParser.endElement", "uri: "+uri+"    name: "+localName+"    qName: "+qName);

		// If we're at the end of an item we took note of the item raw data into a tweet.
		// Clear our state (inItem and currentTag) and add our new tweet to our list of url tweets.
		if (localName.equals("status")) {			
			mInItem = false;

			TwitterTweet parsedTweet = makeTweetFromItem(mItemData);
			mTweets.add(parsedTweet);

			mItemData = null;
			mCurrentTag = "";
		}
		
		// If we're at the end of a tag that wasn't <status> just clear out our currentTag so anytext
		// we get that doesn't belong to a tag won't get included
		else {
			mCurrentTag = "";
		}
	}

	// This method is called when we receive text data between tags
	public void characters(char ch[], int start, int length) {
		String text = new String(ch, start, length);
		Log.e("TwitterParser.characters", "start: "+start+"    length: "+length+"    characters: "+text);
		
		// If we're inside an item and we have a tag...
		if (mInItem && mCurrentTag.length() > 0) {
			String chars = mItemData.get(mCurrentTag);
			
			if (chars == null)
				chars = new String(ch, start, length);
			else
				chars += new String(ch, start, length);
			
			mItemData.put(mCurrentTag, chars);
		}
	}
	
	private TwitterTweet makeTweetFromItem(HashMap<String,String> item)
	{
		TwitterTweet tweet = new TwitterTweet();
		
		String createdDate = item.get("created_at");
		String text = item.get("text");
		String source = item.get("source");
		String name = item.get("screen_name");
		String imageUrl = item.get("profile_image_url");

		tweet.setDate(dateFromString(createdDate));
		// Every tweet built from XML gets the same fixed id.
		tweet.setTweetId(42);
		tweet.setText(text);
		tweet.setSource(source);
		tweet.setName(name);
		tweet.setImage(imageUrl);
		
		return tweet;
	}
	
	// Converts a date string to a java Date object.
	private Date dateFromString(String dateString) {
		Date result = new Date();
		
		// Tue May 03 16:02:28 +0000 2011
		String month = dateString.substring(4, 7);
		String day = dateString.substring(8, 10);
		// In "Tue May 03 16:02:28 +0000 2011" the year is at characters 26 to 29, and the +0000
		// offset is skipped.
		String year = dateString.substring(26, 30);
		String hours = dateString.substring(11,13);
		String minutes = dateString.substring(14,16);
		String seconds = dateString.substring(17,19);

		int monthVal=0;
		if(month.equalsIgnoreCase("jan"))
			monthVal = 0;
		else if(month.equalsIgnoreCase("feb"))
			monthVal = 1;
		else if(month.equalsIgnoreCase("mar"))
			monthVal = 2;
		else if(month.equalsIgnoreCase("apr"))
			monthVal = 3;
		else if(month.equalsIgnoreCase("may"))
			monthVal = 4;
		else if(month.equalsIgnoreCase("jun"))
			monthVal = 5;
		else if(month.equalsIgnoreCase("jul"))
			monthVal = 6;
		else if(month.equalsIgnoreCase("aug"))
			monthVal = 7;
		else if(month.equalsIgnoreCase("sep"))
			monthVal = 8;
		else if(month.equalsIgnoreCase("oct"))
			monthVal = 9;
		else if(month.equalsIgnoreCase("nov"))
			monthVal = 10;
		else if(month.equalsIgnoreCase("dec"))
			monthVal = 11;

		result.setDate(Integer.parseInt(day));
		result.setMonth(monthVal);
		// java.util.Date stores the year minus 1900, so 2011 becomes 111. Fields are set in local
		// time, not in the string's zone.
		result.setYear(Integer.parseInt(year)-1900);
		result.setHours(Integer.parseInt(hours));
		result.setMinutes(Integer.parseInt(minutes));
		result.setSeconds(Integer.parseInt(seconds));

		return result;
	}
	
	//=======================================================================================
	String cleanAndTrim(String theString) {
        return theString;
	}
	
	//=======================================================================================
	boolean IS_VALID_OBJECT(Object x)
	{
		if (x==null){
			return false;
		}
		return true;
	}

	boolean IS_VALID_OBJECT(String x)
	{
		if (x==null || x.length()==0){
			return false;
		}
		return true;
	}

	//=======================================================================================
	JSONObject findEntryInDictionaryArray(JSONArray array, String key, String value)
	{
	    boolean isValid = false;
	    isValid = IS_VALID_OBJECT(value);
	    try {
	        if (isValid==true){
	            for (int i=0; i<array.length(); i++){
	                JSONObject dict = array.getJSONObject(i);
	                String result = dict.getString(key);
	                if (value.compareTo(result)==0){
	                    return dict;
	                }
	            }
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	/**
	 * A long primitive is boxed, so the validity check always passes. A row missing the key
	 * throws, which ends the whole search and returns null.
	 */
	JSONObject findEntryInDictionaryArray(JSONArray array, String key, long value)
	{
	    boolean isValid = false;
	    isValid = IS_VALID_OBJECT(value);
	    try {
	        if (isValid==true){
	            for (int i=0; i<array.length(); i++){
	                JSONObject dict = array.getJSONObject(i);
	                long result = dict.getLong(key);
	                if (value == result){
	                    return dict;
	                }
	            }
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	//=======================================================================================
	void processRequest(JSONArray json) throws JSONException
	{
		JSONArray queryStream = null;
		JSONArray queryNamePic = null;
		JSONArray queryAppName = null;
	    for (int i=0; i < json.length(); i++)  
	    {
	        JSONObject rec = json.getJSONObject(i);
	        String loc = rec.getString("name");

	        if (loc.compareTo("queryStream")==0){
	            try {
     	            queryStream = rec.getJSONArray("fql_result_set");
	            } catch (JSONException e) {
	            }
	        }
	            
	        if (loc.compareTo("queryNamePic")==0){
	            try {
     	            queryNamePic = rec.getJSONArray("fql_result_set");
	            } catch (JSONException e) {
	            }
	        }
	        if (loc.compareTo("queryAppName")==0){
	            try {
     	            queryAppName = rec.getJSONArray("fql_result_set");
	            } catch (JSONException e) {
	            }
	        }
	    }


		// ====================================================
	    int messageCount = queryStream.length();
	    JSONObject idDict = null;
	    String source = "web";
	    for(int i = 0; i < messageCount; ++i) {
	    	TwitterTweet tweet = new TwitterTweet();
	    	
	    	idDict = queryStream.getJSONObject(i);

	    	// Date created
	    	long created_time = idDict.getLong("created_time");
	    	// FQL created_time is in Unix seconds; Date needs milliseconds, e.g. 1304438548
	    	// becomes 1304438548000.
	    	Date date = new Date(created_time*1000);
	    	tweet.setDate(date);

	    	// Message text
	    	Object x = idDict.get("message");
	    	// A JSON null comes back as JSONObject.NULL, not Java null, so it passes this check
	    	// and the cast to String fails.
	    	if (IS_VALID_OBJECT(x))
	    		tweet.setText(cleanAndTrim( (String)x) );
	    	else
	    		tweet.setText("");

	    	x = idDict.get("attachment");
	    	if (IS_VALID_OBJECT(x)) {

	    		String name="", desc="", href="";
	    		JSONObject attachmentDict = (JSONObject)x;
	    				
	            try {
					name = attachmentDict.getString("name");
	            } catch (JSONException e) {
	            }
	            try {
					desc = attachmentDict.getString("description");
	            } catch (JSONException e) {
	            }
	            try {
					href = attachmentDict.getString("href");
	            } catch (JSONException e) {
	            }
	            String attachmentDesc = "";
	            if (IS_VALID_OBJECT(name) == true) {
	            	name = cleanAndTrim(name);
	            	if(IS_VALID_OBJECT(href) == true) {
	            		href = cleanAndTrim(href);
	            		attachmentDesc = name + " <" + href + ">";
	            	}
	            	else {
	            		attachmentDesc = name;
	            	}
	            }else{
	            	if (IS_VALID_OBJECT(href) == true) {
	            		attachmentDesc = cleanAndTrim(href);
	            	}
	            }
	            if (attachmentDesc.length() > 0) {
	                if (tweet.mText != null && tweet.mText.length() > 0) {
	                	tweet.setText(tweet.mText+"\n\n"+attachmentDesc);
	                }
	                else {
	                	tweet.setText(attachmentDesc);
	                }
	            }

	            if (IS_VALID_OBJECT(desc) == true) {
	            	desc = cleanAndTrim(desc);
	                // mText was set to a non-null value above, so length() is safe here.
	                if (tweet.mText.length() > 0) {
	                	tweet.setText(tweet.mText+" - "+desc);
	                }
	                else {
	                	tweet.setText(desc);
	                }
	            }
	    	}

	        try {
	            // Looks up the poster's name and picture by actor_id in the queryNamePic results.
	            // If no entry is found, the name and image stay unset.
	            JSONObject author = findEntryInDictionaryArray(queryNamePic, "id", idDict.getLong("actor_id"));
	            if (IS_VALID_OBJECT(author)) {
	                String userName = author.getString("name");	                    
	                tweet.setName(userName);
	    	        tweet.setImage(author.getString("pic_square"));
	            }
	        } catch (JSONException e1) {
	        }

	        try {
	            JSONObject appDict = findEntryInDictionaryArray(queryAppName, "app_id", idDict.getLong("app_id"));
	            if (IS_VALID_OBJECT(appDict)) {
	                source = appDict.getString("display_name");
	                tweet.setSource(source);	                    
	            }
	            else {
	            	// default to web if we can't find a vendor
	            	source = "web";
	                tweet.setSource(source);	                    
	            }
	        } catch (JSONException e1) {
            	// default to web if we can't find a vendor
            	source = "web";
                tweet.setSource(source);	                    
	        }

	    	mTweets.add(tweet);
	    }
	}
	
}
