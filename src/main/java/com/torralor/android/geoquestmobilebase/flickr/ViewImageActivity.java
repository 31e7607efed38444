/*
 * Shows one photo at medium size. onCreate reads the Photo parcel from the intent, hides the
 * content view and turns on the window spinner. A LoadThread then fetches the MEDIUM bitmap off
 * the UI thread and posts back through mHandler to set the image, title and date and reveal the
 * content.
 */
package com.torralor.android.geoquestmobilebase.flickr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralor.android.geoquestmobilebase.BaseActivity;

public abstract class ViewImageActivity extends BaseActivity
{
    private static final String TAG = "Flckr.ViewImageActivity";

    private Handler mHandler;
    FlickrParser.Photo mItem;
    private View mContent;

    private ImageView mImage;
    private TextView mTitle;
    private TextView mOwner;

    @Override
    protected void onCreate( Bundle icicle ) 
    {
       // Window features must be requested before the content view is set, so this comes before
       // setContentView.
       requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
       super.onCreate( icicle );
       setContentView(layout_view_image());
	
       Bundle pictures = getIntent().getExtras();
       if ( pictures != null ) {
          try {
             // If the extras are missing or this fails, mItem stays null; the thread's call on it
             // then throws and is caught and logged, leaving the content hidden and the spinner
             // on.
             mItem = (FlickrParser.Photo) pictures.getParcelable( "photo" );
          }
          catch ( Exception e ) {
             e.printStackTrace();
          }
       }

       // Created on the UI thread, so runnables posted to it from LoadThread run there, where
       // views may be changed.
       mHandler = new Handler();

       mContent = findViewById(id_content());
       mImage = (ImageView)findViewById(id_image());
       mTitle = (TextView)findViewById(id_title());
       mOwner = (TextView)findViewById(id_owner());

       mContent.setVisibility( View.GONE );
       getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
       new LoadThread().start();
    }
    
    protected abstract int layout_view_image();
    protected abstract int id_content();
    protected abstract int id_image();
    protected abstract int id_title();
    protected abstract int id_owner();

    private class LoadThread extends Thread
    {
        public LoadThread()
        {
        }

        @Override
        public void run()
        {
            try {
                // The bitmap is obtained on this worker thread, and only the view updates are
                // posted to the UI thread.
                final Bitmap bitmap = mItem.getPhotoBitmap(FlickrParser.PhotoSize.MEDIUM);
                mHandler.post(new Runnable() {
                    public void run() {
                        mImage.setImageBitmap(bitmap);
                        mTitle.setText( mItem.getTitle() );
                        // The view found by id_owner shows the photo's date.
                        mOwner.setText( mItem.getDate() );
                        mContent.setVisibility( View.VISIBLE );
                        getWindow().setFeatureInt( Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF );
                    }
                });
            }
            catch ( Exception e ) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
