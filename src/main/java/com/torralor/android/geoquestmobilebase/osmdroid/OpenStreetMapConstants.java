package com.torralor.android.geoquestmobilebase.osmdroid;

/**
 * Constants shared by the OSM map classes; none are needed yet.
 */
public interface OpenStreetMapConstants {
}
