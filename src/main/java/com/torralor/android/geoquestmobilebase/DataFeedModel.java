/*
 * Holds a data feed's content and an event list that starts as null; getNewItemCount reports zero.
 */
package com.torralor.android.geoquestmobilebase;

import java.util.ArrayList;

public class DataFeedModel {
    DataFeedContent mTourContent;
    ArrayList<?> mEvents;
   
    public DataFeedModel(DataFeedContent tourContent) {
        mTourContent = tourContent;
        mEvents = null;
    }

    public int getNewItemCount() {
        return 0;
    }
}
