/*
 * Stand-in for the APK expansion zip library's APKExpansionSupport, which no registry serves:
 * opens the app's main and patch expansion files from its obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/** Opens main then patch (patch entries override main); a version of 0 means none. */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		ZipResourceFile result = null;
		int[][] files = { { 1, mainVersion }, { 0, patchVersion } };
		for (int[] f : files) {
			if (f[1] <= 0) continue;
			File file = new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, f[0] == 1, f[1]));
			if (!file.exists()) continue;
			if (result == null) {
				result = new ZipResourceFile(file.getPath());
			} else {
				result.addPatchFile(file.getPath());
			}
		}
		return result;
	}
}
