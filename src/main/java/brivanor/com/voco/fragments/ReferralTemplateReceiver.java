/*
 * Applies text-template replies to the referral screen. The note and code labels and the send
 * button text are set at once. The error message and OK text are stored on the fragment for
 * SendReferralClickListener's alert. It handles every ACTION_RECEIVED_TEXT broadcast while the
 * fragment is resumed.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class ReferralTemplateReceiver extends BroadcastReceiver 
{
	final ReferralFragment fragment;
	ReferralTemplateReceiver(ReferralFragment referralFragment) 
	{
		fragment = referralFragment; 
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String answer = intent.getStringExtra("answer");
		// A null or empty answer is ignored.
		if(answer!=null && !answer.isEmpty()) 
		{
			JSONObject response;
			// A JSONException, such as an entry without Key or Template, ends the loop and is
			// logged. Entries before it stay applied.
			try 
			{
				response = new JSONObject(answer);
				if(response.has("Results")) 
				{
					JSONArray array = response.getJSONArray("Results");
					for (int i = 0; i < array.length(); i++) 
					{
						JSONObject obj = array.getJSONObject(i);
						// An entry whose key is not in StringKey is skipped, and the entries
						// after it still apply.
						StringKey key = StringKey.forKey(obj.getString("Key"));
						if (key == null)
							continue;
						String template = obj.getString("Template");
						ReferralFragment.logReferral("text_template result " + i);
						switch(key) 
						{
							case lbl_referral_note:
								// Unlike the profile screen, no colon is appended to label
								// templates.
								fragment.referralNoteLabel.setText(template);
								break;
								
							case lbl_referral_code:
								fragment.referralCodeLabel.setText(template);
								break;
								
							case refferal_code_error_msg:
								fragment.referralCodeErrorMsg = template;
								break;
							
							case button_ok:
								fragment.okText = template;
								break;
								
							case submit_btn:
								fragment.sendButton.setText(template);
								break;
								
							default: break;
						}
					}
				}
			} 
			catch (JSONException e){ReferralFragment.logReferral("text_template_error"); e.printStackTrace();}
		}
	}
}
