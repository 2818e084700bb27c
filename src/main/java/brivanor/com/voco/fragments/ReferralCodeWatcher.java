/*
 * Text watcher on the referral code box that marks the referrer as typed rather than picked after
 * every edit.
 */
package brivanor.com.voco.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the code box drops a picked contact, so the typed text is sent as a user id. The pick
 * itself sets the text before it sets hasContact and referrerMsisdn, so it survives this watcher.
 */
class ReferralCodeWatcher implements TextWatcher
{
	final ReferralFragment fragment;
	ReferralCodeWatcher(ReferralFragment referralFragment) {fragment = referralFragment;}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Runs after each edit, so even one typed character clears both fields, and the code is
		// then taken as entered.
		fragment.hasContact = false;
		fragment.referrerMsisdn = null;
	}
}
