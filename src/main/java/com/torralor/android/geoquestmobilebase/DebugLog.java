package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DebugLog {
	/**
	 * Null until clearDebugLog() runs; appending before that yields text starting with "null".
	 */
	private static String mDebugLog;

    /**
     * Clear the debug log.
     */
	public static void clearDebugLog() {
        mDebugLog = "";
	}
	
    /**
     * Append the given debug message to the end of the debug log.
     */
	public static void appendToDebugLog(String message) {
        mDebugLog += message;
	}
	
    /**
     * Return the debug log.
     */
	public static String getDebugLog() {
        return mDebugLog;
	}
	
    /**
     * Send the debug log by email.
     */
	public static void sendDebugLog(Context context) {
        String deviceType = Build.MODEL;
        String carrier = Build.BRAND;
        String releaseVersion = Build.VERSION.RELEASE;
        
        // Send the email message
        TorraLorApplication application = (TorraLorApplication) context.getApplicationContext();
		// The email screen is an activity chosen by the application class, so the context's
		// application must be a TorraLorApplication.
		Intent emailIntent = new Intent(context, application.getEmailSupportActivity());
    	emailIntent.setType("plain/text");
        emailIntent.putExtra("deviceType", deviceType);
        emailIntent.putExtra("carrier", carrier);
        emailIntent.putExtra("releaseVersion", releaseVersion);
        emailIntent.putExtra("messageBody", mDebugLog);
    	((Activity)context).startActivity(emailIntent);
	}
}
