/*
 * Each method returns one fixed resource constant from this package's generated R class: a layout,
 * a view id or a string id. No method holds state, reads input or depends on the order in which it
 * is called.
 */
package com.torralor.android.geoquestmobile;

//
// Supplies this application's layout and resource ids to the base downloader activity
//
public class XAPKDownloaderActivity extends com.torralor.android.geoquestmobilebase.xapk.XAPKDownloaderActivity
{

	/**
	 * The layout handed back here is xapk_download, so the method name and the layout file name do
	 * not match.
	 */
	protected int layout_main()
	{
		return R.layout.xapk_download;
	}

	protected int id_splash_background()
	{
		return R.id.splash_background;
	}

	protected int id_downloaderDashboard()
	{
		return R.id.downloaderDashboard;
	}

	protected int id_progressBar()
	{
		return R.id.progressBar;
	}

	protected int id_statusText()
	{
		return R.id.statusText;
	}

	protected int id_progressAsPercentage()
	{
		return R.id.progressAsPercentage;
	}

	protected int id_progressAsFraction()
	{
		return R.id.progressAsFraction;
	}

	protected int id_progressAverageSpeed()
	{
		return R.id.progressAverageSpeed;
	}

	protected int id_progressTimeRemaining()
	{
		return R.id.progressTimeRemaining;
	}

	protected int id_approveCellular()
	{
		return R.id.approveCellular;
	}

	protected int id_pauseButton()
	{
		return R.id.pauseButton;
	}

	protected int id_resumeOverCellular()
	{
		return R.id.resumeOverCellular;
	}

	protected int id_wifiSettingsButton()
	{
		return R.id.wifiSettingsButton;
	}

	/**
	 * The string ids from here to the end supply the text resources: transfer speed, time
	 * remaining, and the labels for verifying, pausing, resuming, cancelling and validation
	 * results.
	 */
	protected int string_kilobytes_per_second()
	{
		return R.string.kilobytes_per_second;
	}

	protected int string_time_remaining()
	{
		return R.string.time_remaining;
	}

	protected int string_text_verifying_download()
	{
		return R.string.text_verifying_download;
	}

	protected int string_text_button_resume()
	{
		return R.string.text_button_resume;
	}

	protected int string_text_button_pause()
	{
		return R.string.text_button_pause;
	}

	protected int string_text_button_cancel_verify()
	{
		return R.string.text_button_cancel_verify;
	}

	protected int string_text_validation_complete()
	{
		return R.string.text_validation_complete;
	}

	protected int string_text_validation_failed()
	{
		return R.string.text_validation_failed;
	}
}
