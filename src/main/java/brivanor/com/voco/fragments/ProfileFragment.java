/*
 * Shows the user's name, phone and provider and lets them request a PPN change. onCreateView finds
 * the views, builds the shared progress and alert dialogs, and sends two queries: text templates
 * and system variables. Replies come back as local broadcasts, handled by three receivers that
 * write straight into this fragment's package-private fields. The receivers are registered in
 * onResume, after the views exist, and removed in onPause. The change button sends a command, and
 * ChangePpnReceiver closes the spinner and shows the result.
 */
package brivanor.com.voco.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.VocoUtils;

public class ProfileFragment extends Fragment 
{
	/**
	 * Set by ChangePpnReceiver and shown after accountId once the user confirms the dialog.
	 */
	String ppn;
	/**
	 * Filled from AccountId by BasicProfileReceiver; it is also the provider view's first text.
	 */
	String accountId;
	String vocoTitle;
	/**
	 * okText and ppnChangedMsg come from text templates and become the button and message of
	 * ChangePpnReceiver's dialog. They stay null until the template reply arrives.
	 */
	String okText;
	String ppnChangedMsg;
	
	TextView nameLabel;
	TextView phoneLabel;
	TextView providerLabel;
	
	TextView nameView;
	TextView phoneView;
	TextView providerView;
	
	/**
	 * Spinner shown while a PPN change is pending; its message comes from the wait_msg template.
	 */
	ProgressDialog progressDialog;
	/**
	 * One builder is reused for every PPN dialog. Each show() creates a new dialog with the
	 * builder's current settings.
	 */
	AlertDialog.Builder ppnDialog;
	
	/**
	 * Created along with the fragment and given this instance, so every listener and receiver
	 * writes into this fragment's fields.
	 */
	View.OnClickListener changePpnListener = new ChangePpnClickListener(this);
	BroadcastReceiver templateReceiver = new ProfileTemplateReceiver(this);
	BroadcastReceiver basicProfileReceiver = new BasicProfileReceiver(this);
	BroadcastReceiver changePpnReceiver = new ChangePpnReceiver(this);
	
	private void loadTemplates()
	{
		// Requests the seven template keys that ProfileTemplateReceiver handles; replies arrive on
		// ACTION_RECEIVED_TEXT.
		VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), StringKey.lbl_name.toString(), StringKey.lbl_phone.toString(), StringKey.lbl_provider.toString(), 
										StringKey.wait_msg.toString(), StringKey.ppn_changed.toString(), StringKey.voco_title.toString(), StringKey.button_ok.toString());
		// The reply arrives on ACTION_RECEIVED_VARS and carries Name, Msisdn and AccountId for
		// BasicProfileReceiver.
		VocoUtils.sendQuery(EventType.GetSystVars.toString(), DeviceInfoKey.Name.toString(), DeviceInfoKey.Msisdn.toString(), DeviceInfoKey.AccountId.toString());	
	}
		
	static void logProfile(String message) {VocoUtils.logVerbose("ProfileFragment", message);}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		nameLabel = (TextView)view.findViewById(R.id.profileNameLbl);
		phoneLabel = (TextView)view.findViewById(R.id.profilePhoneLbl);
		providerLabel = (TextView)view.findViewById(R.id.profileProviderLbl);
		
		nameView = (TextView)view.findViewById(R.id.profileName);
		phoneView =(TextView)view.findViewById(R.id.profilePhone);
		providerView = (TextView)view.findViewById(R.id.profileProvider);
		
		// Both dialogs need the activity as context, so they are built here; at field
		// initialisation getActivity() is still null.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		
		ppnDialog = new AlertDialog.Builder(getActivity());
		view.findViewById(R.id.changePpnBtn).setOnClickListener(changePpnListener);
		
		loadTemplates();
        return view;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Event logging is paused and resumed only when tracking is enabled, and a
		// FacebookException is logged rather than thrown.
		if(VocoUtils.isTrackingEnabled()) 
		{
			try{AppEventsLogger.deactivateApp(getActivity(), getActivity().getString(R.string.app_id));}
			catch(FacebookException e){logProfile("onPause - FacebookException");}
		}
		// Removes the receivers added in onResume, so no updates reach the views while the
		// fragment is paused.
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(templateReceiver);
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(basicProfileReceiver);
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(changePpnReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(VocoUtils.isTrackingEnabled())
		{
			try{AppEventsLogger.activateApp(getActivity(), getActivity().getString(R.string.app_id));}
			catch(FacebookException e){logProfile("onResume-FacebookException");}
			VocoUtils.trackError(getActivity(), "Profile Screen");
		}
		
		// Each receiver listens on its own action, so a broadcast reaches only the receiver for
		// that reply type.
		IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(templateReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS);
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(basicProfileReceiver, filter1);
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(changePpnReceiver, new IntentFilter(IntentActions.ACTION_CHANGE_PPN));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
	    super.onViewCreated(view, savedInstanceState);
	}
	
	
}
