package brivanor.com.voco.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click does nothing. A standard alert dialog button still closes the
 * dialog on its own.
 */
class NoOpClickListener implements DialogInterface.OnClickListener
{
    final CallActivity activity;

    NoOpClickListener(CallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
