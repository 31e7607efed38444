/*
 * Ties the base ResourceProxyImpl to this app: the context goes straight to the base constructor,
 * and the two methods return this app's generated R.drawable and R.string classes.
 */
package com.torralor.android.geoquestmobile;

import android.content.Context;

import com.torralor.android.geoquestmobilebase.osmdroid.ResourceProxyImpl;

public class OSMResourceProxyImpl extends ResourceProxyImpl {

	public OSMResourceProxyImpl(Context pContext) {
		super(pContext);
	}

	public Class<?> R_drawable_class() { return R.drawable.class; }
	
	public Class<?> R_string_class() { return R.string.class; }

	
}
