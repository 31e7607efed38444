/*
 * Downloads an XML feed and turns each status element into a TwitterTweet. parse registers this
 * object as the SAX content and error handler, so startElement, characters and endElement are
 * called back in document order and share mInItem, mCurrentTag and mItemData. Text of elements
 * inside a status is gathered into a map keyed by local name, and the closing status tag converts
 * that map into a tweet. Because that state lives in fields, one instance handles one parse at a
 * time.
 */
package com.torralor.android.geoquestmobilebase;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterParser extends DefaultHandler 
{ 

	private ArrayList<TwitterTweet> mTweets = null;
	private String mDataFeedURL;
	private String mCurrentTag = "";
	private HashMap <String, String> mItemData;
	private boolean mInItem = false;
	
	public ArrayList<TwitterTweet> parse(String feedUrl) {
		
		try { 

			mDataFeedURL = feedUrl;

			// A fresh list on each call, so a reused parser keeps no tweets from an earlier feed.
			mTweets = new ArrayList<TwitterTweet>();

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// namespace-aware as on Android, so that localName is filled in
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();

			xr.setContentHandler(this);
			xr.setErrorHandler(this);

			URL url = new URL(mDataFeedURL);
			// Create a URL connection to the source
			URLConnection connection = url.openConnection();
			// Set the User-Agent to Android so servers don't reject our connection
			connection.setRequestProperty("User-Agent", "Android/m3-rc37a");
			// Get the InputStream of the XML file
			InputStream inStream = connection.getInputStream();

			// Blocks until the whole stream is read; the callbacks fill mTweets as elements
			// arrive.
			xr.parse(new InputSource(inStream));
			
			mTweets.trimToSize();

		} catch (Exception e) { 
			// Tweets parsed before the failure are dropped; the caller gets null, not a partial or
			// empty list.
			mTweets = null;
			e.printStackTrace();
		}
		return mTweets;
	} 

	
    public void startElement(String uri, String elementName, String qName, Attributes attributes) {
        Log.e("TwitterParser.startElement","\n\nuri: " + uri + "    name: " + elementName + "    qName: " + qName + "\n");
        // Each status starts a new map, so fields never carry over from the previous status.
        if (elementName.equals("status"))  {
            mInItem = true;
            mItemData = new HashMap <String, String>();
            mCurrentTag = "";
        } else if (mInItem) {
        	// Elements at any depth inside a status are stored flat under their local name, which
        	// is how makeTweetFromItem finds screen_name and profile_image_url in the same map.
        	mCurrentTag = elementName;
        } else {
        	mCurrentTag = "";
        }
    }

    public void endElement(String namespaceUri, String elementName, String qName) {
    	Log.e("TwitterParser.endElement", "uri: " + namespaceUri + "    name: " + elementName + "    qName: " + qName);
        if (elementName.equals("status")) {
            mInItem = false;
            TwitterTweet tweet = makeTweetFromItem(mItemData);
            mTweets.add(tweet);
            mItemData = null;
            mCurrentTag = "";
        } else {
        	// Clearing the tag on every end means text after a child closes, such as whitespace
        	// before the next sibling, is not added to any key.
        	mCurrentTag = "";
        }
    }

    public void characters(char ch[], int start, int length) {
		String text = new String(ch,start, length);
        Log.e("TwitterParser.characters","start: " + start + "    length: " + length + "    characters: " + text);
        // SAX may split one text node over several calls, so pieces are appended: "Hel" then "lo"
        // stores "Hello". Two elements with the same name also have their texts joined.
        if (mInItem && (mCurrentTag.length() > 0)) {
        	String chars = mItemData.get(mCurrentTag);
        	if (null == chars) {
        		chars = new String(ch, start, length);
        	} else {
        		chars = chars + new String(ch, start, length);
        	}
            mItemData.put(mCurrentTag, chars);
        }
       
    }

	/**
	 * Keys missing from the map leave those fields null; created_at must be present because
	 * dateFromString indexes into it.
	 */
	private TwitterTweet makeTweetFromItem(HashMap <String, String> item) {

		TwitterTweet tweet = new TwitterTweet();
		
		String createdDate = item.get("created_at");
		String text = item.get("text");
		String source = item.get("source");
		String name = item.get("screen_name");
		String imageUrl = item.get("profile_image_url");
		
		tweet.setDate(dateFromString(createdDate));
		tweet.setTweetId(42);
		tweet.setText(text);
		tweet.setSource(source);
		tweet.setName(name);
		tweet.setImage(imageUrl);
		
		return tweet;
	}
	
    /**
     * Needs at least 30 characters, or substring throws StringIndexOutOfBoundsException, which
     * parse's catch turns into a null result. The Date is built in the default time zone; any zone
     * text in the string is not read.
     */
    private Date dateFromString(String dateString) {
    
        Date result = new Date();
        
    	// Fixed-position fields of the feed's date format
    	String month = dateString.substring(4, 7);
    	String day = dateString.substring(8,10);
    	String year = dateString.substring(26, 30);
    	String hours = dateString.substring(11,13);
    	String minutes = dateString.substring(14,16);
    	String seconds = dateString.substring(17,19);
    	
    	int monthVal = 0;
    	// Case is ignored, so "MAR" or "Mar" gives 2; an abbreviation not listed leaves monthVal
    	// at 0, January.
    	if (month.equalsIgnoreCase("jan")) {
    		monthVal = 0; 
    	} else	if (month.equalsIgnoreCase("feb")) {
    		monthVal = 1; 
    	} else	if (month.equalsIgnoreCase("mar")) {
    		monthVal = 2; 
    	} else	if (month.equalsIgnoreCase("apr")) {
    		monthVal = 3; 
    	} else	if (month.equalsIgnoreCase("may")) {
    		monthVal = 4; 
    	} else	if (month.equalsIgnoreCase("jun")) {
    		monthVal = 5; 
    	} else	if (month.equalsIgnoreCase("jul")) {
    		monthVal = 6; 
    	} else	if (month.equalsIgnoreCase("aug")) {
    		monthVal = 7; 
    	} else	if (month.equalsIgnoreCase("sep")) {
    		monthVal = 8; 
    	} else	if (month.equalsIgnoreCase("oct")) {
    		monthVal = 9; 
    	} else	if (month.equalsIgnoreCase("nov")) {
    		monthVal = 10; 
    	} else	if (month.equalsIgnoreCase("dec")) {
    		monthVal = 11; 
    	}

    	
    	// Day 1 first, so that no day of the current month overflows into the next month while
    	// the tweet's month and year are set; its own day comes last.
    	result.setDate(1);
    	result.setMonth(monthVal);
    	// Date stores years as an offset from 1900, so a four-digit year Y becomes Y minus 1900.
    	result.setYear(Integer.parseInt(year) - 1900);
    	result.setDate(Integer.parseInt(day));
    	result.setHours(Integer.parseInt(hours));
    	result.setMinutes(Integer.parseInt(minutes));
    	result.setSeconds(Integer.parseInt(seconds));
    	
    	return result;
    }

}
