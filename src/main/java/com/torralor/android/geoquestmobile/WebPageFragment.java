package com.torralor.android.geoquestmobile;

import android.os.Bundle;

/**
 * Binds the base web page fragment to this application's resources. Each override returns an id
 * from this package's R class for the base class to look up.
 */
public class WebPageFragment extends com.torralor.android.geoquestmobilebase.WebPageFragment
{
    // methods to return a new instance of this class with its parameters set 

    static WebPageFragment newInstanceWithContentPath(String contentPath)
    {
    	WebPageFragment f = new WebPageFragment();

        // Supply files path as an argument.
        Bundle b = new Bundle();
        // The "contentPath" key is read back by the base fragment, so the key string must match
        // there.
        b.putString("contentPath", contentPath);
        f.setArguments(b);

        return f;
    }

    static WebPageFragment newInstanceWithFilePath(String filePath)
    {
        WebPageFragment f = new WebPageFragment();

        // Supply files path as an argument.
        Bundle b = new Bundle();
        // Set as "filePath" instead of "contentPath", so the base fragment sees a direct file path
        // rather than a content location.
        b.putString("filePath", filePath);
        f.setArguments(b);

        return f;
    }
    
    protected int string_gps_preference_key()
    {
    	return R.string.gps_preference_key;
    }

    protected int id_WebPage_Layout()
    {
    	return R.id.WebPage_Layout;
    }
    
    protected int id_webview()
    {
    	return R.id.webview;
    }

	protected int layout_web_page_layout()
	{
		return R.layout.web_page_layout;
	}
}
