/*
 * Builds the tile provider that a MapFragment hands to its map view, chaining a database tile
 * module and a default-tile module over one tile source. Both modules share the same register
 * receiver. They are added in order, so a tile is sought in the databases first and the fragment's
 * default tile fills any gap. aboutToDestroy is the teardown step: it releases each module's
 * resources and empties the module list.
 */
package com.torralor.android.geoquestmobilebase.osmdroid;

import org.osmdroid.tileprovider.IMapTileProviderCallback;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;

/**
 * Tile provider array for DB tiles
 */
public class MapDBTileProvider extends MapTileProviderArray implements IMapTileProviderCallback {
	public MapDBTileProvider(final MapFragment pFragment) {
		// Falls back to the library's default tile source. The database module reads the path from
		// a DbTileSource, so callers normally pass one through the other constructors.
		this(pFragment, TileSourceFactory.DEFAULT_TILE_SOURCE);
	}

	public MapDBTileProvider(final MapFragment pFragment, final ITileSource pTileSource) {
		this(pFragment, new SimpleRegisterReceiver(pFragment.getActivity()), new NetworkAvailabliltyCheck(pFragment.getActivity()), pTileSource);
	}

	public MapDBTileProvider(final MapFragment pFragment, final IRegisterReceiver pRegisterReceiver, final INetworkAvailablityCheck aNetworkAvailablityCheck,
							 final ITileSource pTileSource) {
		super(pTileSource, pRegisterReceiver);

		// The database module opens its tile databases while it is being constructed. Its context
		// is the fragment's activity, so the fragment must be attached at this point.
		final MapTileFileDbProvider fileDBProvider = new MapTileFileDbProvider(pTileSource, pRegisterReceiver, pFragment.getActivity());
		mTileProviderList.add(fileDBProvider);

		// Added after the database module, so it only serves tiles that no database held.
		final MapTileFileDefaultProvider fileDefaultProvider = new MapTileFileDefaultProvider(pFragment, pTileSource, pRegisterReceiver);
		mTileProviderList.add(fileDefaultProvider);
	}

	public void aboutToDestroy() {
		// Only the two known module types have an aboutToDestroy step. Each is called before the
		// list is cleared so that database handles are closed and references released.
		for (final MapTileModuleProviderBase tileProvider : mTileProviderList) {
			if (tileProvider instanceof MapTileFileDbProvider) {
				((MapTileFileDbProvider) tileProvider).aboutToDestroy();
			}
			else if (tileProvider instanceof MapTileFileDefaultProvider) {
				((MapTileFileDefaultProvider) tileProvider).aboutToDestroy();
			}
		}

		mTileProviderList.clear();
	}

	@Override
	public void detach() {
		super.detach();
	}
}
