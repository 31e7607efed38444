/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** Pins drawn with one marker; a tap on a pin calls onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre stands on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items from createItem. */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) mItems.add(createItem(i));
	}

	public Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here; the library draws each marker's shadow in it.
		if (shadow) return;
		for (Item item : mItems) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Point t = mapView.getProjection().toPixels(tapped, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(mItems.get(i).getPoint(), null);
			Rect r = new Rect(mDefaultMarker.getBounds());
			r.offset(p.x, p.y);
			r.inset(-2, -2);
			if (r.contains(t.x, t.y)) return onTap(i);
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
