/*
 * OK handler for the PPN-changed dialog: it closes the dialog and rewrites the provider view as
 * the account id joined to the new PPN, reaching ProfileActivity through the receiver's field.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class ProfilePpnDialogListener implements DialogInterface.OnClickListener {

    final ProfileChangePpnReceiver receiver;

    ProfilePpnDialogListener(ProfileChangePpnReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Example: accountId "A1" and ppn "77" show as "A1-77".
        receiver.activity.profileProviderView.setText(receiver.activity.accountId + "-"
                + receiver.activity.ppn);
    }
}
