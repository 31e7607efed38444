/*
 * Reads an audio player location's settings from its dictionary: the audio file, an image, the
 * initial zoom and the slideshow interval. Each getter supplies a default extension or value when
 * the entry is missing.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.Context;

import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class AudioPlayerContent extends LocationContent
{
	static String kAudioKey = "Audio";
	static String kImageKey = "Image";
	
	public AudioPlayerContent(Context context, String locationPath)
	{
		this(context, locationPath, null);
	}
	
	public AudioPlayerContent(Context context, String locationPath, Map<String, Object> dictionary)
	{
		super(context, locationPath, dictionary);
	}
	
	static String kInitialZoomKey = "InitialZoom";
	static String kSlideShowIntervalKey = "SlideShowInterval";
	
	/**
	 * "track" becomes "track.mp3" and "track.wav" stays as it is. A missing Audio entry returns
	 * null.
	 */
	String getAudioName()
	{
		String audioName = (String) mDictionary.get(kAudioKey);
		// no Audio entry, no audio file
		if (audioName == null) return null;
		
        String fileName = FilenameUtils.removeExtension(audioName);
        
        String extension = FilenameUtils.getExtension(audioName);
        
        if (extension == null || extension.length() == 0)
        {
        	extension = "mp3";
        }

		return fileName + "." + extension;
	}

	/**
	 * The name is split on dots, and ".png" is added only when there is no dot part. "cover"
	 * becomes "cover.png" and "cover.jpg" is unchanged. "cover." also splits to one part and
	 * becomes "cover..png". A null or empty name is returned as is.
	 */
	public String getImageName()
	{
		String imageName = (String) mDictionary.get(kImageKey);
		
		if (imageName != null && imageName.length() > 0)
		{
			String[] filenameArray = imageName.split("\\.");
			
			if (filenameArray.length <= 1)
			{
				imageName += ".png";
			}
		}
		
		return imageName;
	}
	
	/**
	 * The default is 1.0 when InitialZoom is absent. Any Number type is accepted.
	 */
	double getInitialZoom()
	{
		double result = 1.0;
		
		Number initialZoom = (Number) mDictionary.get(kInitialZoomKey);
		
		if (initialZoom != null)
		{
			result = initialZoom.doubleValue();
		}
		
		return result;
	}
	
	/**
	 * The dictionary holds seconds and the result is milliseconds. The default is 15000, which is
	 * 15 s. A value of 4 gives 4000, and 2.5 is truncated by intValue to 2000.
	 */
	int getSlideshowInterval()
	{
		int result = 15000;
		
		Number interval = (Number) mDictionary.get(kSlideShowIntervalKey);
		
		if (interval != null)
		{
			result = interval.intValue() * 1000;
		}
		
		return result;
	}
}
