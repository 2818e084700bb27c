// Stand-in for Google Play services' analytics Tracker (its servers are not reachable here): keeps
// the screen name and the last hit it is given, and sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final int configResId;
    private String screenName;
    private Map<String, String> lastHit;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only keeps a copy; the library's Tracker dispatches the hit.
        lastHit = new HashMap<String, String>(hit);
    }
}
