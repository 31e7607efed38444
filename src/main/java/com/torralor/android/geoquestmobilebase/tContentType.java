/*
 * A fixed set of content kinds, each a single shared instance wrapping a distinct int. The private
 * constructor stops any other instance from being made, so kinds can be compared with == and toInt
 * yields the stored code.
 */
package com.torralor.android.geoquestmobilebase;

public class tContentType {
	private final int val;
	private tContentType(int inVal)
	{
		this.val = inVal;
	}
	/**
	 * Codes follow declaration order, from kNoType at 0 up to kAdvertisementType at 18.
	 */
	public int toInt() {return this.val;};
	public static final tContentType kNoType = new tContentType(0);
	public static final tContentType kMapType = new tContentType(1);
	public static final tContentType kLandingPageType = new tContentType(2);
	public static final tContentType kVideoType = new tContentType(3);
	public static final tContentType kPhotoGalleryType = new tContentType(4);
	public static final tContentType kWebViewType = new tContentType(5);
	public static final tContentType kPlayListType = new tContentType(6);
	public static final tContentType kAudioPlayerType = new tContentType(7);
	public static final tContentType kYouTubeType = new tContentType(8);
	public static final tContentType kDataFeedType = new tContentType(9);
	public static final tContentType kTwitterType = new tContentType(10);
	public static final tContentType kRSSType = new tContentType(11);
	public static final tContentType kFacebookType = new tContentType(12);
	public static final tContentType kEmailType = new tContentType(13);
	public static final tContentType kMapKitType = new tContentType(14);
	public static final tContentType kKeyPadType = new tContentType(15);
	public static final tContentType kOSMMapType = new tContentType(16);
	public static final tContentType kMultiTabType = new tContentType(17);
	public static final tContentType kAdvertisementType = new tContentType(18);
}
