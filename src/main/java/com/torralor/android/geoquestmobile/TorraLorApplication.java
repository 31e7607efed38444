/*
 * Maps each screen type the base application asks for to a concrete class in this package.
 * Activity getters return Class objects, and fragment getters build a fragment from the tour
 * location's content path. The remaining getters return ids for the global settings raw resource,
 * the alert icon, the alert message strings and the GPS and triggering preference keys. The class
 * is abstract, so it is never instantiated on its own.
 */
package com.torralor.android.geoquestmobile;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.torralor.android.geoquestmobile.flickr.ImageListViewActivity;
import com.torralor.android.geoquestmobile.flickr.ViewImageActivity;
import com.torralor.android.geoquestmobilebase.LocationContent;

public abstract class TorraLorApplication extends
		com.torralor.android.geoquestmobilebase.TorraLorApplication {

	@Override
	public Class<?> getDataFeedActivity() {
		return DataFeedActivity.class;
	}

	@Override
	public Class<?> getFacebookActivity() {
		return FacebookActivity.class;
	}

	@Override
	public Class<?> getGalleryActivity() {
		return GalleryActivity.class;
	}

	@Override
	public Class<?> getFlickrGalleryActivity() {
		// The two Flickr hooks return activities from the flickr subpackage, whose class names
		// differ from the hook names.
		return ImageListViewActivity.class;
	}

	@Override
	public Class<?> getFlickrViewImageActivity() {
		return ViewImageActivity.class;
	}

	@Override
	public Class<?> getLandingPageActivity() {
		return LandingPageActivity.class;
	}

	@Override
	public Class<?> getMapActivity() {
		return MapActivity.class;
	}

	@Override
	public Class<?> getMovieActivity() {
		return MovieActivity.class;
	}

	@Override
	public Class<?> getSettingsActivity() {
		return SettingsActivity.class;
	}

	@Override
	public Class<?> getTwitterActivity() {
		return TwitterActivity.class;
	}

	@Override
	public Class<?> getWebPageActivity() {
		return WebPageActivity.class;
	}

	@Override
	public Class<?> getAudioPlayerActivity() {
		return AudioPlayerActivity.class;
	}

	@Override
	public Class<?> getEmailSupportActivity() {
		return EmailSupportActivity.class;
	}

	@Override
	public Class<?> getPlayListActivity() {
		return PlayListActivity.class;
	}

	@Override
	public Class<?> getMapKitActivity() {
		return MapKitActivity.class;
	}

	@Override
	public Class<?> getAdvertisementActivity() {
		return AdvertisementActivity.class;
	}

	@Override
	public Fragment getGalleryFragment(Context context, LocationContent tourLocation) {
		return GalleryFragment.newInstance(tourLocation.getContentPath());
	}

	/**
	 * Keypad screens use KeyPadActivity, which reads contentPath from its intent extras.
	 */
	@Override
	public Class<?> getKeyPadActivity() {
		return KeyPadActivity.class;
	}

	@Override
	public Class<?> getOSMMapActivity() {
		return OSMMapActivity.class;
	}

	@Override
	public Class<?> getMultiLocationActivity() {
		// The multi-location hook maps to the tab bar activity.
		return MultiLocationTabBarActivity.class;
	}

	@Override
	public Class<?> getXAPKDownloaderActivity() {
		return XAPKDownloaderActivity.class;
	}

	@Override
	public Fragment getWebPageFragment(Context context, LocationContent tourLocation) {
		// Uses newInstanceWithContentPath rather than newInstance, the only factory here with a
		// different name.
		return WebPageFragment.newInstanceWithContentPath(tourLocation.getContentPath());
	}

	@Override
	public Fragment getMapFragment(Context context, LocationContent tourLocation) {
		return MapFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getMapKitFragment(Context context, LocationContent tourLocation) {
		return MapKitFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getLandingPageFragment(Context context, LocationContent tourLocation) {
		// Calls LandingPageFragment's package-private factory, which is reachable because both
		// classes share this package.
		return LandingPageFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getDataFeedFragment(Context context, LocationContent tourLocation) {
		return DataFeedFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getTwitterFragment(Context context, LocationContent tourLocation) {
		return TwitterFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getFacebookFragment(Context context, LocationContent tourLocation) {
		return FacebookFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getPlayListFragment(Context context, LocationContent tourLocation) {
		return PlayListFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getAudioPlayerFragment(Context context, LocationContent tourLocation) {
		return AudioPlayerFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getKeyPadFragment(Context context, LocationContent tourLocation) {
		return KeyPadFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getOSMMapFragment(Context context, LocationContent tourLocation) {
		return OSMMapFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public Fragment getAdvertisementFragment(Context context, LocationContent tourLocation) {
		return AdvertisementFragment.newInstance(tourLocation.getContentPath());
	}

	@Override
	public int raw_globalsettings(){
		// Raw resources are packaged uncompiled and are opened as byte streams through
		// Resources.openRawResource.
		return R.raw.globalsettings;
	}
	
	@Override
	public int drawable_alert_dialog_icon() {
		return R.drawable.alert_dialog_icon;
	}

	/**
	 * The alert getters below return string resource ids; the message texts live in the app's
	 * string resources.
	 */
	@Override
	public int string_storage_not_writable_message(){
		return R.string.storage_not_writable_message;
	}
	@Override
	public int string_content_not_found_alert() {
		return R.string.content_not_found_alert;
	}
	@Override 
	public int string_no_content_alert() {
		return R.string.no_content_alert;
	}	
	@Override
	public int string_no_content_alert_small() {
		return R.string.no_content_alert_small;
	}
	@Override 
	public int string_network_not_found_alert(){
		return R.string.network_not_found_alert;
	}
	@Override 
	public int string_wifi_not_found_alert(){
		return R.string.wifi_not_found_alert;
	}
	@Override
	public int string_no_card_alert(){
		return R.string.no_card_alert;
	}
	
	@Override
	public int string_update_content_alert(){
		return R.string.update_content_alert;
	}
	
	@Override
	public int string_gps_preference_key(){
		return R.string.gps_preference_key;
	}

	/**
	 * Returns the same resource as MapKitActivity's triggering key hook, so both refer to one
	 * preference.
	 */
	@Override
	public int string_triggering_preference_key(){
		return R.string.triggering_preference_key;

	}
	
}
