// Part of the stand-in for the engine "C4" (see StandInEngine): the conversations, their chat
// items (texts, attachments, notes, calls) and unread counts, from which GetConversation,
// GetConversations and the call log are computed.
package c4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Conversations {

    static final String CHAT_TIME_PATTERN = "HH:mm";
    static final String RECENT_TIME_PATTERN = "dd/MM HH:mm";
    static final String DATE_PATTERN = "dd MMMM yyyy";

    /** One conversation, keyed by the other side's number (or "group:<n>"). */
    static final class Conversation {
        final String key;
        /** A name given in the chat (ChatNameChanged) or a group's name; null for none. */
        String name;
        String sender = "";
        int unread = 0;
        long last = 0;
        final List<JSONObject> items = new ArrayList<JSONObject>();

        Conversation(String key) {
            this.key = key;
        }
    }

    final Map<String, Conversation> byKey = new LinkedHashMap<String, Conversation>();
    private int nextMsgId = 1;
    private int nextAttachmentId = 1;

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    Conversation get(String key) {
        Conversation c = byKey.get(key);
        if (c == null) {
            c = new Conversation(key);
            byKey.put(key, c);
        }
        return c;
    }

    /** Adds a chat item of the given ChatItemType; an incoming one counts as unread unless seen. */
    JSONObject add(Conversation c, String type, String text, boolean incoming, String status, boolean seen) {
        long when = now();
        JSONObject item = Json.obj("Type", type, "MsgId", String.valueOf(nextMsgId++), "MsgTxt", text,
                "When", String.valueOf(when), "TimePattern", CHAT_TIME_PATTERN,
                "IsIncoming", String.valueOf(incoming), "Status", status);
        c.items.add(item);
        c.last = when;
        if (incoming && !seen) {
            c.unread++;
        }
        return item;
    }

    JSONObject addAttachment(Conversation c, String caption, String path, boolean incoming, String status,
                             boolean ready, boolean seen) {
        JSONObject item = add(c, "Attach", caption, incoming, status, seen);
        Json.put(item, "Path", path);
        Json.put(item, "StatusText", ready ? "" : "Tap to download");
        Json.put(item, "AttachmentId", "att" + (nextAttachmentId++));
        Json.put(item, "FileReady", ready);
        Json.put(item, "ShowRetry", !ready);
        Json.put(item, "ShowProgress", false);
        return item;
    }

    JSONObject addNote(Conversation c, String text) {
        JSONObject item = add(c, "Note", text, false, "IsNote", true);
        Json.put(item, "NoteLbl", "Note");
        return item;
    }

    /** A call row: callType is a CallType name (Voco, VocoIn, VocoOut). */
    JSONObject addCall(Conversation c, boolean incoming, boolean successful, String callType, String text,
                       boolean seen) {
        JSONObject item = add(c, "Call", text, incoming, "", seen);
        Json.put(item, "IsSuccessful", String.valueOf(successful));
        Json.put(item, "CallType", callType);
        Json.put(item, "RecordInfo", Json.obj("Path", "", "StatusText", "", "Status", "UnKnown"));
        return item;
    }

    /** The items whose text holds the filter; reading them clears the unread count. */
    JSONArray read(Conversation c, String filter) {
        String f = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        String day = "";
        for (JSONObject item : c.items) {
            if (f.isEmpty() || item.optString("MsgTxt").toLowerCase(Locale.ROOT).contains(f)) {
                // A date header (a Time row) before the first item of each day.
                String d = new SimpleDateFormat("yyyyMMdd").format(new Date(item.optLong("When") * 1000L));
                if (!d.equals(day)) {
                    out.put(Json.obj("Type", "Time", "MsgId", "day" + d, "When", item.optString("When"),
                            "TimePattern", DATE_PATTERN));
                    day = d;
                }
                out.put(item);
            }
            if (item.optString("Status").equals("Received")) {
                Json.put(item, "Status", "Read");
            }
        }
        c.unread = 0;
        return out;
    }

    JSONObject findItem(String key, String value) {
        for (Conversation c : byKey.values()) {
            for (JSONObject item : c.items) {
                if (item.optString(key).equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Removes the item with this MsgId; returns its conversation, or null. */
    Conversation removeItem(String msgId) {
        for (Conversation c : byKey.values()) {
            for (Iterator<JSONObject> it = c.items.iterator(); it.hasNext(); ) {
                if (it.next().optString("MsgId").equals(msgId)) {
                    it.remove();
                    return c;
                }
            }
        }
        return null;
    }

    /** Conversations that hold items, newest first. */
    List<Conversation> recent() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation c : byKey.values()) {
            if (!c.items.isEmpty()) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.last, a.last);
            }
        });
        return list;
    }

    int unreadConversations() {
        int n = 0;
        for (Conversation c : byKey.values()) {
            if (c.unread > 0) {
                n++;
            }
        }
        return n;
    }
}
