package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.activities.CashContacts;

/**
 * Class: ContactsClickListener.java
 * Description: Click listener for the contact button
 * Methods: onClick
 */
class ContactsClickListener implements View.OnClickListener {

    // To reference the resources accessible in the Fragment this Click Listener services
    final CashRequestFragment cashRequestFragment;

    ContactsClickListener(final CashRequestFragment inFragment)
    {
        cashRequestFragment = inFragment;
    }

    /**
     * The result comes back under CONTACT_PICK_REQUEST. That is the code
     * CashFragment.onActivityResult matches before reading "Name" and "Msisdn" from the returned
     * Intent.
     */
    @Override
    public void onClick(View view) {

        // Launch the contact screen in so that a user can select a contact
        cashRequestFragment.getParentFragment().startActivityForResult(new Intent(
                cashRequestFragment.getActivity().getApplicationContext(),
                CashContacts.class),
                CashRequestFragment.CONTACT_PICK_REQUEST
        );
    }
}
