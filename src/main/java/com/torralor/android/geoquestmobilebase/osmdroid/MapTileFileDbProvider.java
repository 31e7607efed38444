/*
 * Serves map tiles from SQLite databases found in the directory named by a DbTileSource.
 * findDbFiles opens every ".sql" or ".sqlite" file there into a shared list, at construction and
 * again when media is mounted or unmounted. Loader threads call fileFromDb, which looks each tile
 * up by a packed 64-bit key in the "tiles" table of each database in turn. aboutToDestroy closes
 * the databases and clears the source, after which loaders return null. The three methods that
 * touch the list are synchronized on the provider.
 */
package com.torralor.android.geoquestmobilebase.osmdroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.torralor.android.geoquestmobilebase.ContentUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapTileFileDbProvider extends MapTileFileStorageProviderBase {
	public static final int NUMBER_OF_TILE_FILESYSTEM_THREADS = 8;
	public static final int TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE = 40;

	private static final Logger logger = LoggerFactory.getLogger(MapTileFileDbProvider.class);
	/**
	 * Guarded by the provider's monitor, so no lookup ever iterates the list while it is filled or
	 * closed.
	 */
	private final ArrayList<SQLiteDatabase> mDbFiles = new ArrayList<SQLiteDatabase>();

	// ===========================================================
	// Fields
	// ===========================================================

	private ITileSource mTileSource;
	private Context mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MapTileFileDbProvider(final ITileSource pTileSource, final IRegisterReceiver pRegisterReceiver, Context context) {
		super(pRegisterReceiver, NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		mTileSource = pTileSource;
		mContext = context;
		findDbFiles();
	}

	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	protected String getName() {
		return "File Db Provider";
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected String getThreadGroupName() {
		return "filedb";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader();
	}

	/**
	 * With no source, the minimum is above the maximum, an empty range in which no zoom level
	 * qualifies.
	 */
	@Override
	public int getMinimumZoomLevel() {
		return mTileSource != null ? mTileSource.getMinimumZoomLevel() : Integer.MAX_VALUE;
	}

	@Override
	public int getMaximumZoomLevel() {
		return mTileSource != null ? mTileSource.getMaximumZoomLevel() : Integer.MIN_VALUE;
	}

	/**
	 * Media changes trigger a fresh scan, because database files may have become reachable or
	 * unreachable.
	 */
	@Override
	protected void onMediaMounted() {
		findDbFiles();
	}

	@Override
	protected void onMediaUnmounted() {
		findDbFiles();
	}

	@Override
	public void setTileSource(final ITileSource pTileSource) {
		mTileSource = pTileSource;
	}

	/**
	 * Requires the current tile source to be a DbTileSource, since its path is the directory that
	 * gets scanned.
	 */
	private synchronized void findDbFiles() {
		assert (mTileSource instanceof DbTileSource);
		String contentPath = ((DbTileSource)mTileSource).getDatabasePath();
		ArrayList<String> suffixes = new ArrayList<String>();
		suffixes.add(".sql");
		suffixes.add(".sqlite");
		// Only these two suffixes are picked up. The returned names are relative to contentPath,
		// which is why they are joined with "/".
		String[] sqlPaths = ContentUtilities.GetFilesOfTypeInDirectory(mContext, contentPath, suffixes);
		for (int index = 0; index < sqlPaths.length; index++) {
			String assetPath = contentPath + "/" + sqlPaths[index];
			String dbPath = ContentUtilities.dataPathFromAssetPath(mContext, assetPath);
			// Entries whose data path comes back null or empty are skipped, so the list can hold
			// fewer databases than files found.
			if (dbPath != null && dbPath.length() > 0) {
				File dbFile = new File(dbPath);
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				mDbFiles.add(db);
			}
		}
	}

	/**
	 * Packs zoom into the top 8 bits, x into the next 28 and y into the low 28. For zoom 3, x 5, y
	 * 2: (3<<56) | (5<<28) | 2 = 216172782113783808 + 1342177280 + 2 = 216172783455961090. Larger
	 * values are truncated by the masks.
	 */
	long getTileKey(MapTile aTile) {
		long zoom = (((long) aTile.getZoomLevel()) & 0xff) << 56;
		long x = (((long) aTile.getX()) & 0x0fffffff) << 28;
		long y = (((long) aTile.getY()) & 0x0fffffff) << 0;
		long key = zoom | x | y;

		return key;
	}

	/**
	 * Returns the image blob from the first database, in list order, that has a row for the tile's
	 * key. Returns null if no database has one, or if any query throws; that error is only logged.
	 */
	private synchronized InputStream fileFromDb(final MapTile aTile){
		InputStream ret = null;

		try {
			for(SQLiteDatabase dbFile : mDbFiles) {
				String[] image = new String[]{"image"};
				long index = getTileKey(aTile);
				Cursor cur = dbFile.query("tiles", image, "tilekey = " + index, null, null, null, null);
				// Only the first matching row is used if a key occurs more than once.
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					ret = new ByteArrayInputStream(cur.getBlob(0));
				}
				cur.close();
				if (ret != null) {
					return ret;
				}
			}
		}
		catch(Throwable e) {
			logger.warn("Error getting db stream: " + aTile, e);
		}
		return null;
	}

	/**
	 * Shares the monitor with fileFromDb, so closing never happens during a lookup. Clearing the
	 * source makes later loadTile calls return null at once.
	 */
	public synchronized void aboutToDestroy() {
		for(SQLiteDatabase dbFile : mDbFiles) {
			dbFile.close();
		}
		mDbFiles.clear();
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
	 * Loads tiles from the opened tile databases.
	 */
	private class TileLoader extends MapTileModuleProviderBase.TileLoader {
		@Override
		public Drawable loadTile(final MapTileRequestState aState) {
			// Null once aboutToDestroy has run, so late requests after teardown do nothing.
			if (mTileSource == null) {
				return null;
			}

			final MapTile aTile = aState.getMapTile();

			// if there's no sdcard then don't do anything
			if (!getSdCardAvailable()) {
				return null;
			}

			InputStream fileInputStream = null;
			Drawable ret = null;

			try {
				fileInputStream = fileFromDb(aTile);

				if (fileInputStream != null) {
					ret = mTileSource.getDrawable(fileInputStream);
				}
			} catch (final Throwable e) {
				logger.error("Error loading tile", e);
			} finally {
				// The stream is closed whether decoding succeeded or threw; a decoding failure is
				// logged and null is returned.
				if (fileInputStream != null) {
					StreamUtils.closeStream(fileInputStream);
				}
			}
			return ret;
		}
	}
}
