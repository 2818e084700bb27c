/*
 * Hands a click straight to the details screen's back handling, so it acts like the system back
 * key.
 */
package brivanor.com.voco.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final ContactDetails details;

    BackClickListener(final ContactDetails details)
    {
        this.details = details;
    }

    @Override
    public void onClick(final View v)
    {
        details.onBackPressed();
    }
}
