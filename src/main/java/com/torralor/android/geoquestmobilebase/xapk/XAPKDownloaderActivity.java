/*
 * Makes sure the expansion files are usable before the app runs. onCreate binds the views from
 * subclass-supplied ids and wires three buttons. If the files are already delivered, it checks
 * every zip entry's CRC on a background task and finishes on success. Otherwise it starts
 * DownloaderService with itself as the client, and onDownloadStateChanged and onDownloadProgress
 * then drive the dashboard. mService being null is what tells the pause button which of the two
 * modes is active.
 */
package com.torralor.android.geoquestmobilebase.xapk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.torralor.android.geoquestmobilebase.TorraLorApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Gets the app's expansion files. With the files delivered it checks every zip entry against its
 * CRC and finishes; without them it asks the store's download service for them and shows its
 * state, with pause/resume, the cellular approval and the Wi-Fi settings button.
 */
public abstract class XAPKDownloaderActivity extends Activity implements DownloaderService.Client {

	/**
	 * Resource ids come from the subclass, so the subclass must provide every id named here in the
	 * layout returned by layout_main().
	 */
	protected abstract int layout_main();
	protected abstract int id_splash_background();
	protected abstract int id_downloaderDashboard();
	protected abstract int id_progressBar();
	protected abstract int id_statusText();
	protected abstract int id_progressAsPercentage();
	protected abstract int id_progressAsFraction();
	protected abstract int id_progressAverageSpeed();
	protected abstract int id_progressTimeRemaining();
	protected abstract int id_approveCellular();
	protected abstract int id_pauseButton();
	protected abstract int id_resumeOverCellular();
	protected abstract int id_wifiSettingsButton();
	protected abstract int string_kilobytes_per_second();
	protected abstract int string_time_remaining();
	protected abstract int string_text_verifying_download();
	protected abstract int string_text_button_resume();
	protected abstract int string_text_button_pause();
	protected abstract int string_text_button_cancel_verify();
	protected abstract int string_text_validation_complete();
	protected abstract int string_text_validation_failed();

