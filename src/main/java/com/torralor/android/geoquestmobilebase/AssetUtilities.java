/*
 * Static helpers over an AssetManager. One lists the files in an asset directory filtered by
 * suffix, one tests whether an asset can be opened, and one decodes an asset as a bitmap. Each
 * catches IOException and falls back to an empty array, false or null, so callers never see the
 * exception.
 */
package com.torralor.android.geoquestmobilebase;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetUtilities
{
    /**
     * Names are matched with endsWith, which is case-sensitive. With fileTypes [".png", ".jpg"],
     * "a.png" and "b.jpg" are kept and "c.PNG" is dropped. The returned names are those listed,
     * relative to the directory. A failed listing or an empty fileTypes list gives an empty array.
     */
    public static String[] getFilesOfTypeInDirectory(AssetManager assetManager, String directoryPath,
                                                     ArrayList<String> fileTypes)
    {
        ArrayList<String> files = new ArrayList<String>();

        String[] list = null;

        try
        {
            list = assetManager.list(directoryPath);
        }
        catch (IOException e)
        {
            list = null;

            e.printStackTrace();
        }

        if (list != null)
        {
            for (int i = 0; i < list.length; ++i)
            {
                String fileOrDirectory = list[i];

                for (int j = 0; j < fileTypes.size(); ++j)
                {
                    String type = fileTypes.get(j);

                    if (fileOrDirectory.endsWith(type))
                    {
                        files.add(fileOrDirectory);
                        // This break stops a name being added twice when it matches more than one
                        // suffix, such as both "png" and ".png".
                        break;
                    }
                }
            }
        }

        files.trimToSize();
        return files.toArray(new String[files.size()]);
    }

    /**
     * The asset is tested by actually opening it, and the stream is closed at once. Any
     * IOException means false.
     */
    public static boolean fileExists(AssetManager assetManager, String contentPath)
    {
        boolean bResult = false;

        // Setup the input stream.
        try
        {
            InputStream inputStream = assetManager.open(contentPath);

            if (inputStream != null)
            {
                bResult = true;

                inputStream.close();
            }
        }
        catch (IOException ex)
        {

        }

        return bResult;
    }
    
    /**
     * The result is null when the asset cannot be opened or when BitmapFactory cannot decode its
     * bytes, so callers must handle null.
     */
    public static Bitmap getBitmapFromContentPath(AssetManager assetManager, String contentPath)
    {
    	Bitmap bitmap = null;
    	 
		// Setup the input stream.
		try
		{
			InputStream inputStream = assetManager.open(contentPath);
	
			if (inputStream != null)
			{
				bitmap = BitmapFactory.decodeStream(inputStream);
	
				inputStream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
	
		}
    	
    	return bitmap;
    }
}
