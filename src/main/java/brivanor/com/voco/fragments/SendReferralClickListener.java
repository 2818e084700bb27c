/*
 * Submits the referral on tap after checking the entry. With no picked contact, a code under six
 * characters shows an error alert instead. Otherwise it shows the spinner and sends a SetReferrer
 * query carrying the referrer string.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

class SendReferralClickListener implements View.OnClickListener
{
	final ReferralFragment fragment;
	SendReferralClickListener(ReferralFragment referralFragment) {fragment = referralFragment;}
	
	@Override
	public void onClick(View arg0) 
	{
		String referralCode = fragment.referralCodeEdit.getText().toString();
		
		// For example, "AB12C" (five characters) with no contact shows the alert, while "AB12CD"
		// is sent as "userid:AB12CD".
		if(!fragment.hasContact && referralCode.length() < 6)
		{
			// Closes a spinner still showing from an earlier send before the alert appears.
			if(fragment.progressDialog.isShowing()) fragment.progressDialog.dismiss();
			ReferralFragment.logReferral("ALERT::ref code < min_length");
			fragment.dialogBuilder.setTitle("Voco");
			fragment.dialogBuilder.setMessage(fragment.referralCodeErrorMsg);
			fragment.dialogBuilder.setPositiveButton(fragment.okText, new ReferralDialogClickListener(this));
			fragment.dialogBuilder.show();
		}
		else 
		{
			try 
			{
				fragment.progressDialog.show();
				ReferralFragment.logReferral("send_referral_clicked");
				JSONObject o = new JSONObject();
				String referrer = "";
				// A picked contact's number wins over whatever text is in the field.
				if(fragment.referrerMsisdn!=null && !fragment.referrerMsisdn.isEmpty()) referrer = "msisdn:" + fragment.referrerMsisdn;
				else referrer = "userid:" + referralCode;
				o.put("Type", ServerMessageType.Query.toString());
				o.put("SubType", EventType.SetReferrer.toString());
				o.put("Referrer", referrer);
				VocoUtils.sendMessage(o.toString());
			}		
			catch (JSONException e){ReferralFragment.logReferral("send_referral_clicked _error"); e.printStackTrace();}
		}
	}
}
