/*
 * Downloads a zip archive over HTTP on a background thread and unpacks it into a storage folder,
 * then either tells the owning activity the work is done or shows an error dialog. doInBackground
 * prepares the folder and deletes listed old content. It then saves the archive to a temporary
 * file with downloadZipFile and unpacks it with unZipContent, which passes the entries to the
 * ZipInputStream form of getContent. Failures pass their exception to setErrorType, which stores a
 * reason code in a static field that onPostExecute reads on the UI thread to choose a dialog.
 * Bytes from both phases add up in one counter that drives the progress dialog.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Params are unused, each progress value is a running byte count, and the result is the total byte
 * count on success or -1 on failure.
 */
public class DownloadContentTask extends AsyncTask<Void, Long, Long>
{
	/**
	 * These are substrings that setErrorType searches for in exception messages; the order of the
	 * checks there, not the order here, decides which one wins.
	 */
	private static final String kHandshakeFailedMessage = "SSL handshake failure";
	private static final String kConnectionResetMessage = "Connection reset";
	private static final String kIOErrorMessage = "I/O error during system call";
	private static final String kCRCMismatchMessage = "Crc mismatch";
	private static final String kTorralorMessage = "TorraLor";
	private static final String kTorralor2Message = "Torralor";
	private static final String kTorralor3Message = "torralor";
	private static final String kConnectionTimedOutMessage = "Connection timed out";
	private static final String kConnectionToWebRefused = "Connection to our server refused";
	private static final String kTimedOutMessage = "timed out";
	private static final String kConnectionRefused = "Connection refused";
	private static final String kNoSpaceMessage = "No space left on device";
	private static final String kNoRouteToHostMessage = "No route to host";
	private static final String kNoSocketMessage = "Socket is not connected";
	private static final String kOperationTimedOutMessage = "The operation timed out";
	private static final String kNetworkUnreachableMessage = "Network unreachable";
	private static final String kReadTimedOutMessage = "Read timed out";
	private static final String kReadErrorMessage = "Read error";
	private static final String kHostUnreachableMessage = "Host is unresolved";
	/**
	 * These are the texts shown by the dialog builders below, one builder for each message.
	 */
	private static final String kNetworkErrorMsg = "A network error has occurred while trying to download the content. Please ensure you have a working network connection and try again.";
	private static final String kConnectionTimeoutMsg = "The connection to the content server has timed out. The content download is unable to continue. Please try again later.";
	private static final String kNoConnectionMsg = "The content cannot be downloaded because your phone is not connected to the network. Please ensure you have a working network connection and try again.";
	private static final String kOutOfSpaceMsg = "The SD card does not have sufficient space to store the content database. Please free up additional storage on the SD card and try again.";

	/**
	 * Sets the size of mData and of every buffered stream here, so each read moves at most this
	 * many bytes.
	 */
	private static final int kBufferSize = 8192;
	/**
	 * Unzipping publishes progress after 251 reads, and downloading after 126, because the
	 * download loop compares against half of this value.
	 */
	private static final int kProgressUpdateInterval = 250;

	// Error enums
	private static final int kUnknownError = 0;
	/**
	 * These reason codes are stored in sErrorReason by setErrorType and checked by onPostExecute.
	 */
	private static final int kConnectionTimeout = 1;
	private static final int kOperationTimeout = 2;
	private static final int kOutOfSpace = 3;
	private static final int kNoConnectivity = 4;
	private static final int kNetworkError = 5;
	private static final int kNetworkUnreachable = 6;
	private static final int kReadError = 7;
	
	/**
	 * Because the field is static, every instance shares it; -1 matches no branch in
	 * onPostExecute, so a failure whose message matched nothing leads to the unknown-error dialog.
	 */
	private static int sErrorReason = -1;
	
	/**
	 * Receives onDownloadTaskCompleted on success; on failure it hosts the dialogs and the restart
	 * Intent.
	 */
	private BaseDownloadTaskActivity mActivity;

	/**
	 * May be null, in which case onProgressUpdate does nothing.
	 */
	private ProgressDialog mProgress;
	
	private String mDownloadURL;
	/**
	 * Entry names and delete paths are appended to this by plain concatenation, so it must end
	 * with a separator: with "/sd/app", the entry "a.txt" becomes "/sd/appa.txt", which
	 * isInStorageFolder rejects.
	 */
	private String mStorageLoc;
	
