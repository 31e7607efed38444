/*
 * Supplies this app's settings to TorraLorApplication. Content is asset based, the splash is
 * R.drawable.splash, and the root activity is TourRootActivity. The server, download URL, support
 * e-mail, Flickr key, Facebook id and content provider authority are read from string resources on
 * each call. The single main expansion file is described from integer and string resources.
 */
package com.torralor.android.geoquestmobile;

import android.content.pm.PackageManager;

import com.torralor.android.geoquestmobilebase.xapk.XAPKFile;

/**
 * This app's application class: its content ships in the app's assets, and its deployment values
 * (server, e-mail, keys) are string resources.
 */
public class TourApplication extends TorraLorApplication {

	@Override
	public boolean isContentAssetBased() {
		return true;
	}

	@Override
	public int drawable_droid_splash() {
		return R.drawable.splash;
	}

	@Override
	public String getApplicationVersion() {
		try {
			// The versionName of this app's own package; if the package manager cannot find that
			// package, an empty string is returned.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	protected String projectRootPath() {
		return getString(R.string.project_root_path);
	}

	@Override
	protected String projectServerName() {
		return getString(R.string.project_server_name);
	}

	@Override
	protected String projectDownloadURL() {
		return getString(R.string.project_download_url);
	}

	@Override
	protected String getSupportEmail() {
		return getString(R.string.support_email);
	}

	@Override
	public Class<?> getRootActivity() {
		return TourRootActivity.class;
	}

	@Override
	public String getFlickrApiKey() {
		return getString(R.string.flickr_api_key);
	}

	@Override
	public String fb_AppId() {
		return getString(R.string.fb_app_id);
	}

	@Override
	public String projectContentProviderUriSuffix() {
		return "content://" + getString(R.string.content_provider_authority);
	}

	@Override
	public XAPKFile[] getAPKS() {
		// Exactly one main expansion file: its version comes from an integer resource and its size
		// from a string resource. A size string that is not a decimal number makes Long.parseLong
		// throw NumberFormatException.
		return new XAPKFile[] { new XAPKFile(true, getResources().getInteger(R.integer.main_expansion_version),
				Long.parseLong(getString(R.string.main_expansion_size))) };
	}
}
