/*
 * Lets the user type a referral code, or pick a contact, and submit it as their referrer.
 * onCreateView requests text templates and creates the alert builder, and onViewCreated finds the
 * views, creates the spinner and attaches the listeners. Picking a contact goes through
 * startActivityForResult with request code 600. onActivityResult then stores the contact's Msisdn
 * and sets hasContact, which SendReferralClickListener reads to choose between an msisdn and a
 * userid referrer. Both receivers run only while the fragment is resumed.
 */
package brivanor.com.voco.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.VocoUtils;

public class ReferralFragment extends Fragment  
{	
	Button sendButton;
	EditText referralCodeEdit;
	TextView referralNoteLabel;
	TextView referralCodeLabel;
	private ImageButton selectContactButton;
	public ProgressDialog progressDialog;
	AlertDialog.Builder dialogBuilder;
	
	/**
	 * True only after a contact was picked and no later activity result came back non-OK. While
	 * true, an entry shorter than six characters still passes the send check.
	 */
	boolean hasContact = false;
	/**
	 * When set, it is sent as "msisdn:" plus this value instead of the typed code.
	 */
	String referrerMsisdn;
	/**
	 * From the refferal_code_error_msg template; it is the alert shown when a typed code is too
	 * short.
	 */
	String referralCodeErrorMsg;
	String okText;
	
	BroadcastReceiver templateReceiver = new ReferralTemplateReceiver(this);
	BroadcastReceiver referralAnswerReceiver = new ReferralReceiver(this);
		
	static void logReferral(String message){VocoUtils.logVerbose("ReferralFragment", message);}
	
	public void loadTemplates()
	{
		// Asks for the five keys that ReferralTemplateReceiver handles.
		VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), StringKey.lbl_referral_code.toString(), StringKey.lbl_referral_note.toString(),
										StringKey.refferal_code_error_msg.toString(), StringKey.button_ok.toString(), StringKey.submit_btn.toString());	
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) 
	{
		logReferral("onActivityResult");
		super.onActivityResult(requestCode, responseCode, intent);
		
		// A non-OK result for any request code clears the picked contact, so a later send uses the
		// typed code.
		if(responseCode == Activity.RESULT_OK) 
		{
			switch(requestCode) 
			{
				// contact picked in CashContacts
				case 600: 
					// The contact's name fills the field with the cursor at its end. Like any text
					// change, this reaches the attached ReferralCodeWatcher.
					referralCodeEdit.setText(intent.getStringExtra("Name"));
					referralCodeEdit.setSelection(intent.getStringExtra("Name").length());
					hasContact = true;
					referrerMsisdn = intent.getStringExtra("Msisdn");
					break;
				
					
			}
		}
		else
		{
			referrerMsisdn = null;
			hasContact = false;
		}	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		logReferral("onCreateView");
		View view = inflater.inflate(R.layout.fragment_referral_code, container, false);
		loadTemplates();
		// Needs the activity as context; SendReferralClickListener reuses it for the short-code
		// alert.
		dialogBuilder = new AlertDialog.Builder(getActivity());
		return view;
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Both receivers come off together, matching the two registered in onResume.
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(templateReceiver);
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(referralAnswerReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();			
		IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(templateReceiver, filter);
		
		// Referral answers arrive on ACTION_REFERRAL_ANSWER and go to referralAnswerReceiver.
		IntentFilter answerFilter = new IntentFilter(IntentActions.ACTION_REFERRAL_ANSWER);
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(referralAnswerReceiver, answerFilter);
		
		
	}
	
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
	    logReferral("onViewCreated");
	    super.onViewCreated(view, savedInstanceState);
	    // Its message is fixed text, not a template, unlike the profile screen's spinner.
	    progressDialog = new ProgressDialog(AppContext.getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please Wait...");
		
	    // These views must exist before templateReceiver writes to them. It is registered in
	    // onResume, which runs after onViewCreated.
	    referralCodeEdit = (EditText)view.findViewById(R.id.referralCodeEditText);
	    sendButton = (Button)view.findViewById(R.id.referralCodeSendBtn);
	    referralNoteLabel = (TextView)view.findViewById(R.id.lbl_ref_note);
	    referralCodeLabel = (TextView)view.findViewById(R.id.lbl_ref_code);
	    
	    selectContactButton = (ImageButton)view.findViewById(R.id.selectContact);
	    selectContactButton.setOnClickListener(new SelectContactClickListener(this));
	    referralCodeEdit.addTextChangedListener(new ReferralCodeWatcher(this));
		sendButton.setOnClickListener(new SendReferralClickListener(this));
	}	
}
