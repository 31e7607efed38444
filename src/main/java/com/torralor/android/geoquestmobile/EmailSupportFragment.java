package com.torralor.android.geoquestmobile;

/**
 * Supplies this app's layout and view IDs to the shared support e-mail fragment.
 */
public class EmailSupportFragment extends com.torralor.android.geoquestmobilebase.EmailSupportFragment {

	/**
	 * The layout and view IDs come from this app's resources for the shared base fragment.
	 */
	protected int email_support_layout() { return R.layout.email_support_layout; }

	protected int messageBody() { return R.id.messageBody; }

	protected int ignoreButton() { return R.id.ignoreButton; }

	protected int submitButton() { return R.id.submitButton; }

}
