/*
 * Dialog click handler that sends the user to this app's system settings page and then closes the
 * dialog. If that screen cannot be opened, it starts the general app list instead.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button that opens this app's details screen in the system settings, or the app list if
 * that fails.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
	final Context context;

	OpenSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int i) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The "package:" URI selects this app's own details screen.
			intent.setData(Uri.parse("package:" + this.context.getPackageName()));
			// NO_HISTORY drops the settings screen from the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			this.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the first start, such as no activity handling the action, leads
			// to this app list. That second start is outside the try.
			this.context.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
		}
		// The dialog closes after either path.
		dialogInterface.dismiss();
	}
}
