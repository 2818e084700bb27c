/*
 * Handles the change-PPN button. It logs a Facebook app event, then shows the fragment's spinner
 * and sends a ChangePpn command. The spinner stays up until ChangePpnReceiver gets a non-empty
 * reply.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

class ChangePpnClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;
	ChangePpnClickListener(ProfileFragment profileFragment) {fragment = profileFragment;}
	
	@Override
	public void onClick(View arg0) 
	{
		// A FacebookException from event logging is only logged and does not stop the request.
		try{AppEventsLogger.newLogger(fragment.getActivity(), fragment.getResources().getString(R.string.app_id)).logEvent("ProfileScreen-ChangePpnBtn");}
		catch(FacebookException e){ProfileFragment.logProfile("changePpn- FacebookException");}
		
		JSONObject o;
		try
		{
			o = new JSONObject();
			o.put("Type", ServerMessageType.Cmd.toString());
			o.put("SubType", EventType.ChangePpn.toString());
			fragment.progressDialog.show();
			VocoUtils.sendMessage(o.toString());
		}
		catch (JSONException e){e.printStackTrace();}
	}
}
