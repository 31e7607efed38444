/*
 * Adapts a FlickrParser.PhotoList for an Android list view. Counts and items come straight from
 * the list. Each row view is inflated or recycled, then filled with the photo's small square
 * thumbnail, title and date. Subclasses supply every layout, view id and drawable resource through
 * the abstract methods, so this class holds no resource constants.
 */
package com.torralor.android.geoquestmobilebase.flickr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ImageAdapter extends BaseAdapter {
    
    private FlickrParser.PhotoList mPhotoList;
    private Context mContext;
    
    public ImageAdapter( Context context, FlickrParser.PhotoList photoList ) {
        mContext = context;
        mPhotoList = photoList;
    }
        
    // returns the number of images
    public int getCount() {
        return mPhotoList.getCount(); 
    }
    
    // returns the photo at the given position.
    public Object getItem( int position ) {
        return mPhotoList.get( position );
    }

    // returns the item id.
    public long getItemId( int position ) {
        // Item ids are the hash of the photo's id, so two different ids with the same hash give
        // the same item id.
        return mPhotoList.get( position ).getId().hashCode();
    }
    
    // returns a view for each photo in the list.
    public View getView( int position, View convertView, ViewGroup parent ) { 
        View listItem;
        if ( convertView == null ) {  // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied here.
            listItem = inflater.inflate( layout_image_item(), null );
        }
        else {
            listItem = convertView;
        }

        FlickrParser.Photo photo = (FlickrParser.Photo)getItem(position);

        ImageView imageView = (ImageView)listItem.findViewById(id_image());
        // The small square thumbnail is requested for this row's ImageView through
        // fetchBitmapOnThread, and the frame drawable is set as the view's background behind it.
        photo.fetchBitmapOnThread(imageView, FlickrParser.PhotoSize.SMALL_SQUARE);
        imageView.setBackgroundResource( drawable_picture_frame() );

        TextView title = (TextView)listItem.findViewById(id_title());
        title.setText(photo.getTitle());

        TextView owner = (TextView)listItem.findViewById(id_owner());
        // The view found by id_owner is given the photo's date.
        owner.setText(photo.getDate());

        return listItem;
    }
    
    protected abstract int id_image();
    protected abstract int id_title();
    protected abstract int id_owner();
    protected abstract int drawable_picture_frame();
    protected abstract int layout_image_item();
}
