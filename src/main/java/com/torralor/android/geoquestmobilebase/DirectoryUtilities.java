package com.torralor.android.geoquestmobilebase;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DirectoryUtilities {
	
    /**
     * Return an array of all the file names in the given directory that match any of the given filetypes.
     * Returns null if the directory can't be listed.
     */
    public static String[] getFilesOfTypeInDirectory(String directoryPath, final ArrayList<String> fileTypes) {
    	File directory = new File(directoryPath);
    	String[] fileNames = directory.list();
    	// list() returns null when the path is not a directory or cannot be read.
    	if (fileNames == null) {
    		// No directory
    		return null;
    	} else {
    		FilenameFilter suffixMatchFilter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					boolean match = false;
					for (int i = 0; i < fileTypes.size(); i++) {
						String suffix = fileTypes.get(i);
						// Matching is a case-sensitive suffix test, so ".jpg" does not match
						// "A.JPG"; an empty suffix matches every file.
						if (filename.endsWith(suffix)) {
							match = true;
							break;
						}
					}
					return match;
				}
    		};
    		
    		// The directory is listed a second time here, so files may change between the null
    		// check and this result.
    		return directory.list(suffixMatchFilter);
    	}
    }
}
