/*
 * Shows a slideshow of image files from one content folder, with a thumbnail strip and a large
 * image switcher. onCreate finds the folder, either from a tour content entry or from web page
 * arguments. It lists the folder's .jpg, .JPG and .gal files into a full-size list and a thumbnail
 * list, and notes which image to preselect. onCreateView inflates a layout chosen by the subclass,
 * feeds the thumbnail list to the gallery through ImageAdapter, and selects mSelection. Each
 * gallery selection then loads the matching full-size image into the switcher through
 * onItemSelected. Subclasses supply the layout, view ids and frame drawable through the four
 * abstract methods.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GalleryFragment extends SherlockFragment implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	// cache mTourContent for subclasses
	public static GalleryContent mTourContent = null;

	public ArrayList<String> mImagePaths; // slideshow image absolute file paths
	public ArrayList<String> mThumbPaths; // thumbnail absolute file paths
	public int mSelection = 0; // image selected on gallery thumbnails
	private ImageSwitcher mSwitcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter and the selection handler read the lists built here, so arguments must be
		// set before the fragment is created; without them neither list is created.
		Bundle args = getArguments();
		if (args != null) {
			String	contentFolderName = null;
			String contentPath = args.getString("contentPath");
			String smallContentPath = null;
			String selectImage = null;

			if (contentPath != null) {

				// from TourContent
				mTourContent = (GalleryContent) LocationContentManager.contentLocationByPath (getActivity(), contentPath);

				contentFolderName = mTourContent.mContentPath;
				smallContentPath = mTourContent.getSmallPath();

			} else { // from LeadPage

				// note which image selected
				contentFolderName = args.getString("webpagePath");
				selectImage = args.getString("selectImage");
				// With no tour content, one folder serves both the full images and the thumbnails.
				smallContentPath = contentFolderName;

			}

			mImagePaths = new ArrayList<String>();
			mThumbPaths = new ArrayList<String>();

			if (contentFolderName != null) {

				ArrayList<String> formats = new ArrayList<String>();
				formats.add(".jpg");
				formats.add(".JPG");
				formats.add(".gal");
				String[] photoPaths = ContentUtilities.GetFilesOfTypeInDirectory(getActivity(), contentFolderName, formats);
				for (int i = 0; i < photoPaths.length; i++) {
					String thisPhotoPath = contentFolderName + "/" + photoPaths[i];
					mImagePaths.add(thisPhotoPath);

					// The selection is the last file whose name is a prefix of selectImage; for
					// example, selectImage "b.jpg#top" against files a.jpg and b.jpg gives
					// mSelection 1.
					if (selectImage != null && selectImage.startsWith(photoPaths[i])) {
						mSelection = i;
					}
				}

				// occasionally all thumbnails may not exist but exist in webpage folder.
				String[] thumbList = ContentUtilities.GetFilesOfTypeInDirectory(getActivity(), smallContentPath, formats);
				if (thumbList != null) {
	    			ArrayList<String> thumbTestList = new ArrayList<String>(Arrays.asList(thumbList));
	    			// Thumbnail paths reuse the full-size file names under the small folder, so
	    			// both lists keep the same length and order; thumbList only decides whether
	    			// any are added.
	    			for (int i = 0; i < photoPaths.length; i++) {
	    				assert(thumbTestList.contains(photoPaths[i]));
	    				String thisPhotoPath = smallContentPath + "/" + photoPaths[i];
	    				mThumbPaths.add(thisPhotoPath);
	    			}
				}
				// With no thumbnails found, both fields refer to one list, so the gallery shows
				// the full-size files scaled down.
				if (mThumbPaths.size() == 0) mThumbPaths = mImagePaths;

				mImagePaths.trimToSize();
				mThumbPaths.trimToSize();
			}
		}
	}

	abstract protected int id_gallery();
	abstract protected int id_switcher();
	abstract protected int layout_gallery_layout();
	abstract protected int drawable_picture_frame();

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The gallery's item count follows the thumbnail list, and onItemSelected indexes
		 * mImagePaths with the same position.
		 */
		public int getCount() {
			return mThumbPaths.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView and bitmap are made on every call; convertView is not reused.
			ImageView imageView = new ImageView(mContext);
			BitmapDrawable db = new BitmapDrawable(ContentUtilities.getBitmapFromContentPath (mContext, mThumbPaths.get(position)));
			if (db != null) {
				imageView.setImageDrawable(db);
			}
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundResource(drawable_picture_frame());

			return imageView;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = null;

		v = inflater.inflate(layout_gallery_layout(), container, false);

		// The factory is set before any image is shown, because the switcher asks makeView for its
		// child views.
		mSwitcher = (ImageSwitcher) v.findViewById(id_switcher());
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

		Gallery g = (Gallery) v.findViewById(id_gallery());
		g.setAdapter(new ImageAdapter(getActivity()));
		g.setOnItemSelectedListener(this);

		// show image corresponding to user selection on web page
		g.setSelection(mSelection);

		return v;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// in case selection triggers event before active (adapter view size of zero when active)
		if (position < mImagePaths.size()) {
			// Loads the full-size file at the gallery position and fades it in over the previous
			// image.
			BitmapDrawable db = new BitmapDrawable(ContentUtilities.getBitmapFromContentPath (getActivity(), mImagePaths.get(position)));
			if (db != null) {
				mSwitcher.setImageDrawable(db);
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Called by the ImageSwitcher for each child view: a black frame filling the switcher that
	 * scales the image to fit while keeping its aspect ratio.
	 */
	public View makeView() {
		ImageView i = new ImageView(getActivity());
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}


}
