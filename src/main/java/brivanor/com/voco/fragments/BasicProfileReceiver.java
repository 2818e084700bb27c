/*
 * Fills the profile's name, phone and provider views from a system-variables reply. It also keeps
 * the account id on the fragment, where the PPN dialog later reads it.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class BasicProfileReceiver extends BroadcastReceiver 
{
	final ProfileFragment fragment;
	BasicProfileReceiver(ProfileFragment profileFragment) 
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
			if(intent.hasExtra("basic_profile"))
			{
				answer = intent.getStringExtra("basic_profile");
				if(answer!=null && !answer.isEmpty())
				{
					response = new JSONObject(answer);
					if(response.has("Results"))
					{
						// getString returns JSON text whether Results is a nested object or a
						// string of JSON, so parsing it again works for both. A missing key throws
						// and stops here, and the fields set before it stay set.
						JSONObject results = new JSONObject(response.getString("Results"));
						fragment.nameView.setText(results.getString("Name"));
						fragment.phoneView.setText(results.getString("Msisdn"));
						fragment.accountId = results.getString("AccountId");
						fragment.providerView.setText(fragment.accountId);
					}
				}
			}
		}
		catch (JSONException e){e.printStackTrace();}
}	
}
