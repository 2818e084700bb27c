/*
 * Click listener that asks its AboutActivity to show the open source licenses each time the
 * attached view is clicked.
 */
package brivanor.com.voco.activities;

import android.view.View;

class AboutClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutClickListener(final AboutActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.showOpenSourceLicenses();
    }
}
