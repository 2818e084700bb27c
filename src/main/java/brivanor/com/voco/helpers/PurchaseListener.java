/*
 * Records a purchase tracking event and launches an ACTION_VIEW intent for the URL fixed at
 * construction.
 */
package brivanor.com.voco.helpers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the purchase URL in a browser when the dialog's action is "OpenBrowser".
 */
class PurchaseListener implements View.OnClickListener{
    final DialogHelper dialogHelper;
    final String url;

    PurchaseListener(DialogHelper dialogHelper, String url) {
        this.dialogHelper = dialogHelper;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // With any other action the click does nothing, not even tracking.
        if(dialogHelper.action.equals("OpenBrowser")) {
            VocoUtils.trackEvent(dialogHelper, "No Active Plan - Purchase Btn", "Active Plan", "Purchase Btn", null, null);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // The URL is parsed a second time just for this log line.
            DialogHelper.logDialog("OpenBrowser_url2=" + Uri.parse(url));
            dialogHelper.startActivity(intent);
        }
    }
}
