/*
 * Location content type for keypad entries; both constructors pass straight to LocationContent,
 * the shorter one with a null property map.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

public class KeyPadContent extends LocationContent {

    public KeyPadContent(Context context, String contentPath) {
    	this(context, contentPath, null);
    }

    public KeyPadContent(Context context, String contentPath, Map<String,Object> propertyList) {
        super(context, contentPath, propertyList);
    	
    }

}