	/**
	 * Holds paths relative to mStorageLoc that are removed before the download; null or empty
	 * deletes nothing.
	 */
	private List<String> mDeleteArray;
	
	/**
	 * Grows with the archive bytes and again with the unpacked bytes, so a 3 MB archive that
	 * unpacks to 8 MB reports about 11 MB.
	 */
	private long mTotalBytesDownloaded = 0;

	/**
	 * Shared by downloadZipFile and copyFileFromEntry, which run one after the other on the
	 * background thread.
	 */
	private byte[] mData = new byte[kBufferSize];
	
	/**
	 * While true, onProgressUpdate halves the kilobytes it shows, so download and unpacking share
	 * one bar.
	 */
	private static boolean sDidAttemptUnzipWhileDownloading = false;
	
	public DownloadContentTask(BaseDownloadTaskActivity activity, ProgressDialog progress,
			String downloadURL, String projectPath, List<String> deleteArray)
	{
		Log.e("DownloadContentTask", "called DownloadContentTask....");
		mActivity = activity;
		mProgress = progress;
		mStorageLoc = projectPath;
		mDownloadURL = downloadURL;
		mDeleteArray = deleteArray;
		
		// Clears any reason left by an earlier task, because the field is static.
		sErrorReason = -1;
		
		// Runs before doInBackground sends any request through HttpManager.
		HttpManager.loadHttp();
	}

	/**
	 * Every error dialog's OK button ends here: it opens ContentDownloadManager and finishes the
	 * current activity.
	 */
	private void startMainActivity()
	{
		Intent mainIntent = new Intent(mActivity, ContentDownloadManager.class);
		mActivity.startActivity(mainIntent);
		mActivity.finish();
	}
	
	/**
	 * Used for both kConnectionTimeout and kOperationTimeout.
	 */
	private AlertDialog.Builder connectionTimeoutDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("Connection Timeout")
		.setMessage(kConnectionTimeoutMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}
	
	/**
	 * Matches kNoConnectivity in onPostExecute.
	 */
	private AlertDialog.Builder noConnectionDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("No Connection Available")
		.setMessage(kNoConnectionMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}
	
	/**
	 * Used for kOutOfSpace, which is set when the message reports no space left on the device.
	 */
	private AlertDialog.Builder outOfSpaceDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();
		
		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("Not Enough Storage Available")
		.setMessage(kOutOfSpaceMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}
	
	/**
	 * The fallback dialog for kUnknownError, for -1 and for any code not handled above.
	 */
	private AlertDialog.Builder unknownErrorDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("Content Download Error")
		.setMessage("The content download has failed. Please try again.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}

	/**
	 * Used for kReadError, which covers both read timeouts and read errors.
	 */
	private AlertDialog.Builder readTimedOutDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("Read Timed Out")
		.setMessage("Read timed out Please try again later.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}

	/**
	 * Used for both kNetworkError and kNetworkUnreachable.
	 */
	private AlertDialog.Builder networkErrorDialog()
	{
		TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

		return(new AlertDialog.Builder(mActivity)
		.setIcon(application.drawable_alert_dialog_icon())
		.setTitle("Network Error")
		.setMessage(kNetworkErrorMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				startMainActivity();
			}
		})
		);
	}

