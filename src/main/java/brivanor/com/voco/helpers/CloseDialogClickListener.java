/*
 * Dismisses the dialog from any of its buttons, ignoring which one was clicked.
 */
package brivanor.com.voco.helpers;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
