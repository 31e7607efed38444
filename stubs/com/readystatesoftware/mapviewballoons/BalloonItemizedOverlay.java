/*
 * Stand-in for the map view balloons library (com.readystatesoftware.mapviewballoons), which no
 * registry serves. Written from this app's callers: a tap on a pin shows a balloon with its title
 * and snippet above it, and a tap on the balloon calls onBalloonTap.
 */
package com.readystatesoftware.mapviewballoons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mMapView;
	private LinearLayout mBalloonView;
	private int mBottomOffset = 0;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
	}

	public void setBalloonBottomOffset(int pixels) {
		mBottomOffset = pixels;
	}

	/** The balloon on show, or null. */
	public View getBalloonView() {
		return mBalloonView;
	}

	/** Called when the balloon of an item is tapped; true when handled. */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected final boolean onTap(final int index) {
		final Item item = getItem(index);
		if (mBalloonView != null) mMapView.removeView(mBalloonView);
		// The balloon is a plain white box with two lines of text and no close button, unlike the
		// library's inflated balloon layout.
		mBalloonView = new LinearLayout(mMapView.getContext());
		mBalloonView.setOrientation(LinearLayout.VERTICAL);
		mBalloonView.setBackgroundColor(Color.WHITE);
		mBalloonView.setPadding(8, 8, 8, 8);
		for (String line : new String[] { item.getTitle(), item.getSnippet() }) {
			TextView text = new TextView(mMapView.getContext());
			text.setTextColor(Color.BLACK);
			text.setText(line);
			mBalloonView.addView(text);
		}
		mBalloonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		mMapView.addView(mBalloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), mBottomOffset));
		return true;
	}
}
