/*
 * Stand-in for the APK expansion zip library's ZipResourceFile, which no registry serves. Written
 * from this app's callers: entries of several zips, later ones overriding earlier ones (the patch
 * over the main file), read with java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	/** One entry of the combined zips. */
	public static final class ZipEntryRO {
		public final String mFileName;
		final ZipFile mZip;

		ZipEntryRO(String fileName, ZipFile zip) {
			mFileName = fileName;
			mZip = zip;
		}
	}

	private final LinkedHashMap<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	/** Adds a zip whose entries replace those of the same name. */
	public void addPatchFile(String zipFileName) throws IOException {
		ZipFile zip = new ZipFile(zipFileName);
		for (ZipEntry e : java.util.Collections.list(zip.entries())) {
			if (!e.isDirectory()) {
				mEntries.put(e.getName(), new ZipEntryRO(e.getName(), zip));
			}
		}
	}

	/** The direct children (files) of a directory, given with or without its trailing slash. */
	public ZipEntryRO[] getEntriesAt(String path) {
		String dir = path.length() == 0 || path.endsWith("/") ? path : path + "/";
		ArrayList<ZipEntryRO> found = new ArrayList<ZipEntryRO>();
		for (ZipEntryRO e : mEntries.values()) {
			if (e.mFileName.startsWith(dir) && e.mFileName.indexOf('/', dir.length()) < 0) {
				found.add(e);
			}
		}
		return found.toArray(new ZipEntryRO[found.size()]);
	}

	/** An entry's data, or null when the zips hold no such file. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntryRO e = mEntries.get(assetPath);
		return e == null ? null : e.mZip.getInputStream(e.mZip.getEntry(assetPath));
	}
}
