/*
 * A location content item whose dictionary describes a data feed: its type, source URL, display
 * name and an HTML template used for each feed item. Each getter reads one key from the dictionary
 * passed to the superclass and casts it to String, so a missing key gives null.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class DataFeedContent extends LocationContent {
    static final String kDataFeedTypeKey = "DataFeedType";
    static final String kSourceURLTypeKey = "SourceURL";
    static final String kDisplayNameTypeKey = "DisplayName";
    static final String kTemplateHTMLTypeKey = "TemplateHTML";

    DataFeedContent(Context contextIn, String contentPath) {
        this(contextIn, contentPath, null);
    }

    public DataFeedContent(Context contextIn, String contentPath, Map<String, Object> dictionary) {
        super(contextIn, contentPath, dictionary);
    }

    public String getDataType() { return (String) mDictionary.get(kDataFeedTypeKey); }
    public String getTemplateHTML() { return (String) mDictionary.get(kTemplateHTMLTypeKey); }
    public String getSourceURL() { return (String) mDictionary.get(kSourceURLTypeKey); }
    public String getDisplayName() { return (String) mDictionary.get(kDisplayNameTypeKey); }

    /**
     * Returns the content path given at construction, not the feed's SourceURL.
     */
    public String getContentURL() {
        return mContentPath;
    }

}
