/*
 * Queries Flickr for photo lists and loads their images. The three public queries all go through
 * call(), which builds a REST URL and reads the JSON answer synchronously. call() fills a
 * PhotoList with Photo entries and the reported total. Each Photo keeps its two image URLs and can
 * download a bitmap either blocking or on its own thread, posting the result to the main looper.
 * Photo is Parcelable so it can travel in intents and bundles.
 */
package com.torralor.android.geoquestmobilebase.flickr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;

import com.torralor.android.geoquestmobilebase.TorraLorApplication;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Reads photo lists from the Flickr REST API (JSON answers with the url_sq and url_m extras). The
 * API's base address is the string resource named flickr_api_base_url.
 */
public class FlickrParser {
	private static final String TAG = "FlickrParser";
	/**
	 * Created lazily by get(); the class has no instance fields, so a single shared object
	 * suffices.
	 */
	private static FlickrParser sInstance = null;

	public enum PhotoSize {
		SMALL_SQUARE, MEDIUM
	}

	/** One page or more of photos, and how many the query has in all. */
	public static class PhotoList {
		private final ArrayList<Photo> mPhotos = new ArrayList<Photo>();
		/**
		 * The number of photos the query reports across all pages, which can exceed
		 * mPhotos.size().
		 */
		private int mTotal = 0;

		public int getCount() {
			return mPhotos.size();
		}

		public int getTotalAvailable() {
			return mTotal;
		}

		public Photo get(int i) {
			return mPhotos.get(i);
		}

		/** Appends the photos of the other list in place. */
		public void addPhotos(PhotoList other) {
			mPhotos.addAll(other.mPhotos);
			// Keeps the larger total, so merging a page never lowers it; for example, totals of 40
			// and 42 give 42.
			mTotal = Math.max(mTotal, other.mTotal);
		}
	}

	public static class Photo implements Parcelable {
		private final String mId;
		private final String mTitle;
		private final String mDate;
		private final String mSmallUrl;
		private final String mMediumUrl;

		Photo(String id, String title, String date, String smallUrl, String mediumUrl) {
			mId = id;
			mTitle = title;
			mDate = date;
			mSmallUrl = smallUrl;
			mMediumUrl = mediumUrl;
		}

		public String getId() {
			return mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getDate() {
			return mDate;
		}

		/** Downloads the image of the given size; blocks. */
		public Bitmap getPhotoBitmap(PhotoSize size) throws IOException {
			// MEDIUM selects the url_m address, and any other size, SMALL_SQUARE included, selects
			// url_sq.
			URLConnection conn = new URL(size == PhotoSize.MEDIUM ? mMediumUrl : mSmallUrl).openConnection();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the bytes are not an image, and the finally block
				// still closes the stream.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}

		/** Downloads the image on a thread of its own and then shows it in the view. */
		public void fetchBitmapOnThread(final ImageView view, final PhotoSize size) {
			// Bound to the main looper because the ImageView may only be touched on the UI thread;
			// each call starts a fresh download thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread() {
				public void run() {
					try {
						final Bitmap bitmap = getPhotoBitmap(size);
						handler.post(new Runnable() {
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					} catch (IOException e) {
						// On a failed download the view keeps whatever image it had.
						Log.e(TAG, e.toString());
					}
				}
			}.start();
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			// Write order must match the constructor's argument order, because CREATOR reads the
			// five strings back in sequence.
			dest.writeString(mId);
			dest.writeString(mTitle);
			dest.writeString(mDate);
			dest.writeString(mSmallUrl);
			dest.writeString(mMediumUrl);
		}

		public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
			public Photo createFromParcel(Parcel in) {
				return new Photo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
			}

			public Photo[] newArray(int size) {
				return new Photo[size];
			}
		};
	}

	public static synchronized FlickrParser get() {
		// synchronized, so concurrent first calls still create only one instance.
		if (sInstance == null) sInstance = new FlickrParser();
		return sInstance;
	}

	public PhotoList getGalleryPhotos(String galleryId, int perPage, int page, Context context) {
		// The three queries differ only in the API method name and the name of the argument they
		// pass.
		return call(context, "flickr.galleries.getPhotos", "gallery_id", galleryId, perPage, page);
	}

	public PhotoList getPublicPhotos(String userId, int perPage, int page, Context context) {
		return call(context, "flickr.people.getPublicPhotos", "user_id", userId, perPage, page);
	}

	public PhotoList getSearchedPhotos(String text, int perPage, int page, Context context) {
		return call(context, "flickr.photos.search", "text", text, perPage, page);
	}

	/** Never null: a failed call gives an empty list. */
	private PhotoList call(Context context, String method, String argName, String argValue, int perPage, int page) {
		// Filled in place. If parsing fails part-way, the photos added so far and the total are
		// still returned.
		PhotoList result = new PhotoList();
		try {
			TorraLorApplication app = (TorraLorApplication) context.getApplicationContext();
			// Looked up by name at run time. If the resource is missing, getIdentifier returns 0,
			// getString throws, and the catch yields an empty list.
			int id = context.getResources().getIdentifier("flickr_api_base_url", "string", context.getPackageName());
			// The key and the argument value are URL-encoded, while page numbers go in as plain
			// digits. For example, text "old town" with perPage 20 and page 2 adds
			// &text=old+town&per_page=20&page=2. A null argValue throws and ends up as an empty
			// result.
			String url = context.getString(id) + "?method=" + method + "&api_key=" + URLEncoder.encode(app.getFlickrApiKey(), "UTF-8")
					+ "&" + argName + "=" + URLEncoder.encode(argValue, "UTF-8") + "&per_page=" + perPage + "&page=" + page
					+ "&extras=url_sq,url_m,date_taken&format=json&nojsoncallback=1";
			InputStream in = new URL(url).openConnection().getInputStream();
			String answer = IOUtils.toString(in, "UTF-8");
			in.close();
			JSONObject photos = new JSONObject(answer).getJSONObject("photos");
			// Read through toString before parsing, so the total is accepted whether the JSON
			// holds it as a number or as a string.
			result.mTotal = Integer.parseInt(photos.get("total").toString());
			JSONArray list = photos.getJSONArray("photo");
			for (int i = 0; i < list.length(); i++) {
				JSONObject p = list.getJSONObject(i);
				// id is required, and getString throws when it is absent, which ends the loop. The
				// other fields use optString, which yields an empty string when absent.
				result.mPhotos.add(new Photo(p.getString("id"), p.optString("title"), p.optString("datetaken"),
						p.optString("url_sq"), p.optString("url_m")));
			}
		} catch (Exception e) {
			// Network, JSON and resource failures are all only logged here, and the caller
			// receives whatever result holds.
			Log.e(TAG, method + ": " + e);
		}
		return result;
	}
}
