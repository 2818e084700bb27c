/*
 * Looks up error messages by string resource name at runtime, so a key can be any name string, not
 * a compiled R id.
 */
package brivanor.com.voco.helpers;

import android.content.Context;

/**
 * Error texts kept as app string resources, looked up by resource name.
 */
public class ErrorTexts {

	/**
	 * Returns the string resource named errorKey, e.g. "enterPhoneNumberErrorPopups", or "" when
	 * the app has no such string.
	 */
	public static String getErrorMessageText(String errorKey) {
		Context context = ApplicationClass.getInstance();
		// getIdentifier returns 0 when no string of that name exists in this package.
		int resId = context.getResources().getIdentifier(errorKey, "string", context.getPackageName());
		if (resId == 0) {
			VocoUtils.logVerbose("VocoUtilsErr", "no error text for " + errorKey);
			// An empty string, not null, lets callers show or concatenate the result without a
			// null check.
			return "";
		}
		return context.getString(resId);
	}
}
