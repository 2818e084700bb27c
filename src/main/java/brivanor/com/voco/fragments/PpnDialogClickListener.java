/*
 * Closes the PPN-changed dialog, then shows the provider as account id and PPN joined by a dash,
 * e.g. "12" and "345" give "12-345".
 */
package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class PpnDialogClickListener implements DialogInterface.OnClickListener
{
	final ChangePpnReceiver owner;
	PpnDialogClickListener(ChangePpnReceiver receiver) {owner = receiver;}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) 
	{
		arg0.dismiss();
		owner.fragment.providerView.setText(owner.fragment.accountId + "-" + owner.fragment.ppn);
	}
}
