package brivanor.com.voco.services;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONObject;

/**
 * When debugEnabled is set, every call becomes a JSON event sent through VocoUtils.sendJson.
 * Otherwise it goes to the tracker.
 */
public class Analytics {
    public static com.google.android.gms.analytics.v tracker;
    static String screenName = "";

    public static void setScreenName(final String name) {
        Analytics.screenName = name;
        if (AppConfig.debugEnabled) {
            // In debug builds the screen name travels in the JSON, and the empty strings keep
            // Category, Action and Label out.
            sendEventJson("", "", "");
        }
        else {
            tracker.a(name);
            tracker.a(new com.google.android.gms.analytics.s().a());
        }
    }

    public static void sendEvent(final String category, final String action) {
        if (AppConfig.debugEnabled) {
            sendEventJson(category, action, "");
        }
        else {
            tracker.a(new com.google.android.gms.analytics.p().a(category).b(action).a());
        }
    }

    public static void sendLabeledEvent(final String category, final String action, final String label) {
        if (AppConfig.debugEnabled) {
            sendEventJson(category, action, label);
        }
        else {
            tracker.a(new com.google.android.gms.analytics.p().a(category).b(action).c(label).a());
        }
    }

    /**
     * Empty fields are left out rather than sent blank. A null argument throws inside the try, so
     * that event is dropped with only a stack trace.
     */
    public static void sendEventJson(final String category, final String action, final String label) {
        try {
            JSONObject response = new JSONObject();
            response.put("Type", ServerMessageType.Event.toString());
            response.put("SubType", EventType.SendAnalytics.toString());

            if (!screenName.isEmpty()) {
                response.put("ScreenName", screenName);
            }
            if (!category.isEmpty()) {
                response.put("Category", category);
            }
            if (!action.isEmpty()) {
                response.put("Action", action);
            }
            if (!label.isEmpty()) {
                response.put("Label", label);
            }

            VocoUtils.sendJson(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
