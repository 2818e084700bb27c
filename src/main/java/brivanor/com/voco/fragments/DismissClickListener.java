/*
 * Button handler for the purchase status alert that only closes the dialog.
 */
package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final PurchaseStatusReceiver owner;
	DismissClickListener(PurchaseStatusReceiver receiver) {owner = receiver;}
	
	@Override
	public void onClick(DialogInterface dinterface1, int i) 
	{
		dinterface1.dismiss();	
	}	
}
