package com.torralor.android.geoquestmobilebase.xapk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.torralor.android.geoquestmobilebase.TorraLorApplication;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class XAPKContentUtilities  {

	/**
	 * Cached for the life of the process; stays null when opening fails, and didTryExpansion stops
	 * any retry.
	 */
	private static ZipResourceFile expansionFile = null;
	private static XAPKFile[] xAPKS = null;

	/**
	 * Set after the first attempt, whether or not it succeeded, so a missing or unreadable
	 * expansion is never reopened.
	 */
	private static boolean  didTryExpansion = false;

	/**
	 * Checks if expansion files are present, if they are it returns true.
	 */
	public static boolean expansionFilesDelivered(Context context) {
		boolean ret = false;

		// The application's list is fetched once and cached; a null result is fetched again on the
		// next call.
		if ( xAPKS == null ) {
			TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();
			xAPKS = application.getAPKS();
		}

		if ( xAPKS != null ) {

			ret = true;

			// Every listed file must exist with its exact expected size; one missing or short file
			// makes the whole check false.
			for (XAPKFile xf : xAPKS) {
				String fileName = Helpers.getExpansionAPKFileName(context,
						xf.mIsMain, xf.mFileVersion);
				if (!Helpers.doesFileExist(context, fileName, xf.mFileSize,
						false)) {
					ret = false;
					break;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns a ZipResourceFile or NULL if it can't be retrieved
	 */
	public static ZipResourceFile getExpansionFile(Context context){

		if (expansionFile == null && !didTryExpansion) {

			if(xAPKS == null) {
				TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();
				xAPKS = application.getAPKS();
			}

			if ( xAPKS != null && expansionFilesDelivered(context) ) {
				try {
					// Index 0 must be the main file and index 1, if present, the patch; the
					// versions below rely on that order.
					assert xAPKS.length > 0;
					assert xAPKS[0].mIsMain;
					assert xAPKS.length == 1 || !xAPKS[1].mIsMain;
					int mainVersion = xAPKS[0].mFileVersion;
					// A patch version of 0 means there is no patch file.
					int patchVersion = xAPKS.length>1?xAPKS[1].mFileVersion:0;

					expansionFile =  APKExpansionSupport.getAPKExpansionZipFile(context.getApplicationContext(), mainVersion, patchVersion);
				} catch (IOException e) {e.printStackTrace();}

			}

			// Marked even after an IOException, so a failed open returns null for the rest of the
			// process.
			didTryExpansion=true;
		}

		return expansionFile;
	}

	/**		
	 * Tests for existence of a file in the expansion file
	 */
	public static boolean fileExists(Context context, String contentPath){

		boolean exists = false;

		// If files are delivered check for the file at the given path
		if ( expansionFilesDelivered(context) ) {

			// The delivery check above does not guarantee a non-null file, since opening it can
			// still have failed; then no file exists in it.
			ZipResourceFile ef = getExpansionFile(context);
			InputStream is = null;

			try {
				if (ef != null) is = ef.getInputStream(contentPath);
				if (is != null) is.close();
			}
			catch (IOException e) {e.printStackTrace();}

			if ( is != null ) {
				exists = true;
			} else {
				exists = false;
			}

		}

		return exists;
	}

	/**		
	 * @return Bitmap from file in Zip file path in stream.  Returns null if the bitmap creates a null object when reading from the stream.
	 */
	public static Bitmap getBitmapFromContentPath(Context context, String path){
		Bitmap bitmap = null;

		if ( path != null && expansionFilesDelivered(context) ) {

			ZipResourceFile ef = getExpansionFile(context);
			InputStream is = null;

			try {if (ef != null) is = ef.getInputStream(path);} 
			catch (IOException e) {e.printStackTrace();}

			if ( is != null ) {
				bitmap = BitmapFactory.decodeStream(is);
				try {is.close();}
				catch (IOException e) {e.printStackTrace();}
			}
		}
		return bitmap;
	}

	/**
	 * Helper method to list all files of certain types in a directory
	 * @param directoryPath	directory inside the expansion file
	 * @param fileTypes	accepted file endings
	 * @return names of the matching files
	 */
	public static String[] getFilesOfTypeInDirectory(Context context, String directoryPath, ArrayList<String> fileTypes) {

		ZipResourceFile ef = getExpansionFile(context);
		// A trailing slash is added because entries are looked up by directory prefix, so "maps"
		// and "maps/" match the same entries.
		if ( !directoryPath.endsWith("/") ){ directoryPath = directoryPath + "/"; }
		// A file that failed to open lists nothing.
		ZipResourceFile.ZipEntryRO[] entries = ef != null ? ef.getEntriesAt(directoryPath) : null; 


		ArrayList<String> outlist = new ArrayList<String>();

		if ( entries != null ) {
			for (ZipResourceFile.ZipEntryRO ze : entries) {
				String path = ze.mFileName;
				for(int i = 0; i < fileTypes.size(); i++) {
					String ending = fileTypes.get(i);

					// Endings are compared as plain suffixes, so ".png" and "png" both match
					// "a.png".
					if ( !path.endsWith(ending)) continue;

					// Only the bare file name is kept, without the directory part.
					outlist.add(FilenameUtils.getName(path));
					break;
				}
			}
		}
		outlist.trimToSize();

		return outlist.toArray(new String[outlist.size()]);
	}


}
