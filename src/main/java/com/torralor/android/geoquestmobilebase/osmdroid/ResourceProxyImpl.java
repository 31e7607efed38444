package com.torralor.android.geoquestmobilebase.osmdroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

/**
 * Resource proxy that resolves strings and drawables from the app's own R classes.
 */
public abstract class ResourceProxyImpl extends DefaultResourceProxyImpl {

	// ===========================================================
	// Fields
	// ===========================================================
	/**
	 * this is the whole point of overriding getString, to have the 'right' context
	 * from which to get the string.
	 */
	private Context mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ResourceProxyImpl(final Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	/**
	 * First this tries to obtain the string from the context, using reflection to get the public int values.
	 * Only if that fails, it does fall back to the super class implementation.
	 */
	@Override
	public String getString(final ResourceProxy.string pResId) {
		// Looks up the resource id by the enum name in the app's string class; any failure falls
		// back to the library's built-in strings.
		final String result;
		try {
			final Field f = R_string_class().getDeclaredField(pResId.name());
			final int res = f.getInt(null);
			result = mContext.getString(res);
		} catch (final Exception e) {
			// reflective access did not work, fall back to String Map implementation
			return super.getString(pResId);
		}
		return result;
	}

	/**
	 *  this override implementation obtains the resources from the contexts, the name is simply converted to a resouce name.
	 * This means certain naming is required in your app's resources! The names should all be lower case and match
	 * the string found in {@link ResourceProxy.bitmap}.
	 * @param pResId
	 */
	@Override
	public Bitmap getBitmap(ResourceProxy.bitmap pResId) {
		final String resName = pResId.name();
		return getBitmap(resName);
	}

	/**
	 *  this override implementation obtains the resources from the contexts, the name is simply converted to a resouce name.
	 * This means certain naming is required in your app's resources! The names should all be lower case and match
	 * the string found in {@link ResourceProxy.bitmap}
	 */
	@Override
	public Drawable getDrawable(ResourceProxy.bitmap pResId) {
		final String resName = pResId.name();
		return getDrawable(resName);
	}

	/**
	 * Get a bitmap from the resources in the context
	 *
	 * @param pResName
	 */
	public Bitmap getBitmap(final String pResName) {
		Bitmap result = null;
		try {
			final Resources resources = mContext.getResources();
			final Field f = R_drawable_class().getDeclaredField(pResName);
			final int res = f.getInt(null);
			result = BitmapFactory.decodeResource(resources, res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get a Drawable from the resources in the context
	 *
	 * @param pResName
	 */
	public Drawable getDrawable(final String pResName) {
		Drawable result = null;
		try {
			final Resources resources = mContext.getResources();
			final Field f = R_drawable_class().getDeclaredField(pResName);
			final int res = f.getInt(null);
			result = resources.getDrawable(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the bitmap to be used for a default tile
	 *
	 * @return Bitmap
	 */
	public Bitmap getDefaultTileBitmap() {
		Bitmap result = null;
		try {
			final Resources resources = mContext.getResources();
			final Field f = R_drawable_class().getDeclaredField("defaultmaptile");
			final int res = f.getInt(null);
			result = BitmapFactory.decodeResource(resources, res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * After this, lookups through this proxy throw inside the try blocks and return null or fall
	 * back.
	 */
	public void aboutToDestroy() {
		mContext = null;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public abstract Class<?> R_drawable_class();

	public abstract Class<?> R_string_class();

}
