/*
 * Opens the CashContacts activity to pick a contact. Because the fragment starts it, the result
 * returns to ReferralFragment.onActivityResult under request code 600.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.activities.CashContacts;

class SelectContactClickListener implements View.OnClickListener
{
	final ReferralFragment fragment;
	SelectContactClickListener(ReferralFragment referralFragment) {fragment = referralFragment;}
	@Override
	public void onClick(View view) 
	{
		ReferralFragment.logReferral("contacts");
		fragment.startActivityForResult(new Intent(fragment.getActivity().getApplicationContext(), CashContacts.class), 600);
	}
	
}