	@Override
	protected void onPreExecute()
	{
	}

	
	@Override
	protected Long doInBackground(Void... unused)
	{
	    boolean success = false;
	    try
	    {
	    	File dbPathFile = new File(mStorageLoc);
	    	// mkdirs returns false when the folder already exists, so isDirectory accepts it; if
	    	// both fail, the throw below is caught and the result is -1 with no reason code set.
	    	if (dbPathFile.mkdirs() || dbPathFile.isDirectory())
	    	{
	    		if(mDeleteArray != null && mDeleteArray.size()>0)
	    		{
	    			
	    			for(String contentPath: mDeleteArray )
	    			{
	    				// Joined without a separator, so the same rule applies as for mStorageLoc.
	    				contentPath = mStorageLoc + contentPath;
	    				File fileObject = new File(contentPath);
	    				if(fileObject.exists())
	    				{
	    					deleteRecursive(fileObject);
	    				}
	    			}
	    		}
	    		
				// Set before the download starts, so download progress is already halved to leave
				// room for unpacking.
				sDidAttemptUnzipWhileDownloading = true;
				
				TorraLorApplication application = (TorraLorApplication)mActivity.getApplicationContext();

				// The temporary archive goes in the storage folder itself; File.createTempFile
				// throws IllegalArgumentException for a prefix shorter than three characters,
				// which the outer catch turns into -1.
				File tempZipFile = File.createTempFile(application.projectServerName(), "zip", dbPathFile);
				
				try
				{
		    		// Short-circuit evaluation means unpacking runs only after a complete
		    		// download.
		    		if(downloadZipFile(tempZipFile) && unZipContent(tempZipFile))
		    		{
		    			success = true;
		    			sDidAttemptUnzipWhileDownloading = false;
		    		}
				}
				finally
				{
					// The archive is removed whether the steps succeed, fail or throw.
					deleteRecursive(tempZipFile);
				}
	    	}
	    	else
	    	{
	    		throw new FileNotFoundException();
	    	}
	    }
	    catch(FileNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
		return(success ? mTotalBytesDownloaded : -1);
	}

	@Override
	protected void onPostExecute(Long result)
	{
		Log.e("DownloadContentTask.onPostExecute","called onPostExecute");
		// result is unboxed here; doInBackground returns either a byte count or -1, never null.
		if (result == -1)
		{
		    Log.e("DownloadContentTask.onPostExecute","onPostExecute got result of -1");
			// Handle download failed case.
			
			try
			{
				// Reasons are tested in order, and the first match picks the dialog.
				if(sErrorReason == kConnectionTimeout)
				{
				    DebugLog.appendToDebugLog("Connection Time Out\n");
					
		    		AlertDialog.Builder builder = connectionTimeoutDialog();
		    		AlertDialog alert = builder.create();
		    		alert.show();
				}
				else if(sErrorReason == kOperationTimeout)
				{
					DebugLog.appendToDebugLog("DownloadDatabaseTask: onPostExecute - opreation timeout error\n");
					AlertDialog.Builder builder = connectionTimeoutDialog();
					AlertDialog alert = builder.create();
					// Only this branch and the network-error branch check isFinishing before
					// showing; the others show without checking.
					if(!mActivity.isFinishing())
					{
			    		alert.show();
					}
				}
		    	else if(sErrorReason == kNoConnectivity)
		    	{
				    DebugLog.appendToDebugLog("No Connection\n");
				    
				    AlertDialog.Builder builder = noConnectionDialog();
				    AlertDialog alert = builder.create();
				    alert.show();
		    	}
				else if(sErrorReason == kOutOfSpace)
				{
				    DebugLog.appendToDebugLog("Out of space on SD card\n");
				    
				    AlertDialog.Builder builder = outOfSpaceDialog();
				    AlertDialog alert = builder.create();
				    alert.show();
		    	}
				else if(sErrorReason == kReadError)
				{
				    DebugLog.appendToDebugLog("Read Timed out\n");
				    
				    AlertDialog.Builder builder = readTimedOutDialog();
				    AlertDialog alert = builder.create();
				    alert.show();
		    	}
				else if(sErrorReason == kNetworkError || sErrorReason == kNetworkUnreachable)
				{
					DebugLog.appendToDebugLog("DownloadDatabaseTask: onPostExecute - network error\n");
					AlertDialog.Builder builder = networkErrorDialog();
					AlertDialog alert = builder.create();
					if(! mActivity.isFinishing())
					{
						alert.show();
					}
				} 
				else
				{
				    // Reached for -1, for kUnknownError and for any unmatched code, and also sends
				    // the debug log.
				    AlertDialog.Builder builder = unknownErrorDialog();
				    AlertDialog alert = builder.create();
				    alert.show();

					DebugLog.sendDebugLog(mActivity);
				}
			}
			catch(Exception e2)
			{
				// A failure while building or showing a dialog is only printed.
				e2.printStackTrace();
			}
		}
		else
		{
		    Log.e("DownloadContentTask.onPostExecute","onPostExecute calling mActivity.onDownloadTaskCompleted()");
			// Success hands control back to the activity.
			mActivity.onDownloadTaskCompleted();
		}
	}

	@Override
	protected void onProgressUpdate(Long... progress)
	{
		if (mProgress != null)
		{
			// Spread the reported progress across unzipping the content if
			// necessary.
			int value = progress[0].intValue() / 1024;
			// Example: 10,485,760 bytes is 10240 KB, which becomes 5120 while the flag is set.
			if (sDidAttemptUnzipWhileDownloading)
			{
				value /= 2;
			}

		    Log.e("DownloadContentTask.onProgressUpdate","publishing progress - kilobytes: " + value);
		    mProgress.setProgress(value);
		}
	}
	
	/**
	 * Streams the HTTP body straight into getContent(HttpEntity) without a temporary file, then
	 * sets the halving flag to the opposite of its result.
	 */
	public boolean downloadContent()
	{
		boolean success = false;
		
		try
		{
			HttpResponse response = HttpManager.execute(new HttpGet(mDownloadURL));
			int statusCode = response.getStatusLine().getStatusCode();
			if(response != null)
			{
				if (statusCode == HttpStatus.SC_OK)
				{
 					HttpEntity entity = response.getEntity();
 					if (entity != null)
 					{
 						success = getContent(entity);
 					}
				}
			}
		}
		catch(IOException e)
		{
			Log.e("DownloadContentTask","IO Exception thrown from downloadContent (1)");
			DebugLog.appendToDebugLog("DownloadContentTask IO Exception thrown from downloadContent (1)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
		}
		catch(Exception e)
		{
			Log.e("DownloadContentTask","Exception thrown from downloadContent (2)");
			DebugLog.appendToDebugLog("DownloadContentTask Exception thrown from downloadContent (1)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
		}
		
		sDidAttemptUnzipWhileDownloading = !success;
		
		return(success);
	}
	
	/**
	 * Returns true only for a 200 response whose body was read to the end; any other status
	 * returns false with no reason code set.
	 */
	private boolean downloadZipFile(File tempZipFile)
	{
		boolean success = false;
		int progressController = 0;

		try
		{
			HttpResponse response = HttpManager.execute(new HttpGet(mDownloadURL));
			int statusCode = response.getStatusLine().getStatusCode();
			if(response != null)
			{
				if (statusCode == HttpStatus.SC_OK)
				{
 					HttpEntity entity = response.getEntity();
 					if (entity != null)
 					{
 						BufferedInputStream bis = new BufferedInputStream(entity.getContent(), kBufferSize );
 						BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempZipFile), kBufferSize);
 						int bytesRead = 0;
 						if (bis != null)
 						{
 						    // read returns -1 only at the end of the body, and it may return fewer
 						    // than kBufferSize bytes.
 						    while ((bytesRead = bis.read(mData, 0, kBufferSize)) != -1)
 						    {
 						      outputStream.write(mData, 0, bytesRead);
 						      mTotalBytesDownloaded += (long)bytesRead;
  				    		  progressController++;
  				    		  // With the test above 125, every 126th read publishes, which with
  				    		  // full 8192-byte reads is about every 1,032,192 bytes.
  				    		  if (progressController > kProgressUpdateInterval/2)
  				    		  {
  				    		     Log.e("DownloadContentTask.getContent","publishing progress - totalBytesDownloaded: " + mTotalBytesDownloaded);
  				    		     progressController = 0;
  				    		     publishProgress(mTotalBytesDownloaded);
  				    		  }
 						    }
 						    
 							outputStream.flush();
 							outputStream.close();
 							bis.close();
 							
 						    success = true;
 						}
 					}
				}
			}
		}
		catch(IOException e)
		{
			Log.e("DownloadContentTask","IO Exception thrown from downloadContent (1)");
			DebugLog.appendToDebugLog("DownloadContentTask IO Exception thrown from downloadContent (1)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
		}
		catch(Exception e)
		{
			Log.e("DownloadContentTask","Exception thrown from downloadContent (2)");
			DebugLog.appendToDebugLog("DownloadContentTask Exception thrown from downloadContent (1)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
		}
		
		return(success);
	}
	
	/**
	 * Works depth-first: it removes the contents before the directory itself. Each failed delete
	 * is logged and skipped, so a directory that still holds a child fails its own delete.
	 */
	void deleteRecursive(File dir)
	{
	  Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + dir.getPath());
	  if (dir.isDirectory())
	  {
	    String[] children = dir.list();
	    for (int i=0;i<children.length;i++)
	    {	File temp = new File(dir, children[i]);
	    	if(temp.isDirectory())
	    	{
	    		Log.e("DeleteRecursive", "Recursive Call " + temp.getPath());
	    		deleteRecursive(temp);
	    	}
	    	else
	    	{
	    		Log.e("DeleteRecursive", "Delete File " + temp.getPath());
	    		boolean b = temp.delete();
	    		if(b == false)
	    		{
	    			Log.e("DeleteRecursive", "DELETE FAIL : " + children[i]);
	    		}
	    	}
	    }
	    Log.e("DeleteRecursive", "Delete " + dir.getPath());

	    boolean b = dir.delete();
	    if(b == false)
	    {
	    	Log.e("DeleteRecursive", "DELETE FAIL : " + dir.getAbsolutePath());
	    }
	  }
	  else
	  {
	    Log.e("DeleteRecursive", "Delete File " + dir.getPath());

	    boolean b = dir.delete();
	    if(b == false)
	    {
	    	Log.e("DeleteRecursive", "DELETE FAIL : " + dir.getPath());
	    }
	  }
	}

	/**
	 * Wraps the response body in a ZipInputStream and unpacks it with the stream form of
	 * getContent.
	 */
	private boolean getContent(HttpEntity entity) throws Exception
	{
		boolean success = false;
		ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(entity.getContent(),kBufferSize));
		if (inputStream != null)
		{
			success = getContent(inputStream);
			inputStream.close();
		}
		return(success);
	}
	
	/**
	 * Opening the file can throw to doInBackground; errors while reading entries are caught in
	 * getContent.
	 */
	private boolean unZipContent(File tempZipFile) throws Exception
	{
		boolean success = false;
		FileInputStream fin = new FileInputStream(tempZipFile);
		ZipInputStream inputStream = new ZipInputStream(fin);
		if (inputStream != null)
		{
			success = getContent(inputStream);
			inputStream.close();
		}
		return(success);
	}

	/**
	 * Canonical paths resolve ".." and links, so an entry such as "../../x" that climbs out of the
	 * folder fails the check.
	 */
	private boolean isInStorageFolder(File file)
	{
		try
		{
			String base = new File(mStorageLoc).getCanonicalPath();
			// Adding the separator stops "/sd/app2/x" from counting as inside "/sd/app".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(prefix);
		}
		catch(IOException e)
		{
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	private void createDirectoryFromEntry(ZipEntry entry)
	{
	    String contentFilePath = mStorageLoc + entry.getName();
	    File contentPath = new File(contentFilePath);
	    // A directory entry outside the folder is skipped with a log, and unpacking goes on.
	    if (!isInStorageFolder(contentPath))
	    {
	        Log.e("DownloadContentTask", "Skipping zip entry outside of content folder: " + entry.getName());
	        return;
	    }
	    contentPath.mkdirs();
	}
	
	private void copyFileFromEntry(ZipEntry entry, ZipInputStream inputStream) throws IOException
	{
	     int progressController = 0;
	     String fileName = mStorageLoc + entry.getName();
	     // A file entry outside the folder throws instead, which aborts the whole unpacking in
	     // getContent. The message includes the entry name, so setErrorType keeps the old reason
	     // unless that name contains one of its substrings.
	     if (!isInStorageFolder(new File(fileName)))
	     {
	          throw new IOException("Zip entry outside of content folder: " + entry.getName());
	     }
	     // The parent directory must already exist, usually from an earlier directory entry;
	     // otherwise FileOutputStream throws FileNotFoundException.
	     BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(fileName), kBufferSize);
	     try
	     {
	          int bytesRead = 0;
	          // ZipInputStream returns -1 at the end of the current entry, not the end of the
	          // archive.
	          while ((bytesRead = inputStream.read(mData, 0, kBufferSize)) != -1)
	          {
	               mTotalBytesDownloaded += (long)bytesRead;
	               outputStream.write(mData, 0, bytesRead);
	               progressController++;
	               // Publishes once every 251 reads.
	               if (progressController > kProgressUpdateInterval)
	               {
	                    Log.e("DownloadContentTask.getContent","publishing progress - totalBytesDownloaded: " + mTotalBytesDownloaded);
	                    progressController = 0;
	                    publishProgress(mTotalBytesDownloaded);
	               }
	          }

	     }
	     finally
	     {
	          // Runs on failure too, so the partly written file is flushed and closed.
	          if (outputStream != null)
	          {
	               outputStream.flush();
	               outputStream.close();
	          }
	     }
	}

	/**
	 * Unpacks entries one after another and returns true only if every entry is processed. The
	 * first exception stops at that entry and leaves earlier files on disk.
	 */
	private boolean getContent(ZipInputStream inputStream) throws Exception
	{
		boolean success = false;
		try
		{
			ZipEntry entry;
			while ((entry = inputStream.getNextEntry()) != null)
			{
				// don't copy the subversion files or mac garbage over
				if (entry.getName().contains(".svn") || entry.getName().contains("DS_Store") || entry.getName().contains("MACOSX"))
				{
					continue;
				}
				
				if (entry.isDirectory())
				{
				    createDirectoryFromEntry(entry);
					continue;
				}
				
				copyFileFromEntry(entry, inputStream);
			}
			
			success = true;
		}
		catch(IOException e)
		{
			Log.e("DownloadContentTask","Exception thrown from getContent (1)" + e.getMessage() + "\n");
			DebugLog.appendToDebugLog("DownloadContentTask Exception thrown from getContent (1)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
			
			success = false;
		}
		catch(Exception e)
		{
			Log.e("DownloadContentTask","Exception thrown from getContent (2)" + e.getMessage() + "\n");
			DebugLog.appendToDebugLog("DownloadContentTask Exception thrown from getContent (2)" + e.getMessage() + "\n");
			e.printStackTrace();
			
			setErrorType(e);
			
			success = false;
		}
		
		return(success);
	}
	
	/**
	 * Uses the first substring that matches. "Connection timed out" and "The operation timed out"
	 * are checked before plain "timed out", so "Socket timed out" maps to kNetworkError. If a
	 * non-null message matches nothing, sErrorReason keeps its earlier value.
	 */
	public void setErrorType(Exception e)
	{
		if(e != null)
		{
			String errorMsg = e.getMessage();
			if(errorMsg != null)
			{
				// Example: "Connection timed out" also contains "timed out", but this branch comes
				// first and gives kConnectionTimeout.
				if(errorMsg.contains(kConnectionTimedOutMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - connection timeout\n");
					sErrorReason = kConnectionTimeout;
				}
				else if(errorMsg.contains(kNetworkUnreachableMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - network unreachable\n");
					sErrorReason = kNetworkUnreachable;
				}
				else if(errorMsg.contains(kOperationTimedOutMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - operation timeout\n");
					sErrorReason = kOperationTimeout;
				}
				else if(errorMsg.contains(kReadTimedOutMessage) || errorMsg.contains(kReadErrorMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - read timeout\n");
					sErrorReason = kReadError;
				}
				else if(errorMsg.contains(kNoRouteToHostMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - no route to host\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kNoSocketMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - socket failure\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kNoSpaceMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - no space\n");
					sErrorReason = kOutOfSpace;	// No space message
				}
				else if(errorMsg.contains(kConnectionToWebRefused))
				{
					// This longer phrase is tested before "Connection refused"; both map to
					// kConnectionTimeout.
					DebugLog.appendToDebugLog("Database Download Failed: error type - connection to web refused\n");
					sErrorReason = kConnectionTimeout;
				}
				else if(errorMsg.contains(kConnectionRefused))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - connection refused\n");
					sErrorReason = kConnectionTimeout;
				}
				else if(errorMsg.contains(kTimedOutMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - timeout\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kTorralorMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - network error\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kTorralor2Message))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - network error\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kTorralor3Message))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - network error\n");
					sErrorReason = kNetworkError;
				}
				else if(errorMsg.contains(kHostUnreachableMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - host unreachable error\n");
					sErrorReason = kNetworkError;	// host unreachable message
				}
				else if(errorMsg.contains(kHandshakeFailedMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - handshake failed error\n");
					sErrorReason = kNetworkError;	// handshake failed message
				}
				else if(errorMsg.contains(kConnectionResetMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - connection reset error\n");
					sErrorReason = kNetworkError;	// connection reset message
				}
				else if(errorMsg.contains(kIOErrorMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - io error during system call\n");
					sErrorReason = kNetworkError;	// io error message
				}
				else if(errorMsg.contains(kCRCMismatchMessage))
				{
					DebugLog.appendToDebugLog("Database Download Failed: error type - crc mismatch error\n");
					sErrorReason = kNetworkError;	// crc mismatch message
				}
			}
			else
			{
				// A null message, like a null exception, gives kUnknownError, which onPostExecute
				// also treats as an unknown error.
				sErrorReason = kUnknownError;
			}		
		}
		else
		{
			sErrorReason = kUnknownError;
		}
	}
}
