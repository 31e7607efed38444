/*
 * Stand-in for the APK expansion zip library's APEZProvider, which no registry serves: a read-only
 * content provider that serves the path of a content URI from the expansion zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class APEZProvider extends ContentProvider {

	protected ZipResourceFile mAPKExtensionFile;
	protected boolean mInit;

	/** Opens the expansion zip; true when it was opened by this call. */
	protected abstract boolean initIfNecessary();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		initIfNecessary();
		String path = uri.getPath();
		if (path != null && path.startsWith("/")) path = path.substring(1);
		try {
			InputStream in = mAPKExtensionFile == null ? null : mAPKExtensionFile.getInputStream(path);
			if (in == null) throw new FileNotFoundException(uri.toString());
			// the entry is copied out once, so that a file descriptor can be handed on
			File copy = new File(getContext().getCacheDir(), "apez/" + path);
			copy.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			out.close();
			return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Here the descriptor covers a cached copy from offset 0; the library's points into the
		// expansion zip at the entry's offset and length.
		return new AssetFileDescriptor(openFile(uri, mode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Always null in this stub; the library's query returns a cursor describing the zip's
		// entries.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
