package com.torralor.android.geoquestmobilebase;

import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each <item> or <entry> element into a map from child tag name to its
 * text. Not safe to share across threads, since parse state lives in fields.
 */
public class DataFeedParser extends DefaultHandler {

    // Top-level object:  array of Item objects
    private ArrayList<HashMap<String, String>> mItems;
	
    private String mDataFeedURL;  // URL of data feed
    private HashMap<String, String> mItemData;  // Data of the current item
    private String mCurrentTag;
    private boolean mInItem;


    public DataFeedParser() {
    	mItems = null;
    	mCurrentTag = "";
    	mInItem = false;
    }
    
    // Main parse method
    public ArrayList<HashMap<String, String>> parse(String dataFeedURL) {
    	try {
	    	// Fetch the data via a http connection
	    	mDataFeedURL = dataFeedURL;
	    	
	    	// A fresh list per call, so items from an earlier parse are never carried over.
	    	mItems = new ArrayList<HashMap<String, String>>();
	    	
	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	// namespace-aware as on Android, so that localName is filled in
	    	spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Don't resolve external entities from the remote feed
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setContentHandler(this);
			xr.setErrorHandler(this);
	
			URL sourceUrl = new URL(mDataFeedURL);
			URLConnection connection = sourceUrl.openConnection();
			// The User-Agent header is set before getInputStream(), which opens the connection;
			// setting it afterwards would throw.
			connection.setRequestProperty("User-Agent", "Android/m3-rc37a");
			InputSource dataInputSource = new InputSource(connection.getInputStream());

			xr.parse(dataInputSource);
			// Reached only when the whole document parsed; any exception skips this and returns
			// null instead of a partial list.
			mItems.trimToSize();
			
    	} catch (Exception e) {
    		// Callers get null on any failure (bad URL, network, malformed XML), never a
    		// half-filled list.
    		mItems = null;
    		e.printStackTrace();
    	}

		return mItems;
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes attrs) {
		Log.e("DataFeedParser.startElement", "\n\nuri: " + uri + "    name: " + name + "    qName: " + qName + "\n");
		
		// Matching on the local name accepts both RSS <item> and Atom <entry>. Nested items are
		// not tracked: an inner end tag clears mInItem for the rest of the outer item.
		if (name.equals("item") || name.equals("entry")) {  // <item> tag
			// Start of a data item - reset element data
			mInItem = true;
			mItemData = new HashMap<String, String>();
			// The map is added to the list at once, so an item with no text children still appears
			// as an empty map.
			mItems.add(mItemData);

			mCurrentTag = "";
		} else {
			// Tags outside an item get an empty current tag, which makes characters() drop their
			// text.
			if (mInItem) {
				// Sub-tag within an item
				mCurrentTag = name;
			} else {
				// Some tag elsewhere in the xml file (not in an item)
				mCurrentTag = "";
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	
	@Override
	public void endElement(String uri, String name, String qName) {
		Log.e("DataFeedParser.endElement", "uri: " + uri + "    name: " + name + "    qName: " + qName);
		
		if (name.equals("item") || name.equals("entry")) {  // <item> tag
			// End of a data item - reset element data
			mInItem = false;
			mItemData = null;
			mCurrentTag = "";
		} else {
			// Clearing the tag on every end element stops whitespace between sibling tags from
			// being appended to the previous field.
			mCurrentTag = "";
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		Log.e("DataFeedParser.characters", "start: " + start + "    length: " + length + "    characters: " + text);
		// The parser may split one text node across several calls, so text is appended rather than
		// replaced; a repeated child tag within one item is concatenated into a single value.
		if (mInItem && (mCurrentTag.length() > 0)) {
			// Prepend any previously encountered characters to what has been found just now
			// (This is to deal with any entity references inside quotes that are broken
			// into multiple calls to characters()
			String chars = mItemData.get(mCurrentTag);
			if (chars == null) {
				// Nothing encountered so far
				chars = new String(ch, start, length);
			} else {
				// Previous data string exists and needs appending
				chars += new String(ch, start, length);
			}
			mItemData.put(mCurrentTag, chars);
		}
	}
}
