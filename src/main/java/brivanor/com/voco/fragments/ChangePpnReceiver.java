/*
 * Handles the reply to a PPN change by closing the spinner. When the reply holds a Ppn, it stores
 * it and shows a dialog with the ppn_changed and button_ok template texts.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePpnReceiver extends BroadcastReceiver 
{
	final ProfileFragment fragment;
	ChangePpnReceiver(ProfileFragment profileFragment) 
	{
		fragment = profileFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String answer = null;
		JSONObject response;
		
		try
		{
			if(intent.hasExtra("change_ppn"))
			{
				answer = intent.getStringExtra("change_ppn");
				if(answer!=null && !answer.isEmpty())
				{
					// Dismissed for any non-empty reply, even one without Ppn, so the spinner does
					// not stay up.
					fragment.progressDialog.dismiss();
					response = new JSONObject(answer);
					if(response.has("Ppn"))
					{
						fragment.ppn = response.getString("Ppn");
						fragment.ppnDialog.setTitle("Voco");
						fragment.ppnDialog.setMessage(fragment.ppnChangedMsg);
						// The provider text changes only when the user presses this button.
						fragment.ppnDialog.setPositiveButton(fragment.okText, new PpnDialogClickListener(this));
						fragment.ppnDialog.show();
					}
				}
			}
		}
		catch (JSONException e){e.printStackTrace();}
}	
}
