/*
 * Shows a paged list of photos fetched twelve at a time by GetPhotoListTask, an AsyncTask whose
 * doInBackground picks a gallery, public-photo or search query from mFlickrType and mSearchTerms.
 * onCreate reads the type from the intent. When extras are present, it also loads the
 * GalleryContent named by contentPath to set the background and parse its search path. onStart
 * fetches page 1 behind a modal dialog, and the more button fetches each next page with only the
 * window spinner. Each result goes through onPostExecute to setPhotoList, and clearing
 * mGetPhotosTask then lets another fetch start.
 */
package com.torralor.android.geoquestmobilebase.flickr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.android.geoquestmobilebase.BaseListActivity;
import com.torralor.android.geoquestmobilebase.ContentUtilities;
import com.torralor.android.geoquestmobilebase.GalleryContent;
import com.torralor.android.geoquestmobilebase.TorraLorApplication;
import com.torralor.android.geoquestmobilebase.LocationContentManager;

public abstract class ImageListViewActivity extends BaseListActivity
{
  /**
   * Intent extra key for the list kind; its values are kSearch, kGallery and kStream, which
   * doInBackground maps to the three FlickrParser queries.
   */
  public static final String FLICKR_TYPE = "type";
  public static final int kSearch = 0;
  public static final int kGallery = 1;
  public static final int kStream = 2;

  /**
   * Null until the first page arrives; setPhotoList then keeps this object and appends later pages
   * into it.
   */
  private FlickrParser.PhotoList mPhotos = null;
  private ProgressDialog mDownloadProgress;
  private TextView mCountText;
  private Button mMoreButton;
    
  // stuff to load more images if you go over the # in the list
  private AsyncTask<Integer, Long, FlickrParser.PhotoList> mGetPhotosTask = null;
  /**
   * Last page requested; 0 means nothing has been fetched yet, which is what lets onStart start
   * the first fetch only once per activity instance.
   */
  private int mCurrentPage = 0;
  /**
   * Defaults to Integer.MIN_VALUE when the intent lacks the extra; that value matches neither
   * kGallery nor kStream, so doInBackground runs a plain search.
   */
  private int mFlickrType;
  private String mSearchTerms = null;

  public GalleryContent mTourContent;

  public void onCreate(final Bundle icicle) {
      super.onCreate( icicle );
      // this can be the first screen of a fresh process, so set up the content's asset manager
      ContentUtilities.assetManager = getAssets();
      // Must be requested before any content is set; it enables the window spinner that the more
      // button shows while loading.
      requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
      
      ListView listView = getListView();

      // set up mMoreButton
      LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
      mFlickrType = getIntent().getIntExtra( FLICKR_TYPE, Integer.MIN_VALUE );
      View listViewFooter = inflater.inflate( layout_list_footer(), listView, false );
      // Added as not selectable, so tapping the footer never reaches onListItemClick.
      listView.addFooterView( listViewFooter, null, false );
      mMoreButton = (Button)findViewById(id_moreButton());
      mCountText = (TextView)findViewById(id_countText());

      // show the background from the tourcontent.
      Intent myIntent = getIntent();
      Bundle bundle = myIntent.getExtras();

      if(bundle != null) {
        String contentPath = bundle.getString("contentPath");
        mTourContent = (GalleryContent)LocationContentManager.contentLocationByPath( this,contentPath );

        BitmapDrawable bg = new BitmapDrawable( mTourContent.getBackgroundImage( this ) );

        FrameLayout parent = (FrameLayout)listView.getParent();
        parent.setBackgroundDrawable(bg);

        // Semi-transparent white (alpha 136 of 255) lets the background image show through the
        // list, and the transparent cache hint keeps scrolling from painting a solid color over
        // it.
        listView.setBackgroundColor(Color.argb(136, 255, 255, 255));
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));

