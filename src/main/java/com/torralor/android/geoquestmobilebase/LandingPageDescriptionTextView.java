/*
 * A bold TextView that, after each layout pass, sets its own height to its full vertical scroll
 * range, so all of its text is shown at full height instead of being scrolled inside the view.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LandingPageDescriptionTextView extends TextView {
	Activity mActivity = null;

	/**
	 * Each constructor sets the default typeface in bold, so the style holds whether the view is
	 * created from code or from XML.
	 */
	public LandingPageDescriptionTextView(Context context) {
		super(context);
		setTypeface(null, Typeface.BOLD);
	}

	public LandingPageDescriptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(null, Typeface.BOLD);
	}

	public LandingPageDescriptionTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(null, Typeface.BOLD);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		/* After layout, set our height to the full vertical scroll range */
		int range = computeVerticalScrollRange();
		setHeight(range);
	}
	public void setActivity(Activity activity) {
		mActivity= activity;
	}
}
