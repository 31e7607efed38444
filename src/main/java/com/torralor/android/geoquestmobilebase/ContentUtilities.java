/*
 * Resolves and reads game content from one of three stores, picked by the same test in most
 * methods: the APK assets when the application reports asset-based content, else the expansion zip
 * when expansion files are delivered, else files under the project root on external storage. Paths
 * under /Images/ are read from assets whichever store is active. A server plist is fetched into
 * static fields until a positive version is read. The download URL, the padded download size, the
 * upgrade-info URL and the current-content check are all derived from that dictionary. Storage
 * checks and two dialogs that finish the activity support the download flow.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.torralor.android.geoquestmobilebase.plist.Plist;
import com.torralor.android.geoquestmobilebase.plist.XmlParseException;
import com.torralor.android.geoquestmobilebase.xapk.XAPKContentUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentUtilities {
	/**
	 * Must be assigned before any asset-based call, since every asset branch below reads through
	 * it.
	 */
	public static AssetManager assetManager = null;

	/**
	 * Zero or below means the server version is not known yet; updateServerVersion only contacts
	 * the server while this stays so.
	 */
	public static float serverVersion = -1f;
	/**
	 * Dictionary from the last server fetch attempt, or null when that fetch or its parse failed;
	 * each attempt replaces it, failed ones included.
	 */
	public static Map<String, Object> serverVersionDict;

	/**
	 * Lists the files under subpath whose extension is in fileExtensions, in whichever store is
	 * active.
	 */
	public static String[] GetFilesOfTypeInDirectory(Context contextIn,
			String subpath, ArrayList<String> fileExtensions) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		if (application.isContentAssetBased()) {
			return AssetUtilities.getFilesOfTypeInDirectory(assetManager,
					subpath, fileExtensions);
		} else {
			// check for XAPK
			if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
				return XAPKContentUtilities.getFilesOfTypeInDirectory(
						contextIn, subpath, fileExtensions);
			} else {
				// normal file path
				String sd = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// The pieces are joined with no separator added, so with root "/Proj" subpath must
				// be like "/Tours" to give "<sd>/Proj/Tours".
				String fPath = sd + application.projectRootPath() + subpath;
				return DirectoryUtilities.getFilesOfTypeInDirectory(fPath,
						fileExtensions);
			}
		}
	}

	/**
	 * Returns null for a null path, and for an empty path when reading external storage; otherwise
	 * the result comes from the chosen store's decoder.
	 */
	public static Bitmap getBitmapFromContentPath(Context contextIn, String path) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		Bitmap bm = null;

		if (path != null) {
			// image references under /Images/ are always read from assets
			if (path.contains("/Images/")) {
				// keep only the part of the path starting at Images/
				int index = path.indexOf("/Images/");
				// For "Tour/Images/Cover.PNG" the index is 4, substring(5) gives
				// "Images/Cover.PNG", and lower-casing gives "images/cover.png".
				path = path.substring(index + 1);
				// asset image files are stored in lower case
				path = path.toLowerCase();
				return AssetUtilities.getBitmapFromContentPath(assetManager,
						path);
			} else if (application.isContentAssetBased()) {
				return AssetUtilities.getBitmapFromContentPath(assetManager,
						path);
			} else {
				// check for XAPK
				if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
					return XAPKContentUtilities.getBitmapFromContentPath(
							contextIn, path);
				} else {
					// normal file path
					if (path.length() > 0) {
						String sd = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
						String absPath = sd + application.projectRootPath()
								+ path;
						return BitmapFactory.decodeFile(absPath);
					}
				}
			}
		}

		return bm;
	}

	public static String absoluteFilePath(Context contextIn, String fileName) {
		String absFileName = null;

		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		if (application.isContentAssetBased()) {
			absFileName = "file:///android_asset/" + fileName;
		} else {
			// check for XAPK
			if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
				absFileName = fileName;
			} else {
				// normal file path
				String sd = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				absFileName = sd + application.projectRootPath() + fileName;
			}
		}

		return absFileName;
	}

	public static String absoluteFileURL(Context contextIn, String fileName) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();

		String absFileName = absoluteFilePath(contextIn, fileName);

		// Asset URLs are returned as they are; the other two forms get the content provider
		// prefix, so an expansion entry name becomes prefix + "/" + name.
		if (!application.isContentAssetBased()) {
			// use our content provider magic
			absFileName = application.projectContentProviderUriSuffix() + "/"
					+ absFileName;
		}

		return absFileName;
	}

	public static boolean fileExists(Context contextIn, String fileName) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		boolean fileExists = false;
		if (application.isContentAssetBased()) {
			fileExists = AssetUtilities.fileExists(assetManager, fileName);
		} else {
			// check for XAPK
			if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
				return XAPKContentUtilities.fileExists(contextIn, fileName);
			} else {
				// normal file path
				String sd = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String absFileName = sd + application.projectRootPath()
						+ fileName;
				File file = new File(absFileName);
				fileExists = file.exists();
			}
		}
		return fileExists;
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset through
	 * ByteArrayOutputStream.toString(). It returns "" when the expansion file is unavailable or an
	 * IOException occurs, so a missing file and an empty file give the same result.
	 */
	public static String textFromFile(Context contextIn, String fileName) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		String textContent = "";

		InputStream instream = null;
		try {
			if (application.isContentAssetBased()) {
				instream = assetManager.open(fileName);
			} else {
				// check for XAPK
				if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
					ZipResourceFile expansionFile = XAPKContentUtilities
							.getExpansionFile(contextIn);
					if (expansionFile != null) {
						instream = expansionFile.getInputStream(fileName);
					}
				} else {
					String sd = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					String filePath = sd + application.projectRootPath()
							+ fileName;
					instream = new FileInputStream(new File(filePath));
				}
			}

			if (instream != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte buf[] = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = instream.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				baos.close();
				instream.close();

				textContent = baos.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return textContent;
	}

	/**
	 * Always returns the external-storage path, whether or not the copy succeeded. An existing
	 * file at that path is returned without being replaced or compared with its source.
	 */
	public static String dataPathFromAssetPath(Context contextIn, String assetPath) {
		// will return equivalent path in unzipped data (minus asset prefix)
		// will also copy the file to this path if it doesn't exist

		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		String sd = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The target lies on external storage even for asset-based content, which gives asset
		// content a real file path.
		String filePath = sd + application.projectRootPath() + assetPath;
		File file = new File(filePath);
		if (!file.exists()) {
			// make missing directories
			file.getParentFile().mkdirs();

			// unpack from its asset file to our data filesystem
			InputStream instream = null;
			try {
				if (application.isContentAssetBased()) {
					instream = assetManager.open(assetPath);
				} else {
					// check for XAPK
					if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
						ZipResourceFile expansionFile = XAPKContentUtilities
								.getExpansionFile(contextIn);
						if (expansionFile != null) {
							instream = expansionFile.getInputStream(assetPath);
						}
					} else {
						// PROBLEM
						assert (false);
					}
				}

				// When no source stream was found no file is written, so a later call tries the
				// copy again.
				if (instream != null) {
					OutputStream outstream = new FileOutputStream(file);

					byte buf[] = new byte[1024];
					int len;
					while ((len = instream.read(buf)) != -1) {
						outstream.write(buf, 0, len);
					}
					outstream.flush();
					outstream.close();
					instream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// a part copy is not kept, so the next call copies again
				file.delete();
			}
		}
		return filePath;
	}

	/**
	 * Returns the parsed root cast to a HashMap, or null when the parse throws or the source is
	 * missing. The external-storage branch hands Plist.load a path instead of a stream.
	 */
	static HashMap<String, Object> plistFromFile(Context contextIn, String fileName) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		HashMap<String, Object> plist = null;
		try {
			if (application.isContentAssetBased()) {
				InputStream is = assetManager.open(fileName);
				if (is != null) {
					Object o = Plist.load(is);
					plist = (HashMap<String, Object>) o;
				}
			} else {
				// check for XAPK
				if (XAPKContentUtilities.expansionFilesDelivered(contextIn)) {
					ZipResourceFile expansionFile = XAPKContentUtilities
							.getExpansionFile(contextIn);
					if (expansionFile != null) {
						InputStream is = expansionFile
								.getInputStream(fileName);
						if (is != null) {
							BufferedInputStream bis = new BufferedInputStream(
									is);
							Object o = Plist.load(bis);
							plist = (HashMap<String, Object>) o;
						}
					}
				} else {
					String sd = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					String filePath = sd + application.projectRootPath()
							+ fileName;
					Object o = Plist.load(filePath);
					plist = (HashMap<String, Object>) o;
				}
			}
			// Reached with null only when the expansion file or its entry is missing or Plist.load
			// yields null; exceptions skip this check.
			if (plist == null) {
				System.out.println("Error: Empty plist dictionary");
			}
		} catch (XmlParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return plist;
	}

	/**
	 * Downloads and parses in one pass on the calling thread, so it must not run on the main
	 * thread. Any network or parse error is logged and yields null.
	 */
	public static HashMap<String, Object> plistFromURL(Context contextIn, String urlText) {
		HashMap<String, Object> plist = null;
		URL url;
		try {
			url = new URL(urlText);

			long startTime = System.currentTimeMillis();
			Log.e("ContentUtilities.plistFromURL", "download begining");
			Log.e("ContentUtilities.plistFromURL", "download url:" + url);

			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			Object o = Plist.load(bis);
			plist = (HashMap<String, Object>) o;

			// Elapsed time is whole seconds by integer division: 2500 ms logs 2.
			Log.e("ContentUtilities.plistFromURL", "download ready in"
					+ ((System.currentTimeMillis() - startTime) / 1000));
		} catch (IOException e) {
			Log.e("plistFromURL", "Error: " + e);
			e.printStackTrace();
		} catch (XmlParseException e) {
			Log.e("plistFromURL", "Error: " + e);
			e.printStackTrace();
		}

		return plist;
	}

	/**
	 * Builds downloadURL + serverName + "/" + serverName + ".plist"; base "B/" and name "N" give
	 * "B/N/N.plist". updateServerVersion builds the same string inline.
	 */
	public static String serverInfoPlistUrl(Context contextIn) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		String urlText = application.projectDownloadURL()
				+ application.projectServerName() + "/"
				+ application.projectServerName() + ".plist";
		return urlText;
	}

	/**
	 * Null unless a positive server version is known and the dictionary has a CurrentDownload
	 * name, which is appended inside the server-name folder.
	 */
	public static String serverContentDownloadUrl(Context contextIn) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();
		String urlText = null;

		// With no cached version this fetches the server plist on the calling thread.
		if (ContentUtilities.updateServerVersion(contextIn)
				&& ContentUtilities.serverVersionDict != null) {
			if (ContentUtilities.serverVersionDict.containsKey("CurrentDownload")) {
				String urlLastSegment = (String) ContentUtilities.serverVersionDict
						.get("CurrentDownload");
				if (urlLastSegment != null) {
					urlText = application.projectDownloadURL()
							+ application.projectServerName() + "/"
							+ urlLastSegment;
				}
			}
		}
		return urlText;

	}

	/**
	 * Returns zero when the size is unknown. The compound assignment multiplies in double and
	 * truncates back to int: 1000 becomes 1200 and 999 becomes 1198.
	 */
	public static int serverContentDownloadSize(Context contextIn) {
		int contentSize = 0;

		if (ContentUtilities.updateServerVersion(contextIn)
				&& ContentUtilities.serverVersionDict != null) {
			if (ContentUtilities.serverVersionDict.containsKey("DownloadSize")) {
				Number sizeNumber = (Number) ContentUtilities.serverVersionDict
						.get("DownloadSize");
				if (sizeNumber != null) {
					contentSize = sizeNumber.intValue();

					// let's reserve more than is required so we have some space
					contentSize *= 1.2;
				}
			}
		}

		return contentSize;
	}

	/**
	 * UpgradeInfo maps a local version to a file name. The lookup key is the String.valueOf text
	 * of the stored version, so server keys must match that text exactly.
	 */
	public static String serverContentUpdateInfoUrl(Context contextIn) {
		String urlText = null;
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();

		if (ContentUtilities.updateServerVersion(contextIn)
				&& ContentUtilities.serverVersionDict != null) {
			if (ContentUtilities.serverVersionDict.containsKey("UpgradeInfo")) {
				HashMap<String, Object> upgradeDict = (HashMap<String, Object>) ContentUtilities.serverVersionDict
						.get("UpgradeInfo");
				TorraLorAppSettings prefs = TorraLorAppSettings.sharedInstance(contextIn);
				String currentVersion = String.valueOf(prefs
						.getCurrentContentVersion(contextIn));
				if (upgradeDict != null && upgradeDict.containsKey(currentVersion)) {
					String urlLastSegment = (String) upgradeDict.get(currentVersion);
					if (urlLastSegment != null) {
						urlText = application.projectDownloadURL()
								+ application.projectServerName() + "/"
								+ urlLastSegment;
					}
				}
			}
		}

		return urlText;
	}

	/**
	 * Leans to true: being offline, failing to reach the server, or having declined an update all
	 * count as current. Only a known server version that differs from the stored one gives false.
	 */
	public static boolean isContentCurrent(Context contextIn) {
		DebugLog.appendToDebugLog("called isContentCurrent\n");
		boolean isCurrent = false;

		// Connectivity is checked first so no server fetch is attempted while offline.
		if (!TorraLorApplication.hasConnectivity(contextIn)) {
			// we are not connected to the internet, so current is all we can
			// know...
			isCurrent = true;
		} else if (ContentUtilities.updateServerVersion(contextIn) == false) {
			// couldn't access server (though we have connectivity?), so let's
			// stick with the current version
			isCurrent = true;
		} else {
			// if the user has declined to upgrade, again, stick with current
			TorraLorAppSettings appSettings = TorraLorAppSettings.sharedInstance(contextIn);
			if (appSettings.getDeclinedContentUpdate(contextIn)) {
				// user had said no to upgrade in the past, so let's stick as
				// we stand
				isCurrent = true;
			} else {
				// we are at the latest version already
				if (ContentUtilities.serverVersion == appSettings
						.getCurrentContentVersion(contextIn)) {
					isCurrent = true;
				}
			}
		}

		// log what we are about to return
		Log.e("ContentDownloadManager",
				"isContentCurrent called - returning "
						+ (isCurrent ? "true" : "false"));

		return isCurrent;
	}

	/**
	 * The result is cached in static fields for the life of the process. A failed fetch leaves
	 * serverVersion at zero or below, so the next call tries again.
	 */
	public static boolean updateServerVersion(Context contextIn) {
		boolean versionKnown = true;

		// see if we've already made the call
		if (ContentUtilities.serverVersion <= 0) {
			versionKnown = false;

			// get the current version number from the server
			TorraLorApplication application = (TorraLorApplication) contextIn
					.getApplicationContext();
			String urlText = application.projectDownloadURL()
					+ application.projectServerName() + "/"
					+ application.projectServerName() + ".plist";

			// Assigned even when the fetch fails, so after a failure the other server accessors
			// see null and return their defaults.
			ContentUtilities.serverVersionDict = ContentUtilities.plistFromURL(
					contextIn, urlText);
			if (ContentUtilities.serverVersionDict != null) {
				if (ContentUtilities.serverVersionDict.containsKey("CurrentVersion")) {
					// The cast expects a numeric CurrentVersion value.
					Number number = (Number) ContentUtilities.serverVersionDict
							.get("CurrentVersion");

					// A non-positive CurrentVersion leaves versionKnown false. It is stored
					// anyway, and the next call asks the server again.
					ContentUtilities.serverVersion = number.floatValue();

					if (ContentUtilities.serverVersion > 0.0f) {
						versionKnown = true;
					}
				}
			}
		}

		// if we can get this, we're good
		return versionKnown;
	}

	/**
	 * Unlike absoluteFilePath, the asset form here includes projectRootPath. There is no
	 * expansion-file case: the external path is used whenever content is not asset-based.
	 */
	public static String getStoragePrefix(Context contextIn) {
		TorraLorApplication application = (TorraLorApplication) contextIn
				.getApplicationContext();

		if (application.isContentAssetBased()) {
			return "file:///android_asset/" + application.projectRootPath();
		} else {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			return sd + application.projectRootPath();
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts as writable; read-only and unmounted states give false.
	 */
	public static boolean verifyWritable(Context contextIn) {
		DebugLog.appendToDebugLog("called verifyWritable\n");

		boolean writable = false;

		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				writable = true;
			} else {
				writable = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.appendToDebugLog("Threw exception in verifyWritable. Message: "
					+ e.getMessage() + "\n");
			DebugLog.sendDebugLog(contextIn);
		}

		DebugLog.appendToDebugLog("writable = " + (writable ? "true" : "false") + "\n");

		return writable;
	}

	/**
	 * Returns free bytes on the external storage root, or -1 when StatFs throws, so a negative
	 * result means the size is unknown.
	 */
	public static long getFreeSpace(Context contextIn, int externalFlag) {
		DebugLog.appendToDebugLog("called verifyWritable\n");

		long freeSpace = -1;

		try {
			// get the amount of free space we have
			long freeBytes = 0;

			DebugLog.appendToDebugLog("called getAvailableSpace for SD card\n");
			String sdCard = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(sdCard);
			// Casting each factor to long before multiplying keeps block size times free blocks
			// from overflowing int.
			freeBytes = (long) stat.getBlockSize()
					* (long) stat.getFreeBlocks();

			freeSpace = freeBytes;
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.appendToDebugLog("Threw exception in getAvailableSpace. Message: "
					+ e.getMessage() + "\n");
		}

		return freeSpace;
	}

	/**
	 * Gives the shortfall in whole megabytes, rounded down, or zero when space suffices or StatFs
	 * throws. Needing 5,000,000 bytes with 3,000,000 free leaves 2,000,000, which is 1 MB, so a
	 * shortfall under 1 MB reports 0.
	 */
	public static int getExtraSpaceRequired(int freeSpaceNeeded,
			Context contextIn) {
		DebugLog.appendToDebugLog("called getExtraSpaceRequired\n");

		int extraSpaceNeeded = 0;

		try {
			// get the amount of free space we have
			long freeBytes = 0;

			String sdCard = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(sdCard);
			freeBytes = (long) stat.getBlockSize()
					* (long) stat.getFreeBlocks();

			// compute what the difference is
			if (freeBytes < freeSpaceNeeded) {
				long amountRequired = freeSpaceNeeded - freeBytes;

				// return this in terms of megaBytes required (for readability)
				extraSpaceNeeded = (int) (amountRequired / (1024 * 1024));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.appendToDebugLog("Threw exception in getExtraSpaceRequired. Message: "
					+ e.getMessage() + "\n");
			DebugLog.sendDebugLog(contextIn);
		}

		DebugLog.appendToDebugLog("extra space required =  " + extraSpaceNeeded
				+ "\n");

		return extraSpaceNeeded;
	}

	/**
	 * Returns a builder that the caller must show; pressing OK finishes the activity.
	 * MessageFormat formats the number with locale grouping, so 1500 can appear as "1,500".
	 */
	public static AlertDialog.Builder notEnoughSpaceDialog(final Activity context,
			int minSpaceRequired) {
		DebugLog.appendToDebugLog("called notEnoughSpaceDialog\n");
		TorraLorApplication application = (TorraLorApplication) context
				.getApplicationContext();

		String message = "";

		message += MessageFormat
				.format("The SD card does not have sufficient space to store the content database. Please free up at least "
						+ "{0}MB of storage on the SD card and try again.",
						minSpaceRequired);

		return new AlertDialog.Builder(context)
				.setIcon(application.drawable_alert_dialog_icon())
				.setTitle("Not Enough Storage Available")
				.setMessage(message)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
								context.finish();
							}
						});
	}

	/**
	 * Same shape as notEnoughSpaceDialog, with the message text taken from the application.
	 */
	public static AlertDialog.Builder cardNotWritableDialog(
			final Activity context) {
		DebugLog.appendToDebugLog("called cardNotWritableDialog\n");
		TorraLorApplication application = (TorraLorApplication) context
				.getApplicationContext();
		return new AlertDialog.Builder(context)
				.setIcon(application.drawable_alert_dialog_icon())
				.setTitle("SD Card Not Writable")
				.setMessage(application.string_storage_not_writable_message())
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								context.finish();
							}
						});
	}
}
