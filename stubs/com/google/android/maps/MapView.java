/*
 * Stand-in for the Google Maps API v1 (com.google.android.maps), a renderer that no registry
 * serves. It keeps the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects GeoPoints to pixels (Web Mercator) around its centre and zoom, draws its overlays and
 * passes taps to them. Children with MapView.LayoutParams stand bottom-centred on their point.
 */
public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private boolean mSatellite = false;
	private boolean mStreetView = true;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	/** Converts between GeoPoints and this view's pixels. */
	public class Projection {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) out = new Point();
			double[] c = world(mCenter);
			double[] p = world(in);
			out.x = (int) Math.round(p[0] - c[0] + getWidth() / 2.0);
			out.y = (int) Math.round(p[1] - c[1] + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double[] c = world(mCenter);
			double size = 256.0 * (1 << mZoom);
			double wx = c[0] + x - getWidth() / 2.0;
			double wy = c[1] + y - getHeight() / 2.0;
			double lon = wx / size * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
		}

		private double[] world(GeoPoint p) {
			double size = 256.0 * (1 << mZoom);
			double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
			double x = (p.getLongitudeE6() / 1e6 + 180.0) / 360.0 * size;
			double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
			return new double[] { x, y };
		}
	}

	/** Places a child view at a point of the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int bottomOffset;

		public LayoutParams(int width, int height, GeoPoint point, int bottomOffset) {
			super(width, height);
			this.point = point;
			this.bottomOffset = bottomOffset;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return new Projection();
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	/**
	 * In this stub the call does nothing, unlike the Maps API, which shows zoom buttons on the
	 * map.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	public void setStreetView(boolean on) {
		mStreetView = on;
	}

	public boolean isStreetView() {
		return mStreetView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Whether or not satellite is set, this stub fills the view with one flat colour, where
		// the Maps API draws map tiles.
		canvas.drawColor(mSatellite ? Color.rgb(40, 60, 40) : Color.rgb(235, 230, 220));
		for (Overlay o : new ArrayList<Overlay>(mOverlays)) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(p, this)) return true;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = 0, y = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = getProjection().toPixels(lp.point, null);
				x = p.x - child.getMeasuredWidth() / 2;
				y = p.y - lp.bottomOffset;
			}
			child.layout(x, y - child.getMeasuredHeight(), x + child.getMeasuredWidth(), y);
		}
	}
}
