/*
 * Stand-in for the osmdroid map view balloons library
 * (com.readystatesoftware.osmdroid.mapviewballoons), which no registry serves. Written from this
 * app's callers on osmdroid's ItemizedOverlayWithFocus: a tap on a pin shows a balloon with its
 * title and snippet above it, and a tap on the balloon calls onBalloonTap.
 */
package com.readystatesoftware.osmdroid.mapviewballoons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.List;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlayWithFocus<Item> {
	private final MapView mMapView;
	private LinearLayout mBalloonView;
	private int mBottomOffset = 0;

	public BalloonItemizedOverlay(List<Item> items, Drawable marker, Drawable markerFocused,
			int focusedBackgroundColor, ResourceProxy resourceProxy, MapView mapView) {
		super(items, marker, markerFocused, focusedBackgroundColor, new Taps<Item>(), resourceProxy);
		((Taps<Item>) mOnItemGestureListener).mOverlay = this;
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

	private void showBalloon(final int index, final Item item) {
		if (mBalloonView != null) mMapView.removeView(mBalloonView);
		mBalloonView = new LinearLayout(mMapView.getContext());
		mBalloonView.setOrientation(LinearLayout.VERTICAL);
		mBalloonView.setBackgroundColor(Color.WHITE);
		mBalloonView.setPadding(8, 8, 8, 8);
		for (String line : new String[] { item.mTitle, item.mDescription }) {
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
				ViewGroup.LayoutParams.WRAP_CONTENT, item.mGeoPoint, MapView.LayoutParams.BOTTOM_CENTER,
				0, -mBottomOffset));
	}

	private static class Taps<Item extends OverlayItem> implements ItemizedIconOverlay.OnItemGestureListener<Item> {
		BalloonItemizedOverlay<Item> mOverlay;

		public boolean onItemSingleTapUp(int index, Item item) {
			mOverlay.showBalloon(index, item);
			return true;
		}

		public boolean onItemLongPress(int index, Item item) {
			return false;
		}
	}
}
