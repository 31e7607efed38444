/*
 * Stand-in for the Play Store's expansion-file download service and its licence check, which
 * can't be had here. The licence check always refuses, so a download request always ends in
 * STATE_FAILED_UNLICENSED, reported to the client on the main thread. No key is made for it.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloaderService {
	public static final int STATE_IDLE = 1;
	public static final int STATE_FETCHING_URL = 2;
	public static final int STATE_CONNECTING = 3;
	public static final int STATE_DOWNLOADING = 4;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_PAUSED_BY_REQUEST = 7;
	public static final int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 8;
	public static final int STATE_FAILED_UNLICENSED = 15;

	/** Receives the service's state and progress. */
	public interface Client {
		void onDownloadStateChanged(int newState);

		void onDownloadProgress(long overallProgress, long overallTotal, float currentSpeed, long timeRemaining);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Client mClient;
	private int mState = STATE_IDLE;

	private DownloaderService(Client client) {
		mClient = client;
	}

	/** Asks for the app's expansion files: the licence check runs first, and it refuses. */
	public static DownloaderService startDownload(Context context, Client client) {
		final DownloaderService service = new DownloaderService(client);
		service.setState(STATE_FETCHING_URL);
		service.mHandler.post(new Runnable() {
			public void run() {
				service.setState(checkLicence() ? STATE_CONNECTING : STATE_FAILED_UNLICENSED);
			}
		});
		return service;
	}

	/** The licence server can't be reached from here: always refused. */
	private static boolean checkLicence() {
		return false;
	}

	public void requestPauseDownload() {
		if (mState != STATE_FAILED_UNLICENSED) setState(STATE_PAUSED_BY_REQUEST);
	}

	public void requestContinueDownload() {
		if (mState == STATE_PAUSED_BY_REQUEST || mState == STATE_PAUSED_NEED_CELLULAR_PERMISSION) {
			setState(STATE_FETCHING_URL);
			setState(checkLicence() ? STATE_CONNECTING : STATE_FAILED_UNLICENSED);
		}
	}

	public int getState() {
		return mState;
	}

	private void setState(int state) {
		mState = state;
		// The client is called directly on the caller's thread here; the library's service reports
		// through a Messenger.
		mClient.onDownloadStateChanged(state);
	}

	/** A line for the screen that tells the state. */
	public static String getStateText(int state) {
		switch (state) {
		case STATE_FETCHING_URL: return "Looking for resources to download";
		case STATE_CONNECTING: return "Connecting to the download server";
		case STATE_DOWNLOADING: return "Downloading resources";
		case STATE_COMPLETED: return "Download finished";
		case STATE_PAUSED_BY_REQUEST: return "Download paused";
		case STATE_PAUSED_NEED_CELLULAR_PERMISSION: return "Download paused: Wi-Fi is unavailable";
		case STATE_FAILED_UNLICENSED: return "Download failed because you may not have purchased this app";
		default: return "Waiting for download to start";
		}
	}
}
