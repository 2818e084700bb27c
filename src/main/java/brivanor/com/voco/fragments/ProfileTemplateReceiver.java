/*
 * Applies text-template replies to the profile screen. Label keys set the three labels, wait_msg
 * sets the spinner text, and the title, PPN-changed and OK texts are kept on the fragment for
 * later dialogs. It runs for every ACTION_RECEIVED_TEXT broadcast while the fragment is resumed,
 * so keys meant for other screens fall to the default case.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class ProfileTemplateReceiver extends BroadcastReceiver 
{
	final ProfileFragment fragment;
	ProfileTemplateReceiver(ProfileFragment profileFragment) 
	{
		fragment = profileFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A missing or empty answer extra is ignored.
		String answer = intent.getStringExtra("answer");
		
		if(answer!=null && !answer.isEmpty()) 
		{
			JSONObject response;
			StringKey key = null;
			// A JSONException, such as an entry without Key or Template, ends the whole loop.
			// Entries before it stay applied, and later ones are not applied.
			try 
			{
				response = new JSONObject(answer);
				if(response.has("Results")) 
				{
					JSONArray array = response.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++)
					{
						String template = array.getJSONObject(i).getString("Template");
						// An entry whose key is not in StringKey is skipped, and the entries
						// after it still apply.
						key = StringKey.forKey(array.getJSONObject(i).getString("Key"));
						if (key == null)
							continue;
						switch(key)
						{
							case lbl_name:
								// A colon is appended, so a template "Name" is shown as "Name:".
								fragment.nameLabel.setText(template + ":");
								break;
								
							case lbl_phone:
								fragment.phoneLabel.setText(template + ":");
								break;
								
							case lbl_provider:
								fragment.providerLabel.setText(template + ":");
								break;
								
							case voco_title:
								fragment.vocoTitle = template;
								break;
								
							case wait_msg:
								fragment.progressDialog.setMessage(template);
								break;
								
							case ppn_changed:
								fragment.ppnChangedMsg = template;
								break;
								
							case button_ok:
								fragment.okText = template;
								break;
								
							default: break;
								
						}
					}
				}
	
			} 
			catch (JSONException e) {e.printStackTrace();}
		}
	}	
}
