/*
 * Asks for read-external-storage permission with request code 1100, then dismisses the dialog. The
 * stored context must be an Activity, which receives the result in onRequestPermissionsResult.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
	final Context context;

	StoragePermissionClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int i) {
		ActivityCompat.requestPermissions((Activity) this.context, new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, 1100);
		dialogInterface.dismiss();
	}
}
