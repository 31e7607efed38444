/*
 * Plays one video full screen in landscape and closes when it ends. onCreate reads the videoPath
 * extra, picks the source depending on whether expansion files were delivered, and registers the
 * activity as prepared and completion listener. onPrepared then shows the controls and starts
 * playback. Subclasses supply the layout and video view ids.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torralor.android.geoquestmobilebase.xapk.XAPKContentUtilities;

import java.io.File;

public abstract class MovieActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    
	@Override
   public void onCreate(Bundle icicle) {
	   
      super.onCreate(icicle);
      
	  // Window features have to be requested before setContentView, so this runs first.
	  switchOrientation();
	  Window window = getWindow();
	  window.setFormat(PixelFormat.TRANSLUCENT);

	  setContentView(layout_movie_layout());

	  String moviePath = null;
	  Intent movieIntent = getIntent();
	  Bundle extras = movieIntent.getExtras();
	  if (extras != null) {
		  moviePath = extras.getString("videoPath");
	  }
	  
	  mVideoView = (VideoView) findViewById(id_videoview());

	  // When expansion files are delivered, the path becomes an absolute file URL. Otherwise an
	  // asset path is mapped to a data path and used only if that file exists; if it does not, the
	  // view is left without a source.
	  if (XAPKContentUtilities.expansionFilesDelivered(this)) {
		  String sMovie = ContentUtilities.absoluteFileURL(this, moviePath);
		  mVideoView.setVideoURI(Uri.parse(sMovie));
	  } else {
		  // content in assets is copied out to a file that the player can read
		  if (moviePath.startsWith("file:///android_asset/"))
			  moviePath = ContentUtilities.dataPathFromAssetPath(this, moviePath.substring("file:///android_asset/".length()));
		  File vid = new File(moviePath);	  
		  if (vid.exists())
			  mVideoView.setVideoPath(vid.getAbsolutePath());
	  }
	  mVideoView.setKeepScreenOn(true);
	  mVideoView.setOnCompletionListener(this);
	  mVideoView.setOnPreparedListener(this);
	  
	  ctlr = new MediaController(this);
	  ctlr.setMediaPlayer(mVideoView);
	  mVideoView.setMediaController(ctlr);
	  mVideoView.requestFocus();
   }
   
   private void switchOrientation(){

	   // Hide notification bar
	   Window w = getWindow();
	   w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);

	   requestWindowFeature(Window.FEATURE_PROGRESS);
	   
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   } 
 
   @Override 
   protected void onPause() {
      super.onPause();
      
	  // Playback is stopped on pause and again on destroy, each time only if the view is currently
	  // playing.
	  releaseMediaPlayer();
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
	  releaseMediaPlayer();
   }
   
   @Override
   public void onPrepared(MediaPlayer mediaplayer) {
	   ctlr.show();
       mVideoView.start();
   }
   
   /**
    * Closes the activity as soon as the video ends.
    */
   @Override
   public void onCompletion(MediaPlayer mp) {
      finish();    
   }

   private void releaseMediaPlayer() { 
      if (mVideoView != null) {
         if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
         }
      }
   }

   private VideoView mVideoView;
   private MediaController ctlr;
   
   /**
    * Resource ids supplied by each concrete subclass.
    */
   protected abstract int id_videoview();
   protected abstract int layout_movie_layout();
}
