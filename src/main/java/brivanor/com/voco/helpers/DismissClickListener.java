/*
 * Closes the dialog from any of its buttons, and the button index is not used.
 */
package brivanor.com.voco.helpers;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(final DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
