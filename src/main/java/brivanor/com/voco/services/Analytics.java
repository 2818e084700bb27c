/*
 * Routes analytics hits either to a Google Analytics tracker or, when AppConfig.debugEnabled is
 * set, into a JSON event message passed to VocoUtils.sendJson. All three public senders branch on
 * that flag. setScreenName also stores the name in a static field that every later debug message
 * carries, so it shapes the JSON of events sent after it. In the non-debug branch the static
 * tracker must be assigned before any call.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONObject;

public class Analytics {
    public static com.google.android.gms.analytics.Tracker tracker;
    static String screenName = "";

    public static void setScreenName(final String name) {
        Analytics.screenName = name;
        if (AppConfig.debugEnabled) {
            // In debug mode no screen-view hit is built. Because category, action and label are
            // empty and skipped, the message carries only the stored screen name.
            sendEventJson("", "", "");
        }
        else {
            tracker.setScreenName(name);
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void sendEvent(final String category, final String action) {
        if (AppConfig.debugEnabled) {
            sendEventJson(category, action, "");
        }
        else {
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    public static void sendLabeledEvent(final String category, final String action, final String label) {
        if (AppConfig.debugEnabled) {
            sendEventJson(category, action, label);
        }
        else {
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    /**
     * Keys are added only for non-empty values. A null argument throws inside the try when isEmpty
     * is called on it; the exception is printed and nothing is sent.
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
