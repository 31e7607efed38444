/*
 * Shows a support message built from the fragment's arguments and lets the user either dismiss it
 * or send it by email. Subclasses supply the layout and view ids through the abstract methods, and
 * onCreateView uses them to inflate and wire the screen. Both buttons end by setting RESULT_OK and
 * finishing the host activity, so the caller gets the same result whichever one is pressed.
 */
package com.torralor.android.geoquestmobilebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public abstract class EmailSupportFragment extends Fragment {
	private TextView mMessageView;
	private Button mIgnoreButton;
	private Button mSubmitButton;
	private String mMessageBody;
	
	/**
	 * Each method returns a resource id, and onCreateView looks the views up by these ids, so they
	 * must exist in the returned layout.
	 */
	abstract protected int email_support_layout();
	abstract protected int messageBody();
	abstract protected int ignoreButton();
	abstract protected int submitButton();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(email_support_layout(), container, false);
		mMessageView = (TextView) v.findViewById(messageBody());
		mIgnoreButton = (Button) v.findViewById(ignoreButton());
		mSubmitButton = (Button) v.findViewById(submitButton());

		// The application context is cast to TorraLorApplication, so the app must declare that
		// class as its Application.
		final TorraLorApplication application = (TorraLorApplication) getActivity().getApplicationContext();
		Bundle args = getArguments();
		if (args != null) {
			try {
				String appVersionString = "App Version: " + application.getApplicationVersion() + "\n";
				String deviceTypeString = "Device Type: " + args.getString("deviceType") + "\n";
				String carrierString = "Carrier: " +  args.getString("carrier") + "\n";				
				String releaseVersionString = "Version: " + args.getString("releaseVersion") + "\n";
				String messageBodyString = "Message: " + args.getString("messageBody");
				// The lines are joined in a fixed order, as in "App Version: ...\nDevice Type:
				// ...\nCarrier: ...\nVersion: ...\nMessage: ...". A missing argument key makes
				// getString return null, which the concatenation writes as "null".
				mMessageBody = appVersionString+deviceTypeString+carrierString+releaseVersionString+messageBodyString;
				mMessageView.setText(mMessageBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mIgnoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The chooser is started before the host activity finishes, and the body sent is
				// whatever onCreateView stored in mMessageBody, which stays null when the fragment
				// had no arguments.
				String[] email = new String[] { application.getSupportEmail(), "" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TorraLor support - debug log");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mMessageBody);
				startActivity(Intent.createChooser(emailIntent, "Send TorraLor Log..."));

				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});

		return v;
	}
}
