/*
 * Builds the popup JSON that DialogHelper reads from its "popup_data" extra and starts that
 * activity from the application instance, so callers need no activity of their own.
 */
package brivanor.com.voco.helpers;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a plain message popup from code that holds no activity, through the same DialogHelper
 * screen the service opens for a PopUp command.
 */
public class ActivityHelper {

	/**
	 * Opens a generic popup with the title, the message and an "OK" button that closes it. The
	 * popup name is empty, so the OK click is not reported to the server.
	 */
	public static void showDialog(String title, String msg) {
		try {
			JSONObject text = new JSONObject();
			text.put("Title", title);
			text.put("Msg", msg);
			text.put("OK", "OK");
			JSONObject popup = new JSONObject();
			popup.put("PopUpName", "");
			// Text is stored as a JSON string inside the outer object, not as a nested object, so
			// the reader must parse it a second time.
			popup.put("Text", text.toString());

			Intent intent = new Intent(ApplicationClass.getInstance(), DialogHelper.class);
			intent.putExtra("popup_data", popup.toString());
			// Starting from the application rather than an activity requires NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationClass.getInstance().startActivity(intent);
		} catch (JSONException e) {
			// If building the JSON fails, no popup is shown and only the stack trace is printed.
			e.printStackTrace();
		}
	}
}