        String searchPath = mTourContent.getSearchTerms();
        // The last path component holds the search terms; a "FlickrGallery" or
        // "FlickrPublicPhoto" prefix selects the kind of search
        if ( searchPath != null ) {
            // For example, "FlickrGallery/abc" splits into two parts, giving terms "abc" with
            // kGallery; "cats" or "a/b/cats" gives terms "cats" with kSearch, since only a
            // two-part path has its prefix checked.
            String[] components = searchPath.split("/");
            mSearchTerms = components[components.length - 1];
            mFlickrType = kSearch;
            if ( components.length == 2 ) {
                if ( "FlickrGallery".compareTo(components[0]) == 0 ) {
                    mFlickrType = kGallery;
                } else if ( "FlickrPublicPhoto".compareTo(components[0]) == 0 ) {
                    mFlickrType = kStream;
                }
            }
        }
      }

      mMoreButton.setOnClickListener(new View.OnClickListener() {
        public void onClick( View v ) {
          // A running fetch keeps mGetPhotosTask non-null, so taps during a load are ignored; the
          // task's constructor also disables the button.
          if ( mGetPhotosTask == null ) {
            // With no dialog, onPostExecute switches off the window spinner instead of dismissing
            // a dialog.
            mDownloadProgress = null;
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
            mGetPhotosTask = new GetPhotoListTask( ImageListViewActivity.this, mDownloadProgress );
            ((GetPhotoListTask)mGetPhotosTask).searchType = mFlickrType;
            // The counter advances before execute, so the task receives the next page, e.g. 2
            // after the first load.
            mCurrentPage++;
            mGetPhotosTask.execute( mCurrentPage );
          }
        }
      });
  }

  /**
   * Runs from onPostExecute on the UI thread. The first result becomes mPhotos and gets its
   * adapter from getImageAdapter, and later results are merged into it by addPhotos.
   */
  public void setPhotoList( FlickrParser.PhotoList photoList ) {
      if ( mPhotos == null ) {
        mPhotos = photoList;
        setListAdapter( getImageAdapter( mPhotos ) );
      }
      else {
        mPhotos.addPhotos( photoList );
      }

      mCountText.setText( "Displaying " + mPhotos.getCount() + " of " + mPhotos.getTotalAvailable() + " photos." );
      // For example, with 24 shown and 30 available the button stays enabled; at 30 of 30 it is
      // disabled, which ends paging.
      mMoreButton.setEnabled( mPhotos.getCount() < mPhotos.getTotalAvailable() );

      ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
  }

  @Override
  public void onStart() {
      // if we haven't been init'd yet, do so
      super.onStart();
      // Runs only while no page has been requested, so coming back to this activity does not
      // refetch.
      if ( mCurrentPage == 0 ) {
        mDownloadProgress = ProgressDialog.show( this, "Downloading", "Accessing data feed...", true, false );
        mGetPhotosTask = new GetPhotoListTask(this, mDownloadProgress);
        ((GetPhotoListTask)mGetPhotosTask).searchType = mFlickrType;
        mDownloadProgress.show();
        mCurrentPage++;
        mGetPhotosTask.execute( mCurrentPage );
      }
  }

  /**
   * The dialog's window goes with this activity, so it is dismissed here and not by a fetch that
   * ends later.
   */
  @Override
  protected void onDestroy() {
      super.onDestroy();
      if ( mDownloadProgress != null ) {
        mDownloadProgress.dismiss();
      }
  }

  @Override
  protected void onListItemClick( ListView l, View v, int position, long id ) {
    // List positions index mPhotos directly; the footer sits after all items and is not
    // selectable, so it never reaches here.
    FlickrParser.Photo photo = mPhotos.get(position);
    TorraLorApplication myApp 
        = (TorraLorApplication)getApplicationContext();
    
    Intent i = new Intent( this, myApp.getFlickrViewImageActivity() );
    Bundle pictures = new Bundle();
    // Stored as a Parcelable under "photo", the key ViewImageActivity reads it back from.
    pictures.putParcelable( "photo", photo );
    i.putExtras( pictures );
    startActivity( i );
  }
  
  protected abstract ListAdapter getImageAdapter(FlickrParser.PhotoList photoList);
  protected abstract int layout_list_footer();
  protected abstract int id_moreButton();
  protected abstract int id_countText();
  
  /**
   * Inner class so it can reach mSearchTerms, mMoreButton, setPhotoList and mGetPhotosTask of the
   * enclosing activity.
   */
  public class GetPhotoListTask extends AsyncTask<Integer, Long, FlickrParser.PhotoList> {
    private Activity mActivity;
    public int searchType = kSearch;
    private ProgressDialog mProgress;

    public GetPhotoListTask( Activity activity, ProgressDialog dialog ) {
      mActivity = activity;
      mProgress = dialog;
      // Disabling here covers both launch paths; setPhotoList re-enables the button only if more
      // photos remain.
      mMoreButton.setEnabled( false );
    }

    @Override
    public FlickrParser.PhotoList doInBackground(Integer... pageNumber) {

      if ( searchType == kGallery ) {
        // Each branch asks for 12 photos of the given page, passing this activity along.
        return FlickrParser.get().getGalleryPhotos( mSearchTerms, 12, pageNumber[0], ImageListViewActivity.this );
      }
      else if ( searchType == kStream ) {
        return FlickrParser.get().getPublicPhotos( mSearchTerms, 12, pageNumber[0], ImageListViewActivity.this );
      }
      else {
        return FlickrParser.get().getSearchedPhotos( mSearchTerms, 12, pageNumber[0], ImageListViewActivity.this );
      }
    }

    protected void onProgressUpdate(Long... progress) {
      // The more-button path has no dialog, so its updates are dropped.
      if ( mProgress != null ) {
        mProgress.setProgress( progress[0].intValue() );
      }
    }

    @Override
    public void onPostExecute( FlickrParser.PhotoList photoList ) {
      setPhotoList( photoList );
      // A dialog means the first-page path; otherwise the more button turned on the window
      // spinner, which is switched off here.
      if ( mProgress != null ) {
        mProgress.dismiss();
        mProgress = null;
      }
      else {
        getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
      }
      // Clearing the field lets the more button start the next fetch.
      mGetPhotosTask = null;
    }
  }
}