	private ProgressBar mProgressBar;
	private TextView mStatusText;
	private TextView mProgressPercent;
	private TextView mProgressFraction;
	private TextView mAverageSpeed;
	private TextView mTimeRemaining;
	private View mDashboard;
	private View mCellMessage;
	private Button mPauseButton;
	/**
	 * Stays null in validation mode, where the pause button instead cancels the check.
	 */
	private DownloaderService mService;
	/**
	 * Updated by onDownloadStateChanged; it decides whether the pause button resumes or pauses.
	 */
	private boolean mStatePaused = false;
	/**
	 * Set only by the pause button and polled by the validation task before each entry, so
	 * cancelling stops the task at the next entry.
	 */
	private boolean mCancelValidation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout_main());
		mProgressBar = (ProgressBar) findViewById(id_progressBar());
		mStatusText = (TextView) findViewById(id_statusText());
		mProgressPercent = (TextView) findViewById(id_progressAsPercentage());
		mProgressFraction = (TextView) findViewById(id_progressAsFraction());
		mAverageSpeed = (TextView) findViewById(id_progressAverageSpeed());
		mTimeRemaining = (TextView) findViewById(id_progressTimeRemaining());
		mDashboard = findViewById(id_downloaderDashboard());
		mCellMessage = findViewById(id_approveCellular());
		mPauseButton = (Button) findViewById(id_pauseButton());

		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// No service means validation is running, so the button acts as cancel; otherwise
				// it toggles between pause and resume according to the last reported state.
				if (mService == null) {
					mCancelValidation = true;
				} else if (mStatePaused) {
					mService.requestContinueDownload();
				} else {
					mService.requestPauseDownload();
				}
			}
		});
		findViewById(id_wifiSettingsButton()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		findViewById(id_resumeOverCellular()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The approval prompt is hidden either way; the download resumes only when a
				// service exists.
				mCellMessage.setVisibility(View.GONE);
				if (mService != null) mService.requestContinueDownload();
			}
		});

		// Picks the mode: delivered files are verified, and otherwise the download service is
		// started.
		if (XAPKContentUtilities.expansionFilesDelivered(this)) {
			validateXAPKZipFiles();
		} else {
			// Passing this activity as client routes the service's state and progress callbacks to
			// the methods below.
			mService = DownloaderService.startDownload(this, this);
		}
	}

	/** Reads every entry of the delivered files and compares it with its CRC. */
	void validateXAPKZipFiles() {
		new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected void onPreExecute() {
				mDashboard.setVisibility(View.VISIBLE);
				mCellMessage.setVisibility(View.GONE);
				mStatusText.setText(string_text_verifying_download());
				mPauseButton.setText(string_text_button_cancel_verify());
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				TorraLorApplication app = (TorraLorApplication) getApplicationContext();
				// One 8 KB buffer is reused for every entry of every file.
				byte[] buf = new byte[8192];
				for (XAPKFile xf : app.getAPKS()) {
					// The file name is derived from each XAPKFile's main flag and version, as
					// listed by getAPKS.
					String name = Helpers.getExpansionAPKFileName(XAPKDownloaderActivity.this, xf.mIsMain, xf.mFileVersion);
					try {
						ZipFile zip = new ZipFile(new File(Helpers.getSaveFilePath(XAPKDownloaderActivity.this), name));
						// The progress counters start from zero for each file, so with two files
						// the bar restarts for the second.
						int total = zip.size(), done = 0;
						for (ZipEntry entry : Collections.list(zip.entries())) {
							// Cancellation is checked between entries, so a large entry is read to
							// the end first.
							if (mCancelValidation) return false;
							CRC32 crc = new CRC32();
							InputStream in = zip.getInputStream(entry);
							int n;
							while ((n = in.read(buf)) > 0) crc.update(buf, 0, n);
							in.close();
							// Directory entries are read but not compared; any other entry whose
							// CRC differs fails the whole validation at once.
							if (!entry.isDirectory() && crc.getValue() != entry.getCrc()) return false;
							// After 3 of 12 entries, for example, this publishes (3, 12).
							publishProgress(++done, total);
						}
						zip.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mProgressBar.setMax(values[1]);
				mProgressBar.setProgress(values[0]);
				// Integer percent: 3 of 12 gives 3*100/12 = 25%. Math.max keeps a zero total from
				// dividing by zero.
				mProgressPercent.setText(values[0] * 100 / Math.max(1, values[1]) + "%");
				mProgressFraction.setText(values[0] + "/" + values[1]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					mStatusText.setText(string_text_validation_complete());
					// The activity finishes only on success; after a failure it stays open showing
					// the failure text.
					finish();
				} else {
					mStatusText.setText(string_text_validation_failed());
				}
			}
		}.execute();
	}

	public void onDownloadStateChanged(int newState) {
		mStatusText.setText(DownloaderService.getStateText(newState));
		// Both a requested pause and a wait for cellular approval count as paused, so the button
		// then offers resume.
		mStatePaused = newState == DownloaderService.STATE_PAUSED_BY_REQUEST
				|| newState == DownloaderService.STATE_PAUSED_NEED_CELLULAR_PERMISSION;
		mCellMessage.setVisibility(newState == DownloaderService.STATE_PAUSED_NEED_CELLULAR_PERMISSION ? View.VISIBLE : View.GONE);
		mPauseButton.setText(mStatePaused ? string_text_button_resume() : string_text_button_pause());
		// The dashboard is hidden only in the unlicensed failure state.
		mDashboard.setVisibility(newState == DownloaderService.STATE_FAILED_UNLICENSED ? View.GONE : View.VISIBLE);
	}

	public void onDownloadProgress(long overallProgress, long overallTotal, float currentSpeed, long timeRemaining) {
		mAverageSpeed.setText(getString(string_kilobytes_per_second(), String.format("%.2f", currentSpeed)));
		// Integer division by 1000; for example, 65400 gives 65.
		mTimeRemaining.setText(getString(string_time_remaining(), String.valueOf(timeRemaining / 1000)));
		// Both values are divided by 256 (shifted right by 8), so byte counts beyond
		// Integer.MAX_VALUE still fit the bar's int range; 1,000,000 bytes becomes 3906.
		mProgressBar.setMax((int) (overallTotal >> 8));
		mProgressBar.setProgress((int) (overallProgress >> 8));
		// Computed from the unshifted long values; for example, 250,000 of 1,000,000 gives 25%.
		mProgressPercent.setText(overallProgress * 100 / Math.max(1, overallTotal) + "%");
		mProgressFraction.setText(overallProgress + "/" + overallTotal);
	}
}
