/*
 * Opens TermsActivity on click, using DialogHelper as the launching Context.
 */
package brivanor.com.voco.helpers;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.activities.TermsActivity;

class OpenTermsListener implements View.OnClickListener {

    final DialogHelper dialogHelper;

    OpenTermsListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(dialogHelper, TermsActivity.class);
        // The dialog is not finished, so it stays beneath the terms screen.
        dialogHelper.startActivity(i);
    }
}
