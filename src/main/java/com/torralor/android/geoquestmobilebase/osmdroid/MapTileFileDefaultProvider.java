/*
 * Fallback tile module that answers every tile request with the fragment's default tile bitmap,
 * used behind the database module in MapDBTileProvider. It holds the owning fragment to reach its
 * resource proxy and the tile source to report a zoom range. aboutToDestroy drops both references,
 * after which its loader returns null for every request.
 */
package com.torralor.android.geoquestmobilebase.osmdroid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * A Drawable tile provider for default tiles
 */
public class MapTileFileDefaultProvider extends MapTileFileStorageProviderBase {
	public static final int NUMBER_OF_TILE_FILESYSTEM_THREADS = 8;
	public static final int TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE = 40;

	// ===========================================================
	// Fields
	// ===========================================================

	private MapFragment mFragment;
	private ITileSource mTileSource;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MapTileFileDefaultProvider(final MapFragment pFragment, final ITileSource pTileSource, final IRegisterReceiver pRegisterReceiver) {
		super(pRegisterReceiver, NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		mFragment = pFragment;
		mTileSource = pTileSource;
	}

	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	protected String getName() {
		return "File Default Provider";
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected String getThreadGroupName() {
		return "default";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader();
	}

	@Override
	public int getMinimumZoomLevel() {
		return mTileSource != null ? mTileSource.getMinimumZoomLevel() : Integer.MAX_VALUE;
	}

	@Override
	public int getMaximumZoomLevel() {
		return mTileSource != null ? mTileSource.getMaximumZoomLevel() : Integer.MIN_VALUE;
	}

	/**
	 * Served tiles come from app resources, not storage, so mounting changes need no rescan.
	 */
	@Override
	protected void onMediaMounted() {
		// no action needed
	}

	@Override
	protected void onMediaUnmounted() {
		// no action needed
	}

	@Override
	public void setTileSource(final ITileSource pTileSource) {
		mTileSource = pTileSource;
	}

	/**
	 * Releases the fragment so the provider no longer refers to it after the view is destroyed.
	 */
	public void aboutToDestroy() {
		mFragment = null;
		mTileSource = null;
	}


	@Override
	public void detach() {
		super.detach();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	/**
	 * Tile loader that supplies the default tile bitmap for every requested tile.
	 */
	private class TileLoader extends MapTileModuleProviderBase.TileLoader {
		@Override
		public Drawable loadTile(MapTileRequestState aState) {
			// A null source means aboutToDestroy has run, so no tile is produced.
			if (mTileSource == null) {
				return null;
			}

			// Decodes the bitmap again on every request. The result is only as good as the proxy's
			// getDefaultTileBitmap, which yields null when the "defaultmaptile" drawable cannot be
			// resolved.
			Bitmap btmap = mFragment.getResourceProxy().getDefaultTileBitmap();
			Drawable ret = new BitmapDrawable(btmap);

			return ret;
		}
	}
}
