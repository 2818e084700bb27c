// Part of the stand-in for the engine "C4" (see StandInEngine): the text templates
// (GetTextTemplate) and the first auto-reply configuration. A template's text is its key's own
// name, except for the few keys whose value the app reads as data; those get the plainest value
// that works.
package c4;

import org.json.JSONArray;
import org.json.JSONObject;

final class Texts {

    /** Base of the links the stand-in hands out (a reserved example domain; nothing is served). */
    static final String LINKS = "https://example.com/voco/";
    /** Text of the verification SMS; SMS_PATTERN matches it whole, with the code in group 1. */
    static final String SMS_PREFIX = "Voco code: ";
    static final String SMS_PATTERN = "Voco code: (\\d{5})";

    private Texts() {
    }

    static String template(String key) {
        if (key.equals("sms_regexp_pattern")) {
            return SMS_PATTERN;
        }
        if (key.equals("main_menu")) {
            return mainMenu().toString();
        }
        if (key.equals("terms_of_use")) {
            return "<html><body><p>terms_of_use</p></body></html>";
        }
        if (key.equals("about_faq_link")) {
            return LINKS + "faq";
        }
        if (key.equals("about_support_link")) {
            return LINKS + "support";
        }
        if (key.equals("terms_link")) {
            return LINKS + "terms";
        }
        if (key.equals("topup_url1")) {
            return LINKS + "topup";
        }
        if (key.equals("bug_report_link")) {
            return "support@example.com";
        }
        return key;
    }

    /**
     * {Results:[{Key, Template}]} for the keys of a GetTextTemplate Bulk, each key once; with
     * newKey, led by the key lbl_newer_engine, which a newer engine has and the app does not know.
     */
    static JSONArray results(JSONArray bulk, boolean newKey) {
        JSONArray out = new JSONArray();
        if (newKey) {
            out.put(Json.obj("Key", "lbl_newer_engine", "Template", "lbl_newer_engine"));
        }
        java.util.Set<String> done = new java.util.HashSet<String>();
        for (int i = 0; i < bulk.length(); i++) {
            JSONObject q = bulk.optJSONObject(i);
            String key = q == null ? bulk.optString(i) : q.optString("Key");
            if (!key.isEmpty() && done.add(key)) {
                out.put(Json.obj("Key", key, "Template", template(key)));
            }
        }
        return out;
    }

    private static JSONObject item(String title, String url, String action) {
        return Json.obj("Title", title, "URL", url, "Action", action);
    }

    /**
     * The drawer menu. The drawer acts by position: group 0 children AutoReply, Plans, Rates,
     * FreeTrial; group 1 children Dual SIM, SIM change; groups 2 to 4 bug report, share, about.
     */
    static JSONObject mainMenu() {
        JSONObject calls = item("Calls", "", "OpenSubSettings");
        JSONArray callItems = new JSONArray();
        callItems.put(item("Auto reply", "", "OpenView"));
        callItems.put(item("Plans", LINKS + "plans", "OpenBrowser"));
        callItems.put(item("Rates", LINKS + "rates", "OpenBrowser"));
        callItems.put(item("Free trial", LINKS + "trial", "OpenBrowser"));
        Json.put(calls, "SubSettings", callItems);
        JSONObject settings = item("Settings", "", "OpenSubSettings");
        JSONArray settingItems = new JSONArray();
        settingItems.put(item("Dual SIM", "", "OpenView"));
        settingItems.put(item("SIM change", "", "OpenView"));
        Json.put(settings, "SubSettings", settingItems);
        JSONArray menu = new JSONArray();
        menu.put(calls);
        menu.put(settings);
        menu.put(item("Report a bug", "", "OpenView"));
        menu.put(item("Share Voco", "", "OpenView"));
        menu.put(item("About", "", "OpenView"));
        return Json.obj("MainMenu", menu);
    }

    private static JSONObject reply(boolean enabled, String text, String label) {
        return Json.obj("enabled", enabled, "text", text, "img", "", "label", label);
    }

    /** All eight reply keys, and favourites whose last item is the "Add More" slot. */
    static JSONObject firstAutoReply() {
        JSONArray favourites = new JSONArray();
        favourites.put(reply(true, "On my way", "Favourite 1"));
        favourites.put(reply(true, "Call me later", "Favourite 2"));
        favourites.put(reply(false, "", "Add More"));
        return Json.obj(
                "first_msg", reply(true, "Can't talk now, I'll call you back", "Message 1"),
                "second_msg", reply(true, "I'm in a meeting", "Message 2"),
                "third_msg", reply(true, "I'm driving", "Message 3"),
                "fourth_msg", reply(true, "Please send me a message", "Message 4"),
                "end_call", reply(false, "Thanks for calling", "End of call"),
                "busy", reply(false, "I'm on another call", "Busy"),
                "reject", reply(false, "I can't answer right now", "Reject"),
                "cannot_answer", reply(false, "I missed your call, I'll call you back", "Cannot answer"),
                "defaultReplies", favourites);
    }
}
