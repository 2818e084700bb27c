/*
 * Button handler for the short-referral-code alert that only closes the dialog.
 */
package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class ReferralDialogClickListener implements DialogInterface.OnClickListener
{
	final SendReferralClickListener owner;
	ReferralDialogClickListener(SendReferralClickListener listener) {owner = listener;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}

}
