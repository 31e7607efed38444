package com.torralor.android.geoquestmobilebase.xapk;

import android.content.Context;

import com.android.vending.expansion.zipfile.APEZProvider;

/**
 * This is a helper class for creating your own {@link ContentProvider} that
 * does Zip expansion file content retrieval.
 */
public abstract class XAPKProvider extends APEZProvider {

	/**
	 * We check to see that we can open our APK expansion.
	 * @return true if we succeed.
	 */
	@Override
	protected boolean initIfNecessary()
	{
		boolean ok = false;
		Context context = getContext();

		// mInit is set after the first try even on failure, so later calls return false without
		// opening the file again.
		if ( !mInit && XAPKContentUtilities.expansionFilesDelivered(context)) {

			// A null result leaves the provider with nothing to serve. Only a non-null file makes
			// this call return true.
			mAPKExtensionFile = XAPKContentUtilities.getExpansionFile(context);

			mInit = true;

			if ( mAPKExtensionFile != null ) {
				ok = true;
			} else {
				ok = false;
			}
		} else {
			// When the files are not delivered yet, mInit stays unset, so a later call tries
			// again.
			ok = false;
		}
		return ok;
	}

}
