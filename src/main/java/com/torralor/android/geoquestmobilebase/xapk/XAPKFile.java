package com.torralor.android.geoquestmobilebase.xapk;

/**
 * One expansion file that the app expects: main or patch, its version and its exact size in bytes.
 */
public class XAPKFile {
	public final boolean mIsMain;
	public final int mFileVersion;
	public final long mFileSize;

	/**
	 * Values are fixed at construction; fileSize is the file's exact length in bytes.
	 */
	public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}
}
