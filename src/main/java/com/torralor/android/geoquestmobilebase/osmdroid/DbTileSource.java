/*
 * Describes a 256-pixel PNG tile source whose tiles live in local databases, and carries the
 * directory path that the database tile provider searches for database files.
 */
package com.torralor.android.geoquestmobilebase.osmdroid;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

/**
 * DbTileSource extends the BitmapTileSourceBase to provide access to local Tile Databases
 */
public class DbTileSource extends BitmapTileSourceBase {
	private String mDBPath;

	public DbTileSource(String pDatabasePath, final int aZoomMinLevel, final int aZoomMaxLevel) {
		// Tiles are 256 pixels square and use the ".png" suffix; the zoom range comes from the
		// caller.
		super("DbTiles", ResourceProxy.string.cyclemap, aZoomMinLevel, aZoomMaxLevel, 256, ".png");
		mDBPath = pDatabasePath;
	}

	public String getDatabasePath() {
		return mDBPath;
	}
}
