package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.ResultStatus;

class ReferralReceiver extends BroadcastReceiver {
    final ReferralFragment owner;

    ReferralReceiver(ReferralFragment referralFragment) {
        this.owner = referralFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // valueOf throws IllegalArgumentException when ref_status names no ResultStatus
        // constant, and NullPointerException when the extra is missing.
        switch (ResultStatus.valueOf(intent.getStringExtra("ref_status"))) {
            case Error:
                String errorText = intent.getStringExtra("ref_error");
                this.owner.progressDialog.dismiss();
                this.owner.dialogBuilder.setMessage(errorText);
                this.owner.dialogBuilder.setPositiveButton(this.owner.okText, null);
                break;
            default:
                this.owner.progressDialog.dismiss();
                this.owner.dialogBuilder.setMessage(intent.getStringExtra("ref_success"));
                this.owner.dialogBuilder.setPositiveButton(this.owner.okText, null);
                break;
        }
        // The builder is shown for every status, with the message and OK button set here, not
        // those of an earlier dialog.
        this.owner.dialogBuilder.show();
    }
}
