// Part of the stand-in for the engine "C4" (see StandInEngine): the far side's moves, given as
// control lines (standard input, or StandInEngine.control from a test): an incoming call and what
// the other party does in a call, chat messages, missed calls, users joining, plan expiry, credit
// events, a SIM change, popups, contact-sync progress.
package c4;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

final class FarSide {

    final Flows f;

    FarSide(Flows flows) {
        this.f = flows;
    }

    static final String HELP = "commands: state | screen [ScreenName] | incoming <number> [name] |"
            + " remote ringing|answer|busy|noanswer|hangup|unavailable | msg <number> <text> |"
            + " attach <number> <path> [caption] | recorded <number> <path> | missed <number> | join <number> | planexpired | planschanged |"
            + " credit <number> <amount> [text] | simchange | popup <PopupType> [text] | closepopup |"
            + " sync <percent|Full> | reload | newkey on|off | vocoout | sms | plannotice day|reg [inSeconds] | closenotif <type> |"
            + " ongoing 0|1 | wakelock 0|1 | enview <Object> <true|false> | play <Theme> | logevent <Category> <Name>";

    String control(String line) {
        synchronized (f) {
            return controlLocked(line);
        }
    }

    private String controlLocked(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String c = w[0];
        String a1 = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        if (c.isEmpty()) {
            return "";
        } else if (c.equals("help")) {
            return HELP;
        } else if (c.equals("state")) {
            return "screen=" + f.screen + " registered=" + f.registered + " msisdn=" + f.msisdn + " name=" + f.name
                    + " accountId=" + f.accountId + " ppn=" + f.ppn + " contacts=" + f.book.entries.size()
                    + " voco=" + f.book.vocoNumbers + " conversations=" + f.chats.byKey.size() + " openChat=" + f.openChat
                    + " call=" + (f.call == null ? "none" : f.call.remote + "/" + f.call.state) + " plan="
                    + (f.planActive() ? f.plan.optString("Name") : "none") + " balance=" + f.balance + " paid=" + f.paid
                    + " connected=" + f.io.isConnected();
        } else if (c.equals("sms")) {
            return f.lastSms == null ? "no SMS sent" : f.lastSms;
        } else if (c.equals("screen")) {
            return controlScreen(a1);
        } else if (c.equals("incoming")) {
            return incoming(a1, rest);
        } else if (c.equals("remote")) {
            return remote(a1);
        } else if (c.equals("msg") || c.equals("attach")) {
            String key = f.book.normalize(a1);
            if (key.isEmpty() || rest.isEmpty()) {
                return "usage: " + c + " <number> " + (c.equals("msg") ? "<text>" : "<path> [caption]");
            }
            Conversations.Conversation conv = f.chats.get(key);
            String shown;
            if (c.equals("msg")) {
                f.chats.add(conv, "Text", rest, true, "Received", false);
                shown = rest;
            } else {
                String[] pc = rest.split("\\s+", 2);
                boolean ready = new java.io.File(pc[0]).isFile();
                f.chats.addAttachment(conv, pc.length > 1 ? pc[1] : "", pc[0], true, "Received", ready, false);
                shown = "Picture";
            }
            f.info("CallLogChanged");
            if (key.equals(f.openChat)) {
                f.info("NewMessages");
            } else {
                f.info("NewMessages", "Notif", Json.obj("Title", f.displayName(key), "Msg", shown, "Msisdn", key,
                        "Sender", conv.sender, "DailOutNotif", f.dialOutType(key)));
            }
            return "message from " + key;
        } else if (c.equals("recorded")) {
            String key = f.book.normalize(a1);
            if (key.isEmpty() || rest.isEmpty()) {
                return "usage: recorded <number> <path>";
            }
            // A call from that number that the engine recorded into the file at path.
            JSONObject call = f.chats.addCall(f.chats.get(key), true, true, "VocoIn", "Incoming call", true);
            Json.put(call, "RecordInfo", Json.obj("Path", rest, "StatusText", "",
                    "Status", new java.io.File(rest).isFile() ? "Success" : "Failed"));
            f.info("CallLogChanged");
            if (key.equals(f.openChat)) {
                f.info("NewMessages");
            }
            return "recorded call from " + key;
        } else if (c.equals("missed")) {
            String key = f.book.normalize(a1);
            if (key.isEmpty() || f.call != null) {
                return key.isEmpty() ? "usage: missed <number>" : "a call is in progress";
            }
            f.endCall(new Flows.Call(key, f.displayName(key), "", true, "VocoIn"), false, null);
            return "missed call from " + key;
        } else if (c.equals("join")) {
            String key = f.book.normalize(a1);
            if (key.isEmpty() || !f.book.vocoNumbers.add(key)) {
                return key.isEmpty() ? "usage: join <number>" : key + " already uses Voco";
            }
            PhoneBook.Entry e = f.book.entryOf(key);
            if (e != null) {
                JSONArray added = new JSONArray();
                added.put(f.book.item(e));
                f.info("AddVocoContacts", "Contacts", added);
            }
            f.info("UsersJoinedVoco", "Notif", Json.obj("Title", "Voco", "Msg", f.displayName(key) + " joined Voco",
                    "Msisdn", key));
            return key + " joined";
        } else if (c.equals("planexpired")) {
            if (f.plan == null) {
                return "no plan";
            }
            String old = f.plan.optString("Name");
            f.plan = null;
            f.info("PlanExpired", "Notif", Json.obj("Title", "Voco", "Msg", "Your plan " + old + " has expired"));
            f.cmd("VocoOutUpdated");
            return "plan expired";
        } else if (c.equals("planschanged")) {
            f.info("PlansChaned", "Notif", Json.obj("Title", "Voco", "Msg", "The VocoOut plans have changed"));
            return "plans changed";
        } else if (c.equals("credit")) {
            String key = f.book.normalize(a1);
            String[] at = rest.split("\\s+", 2);
            if (key.isEmpty() || !at[0].matches("[0-9]+")) {
                return "usage: credit <number> <amount> [text]";
            }
            String who = f.displayName(key);
            f.credits.add(Json.obj("ServerId", "mq" + (f.nextCreditId++), "Amount", Integer.parseInt(at[0]),
                    "RemoteName", who, "Remote", key, "Text", at.length > 1 ? at[1] : "", "Response", "Pending",
                    "Type", "CREDIT_REQ", "Direction", "In"));
            f.info("CreditEvent", "Notif", Json.obj("Title", "Voco", "Msg", who + " asks you for " + at[0] + " VoCos"));
            f.info("CreditUpdate");
            return "credit request from " + key;
        } else if (c.equals("simchange")) {
            f.simChanged();
            return "SIM change sent";
        } else if (c.equals("popup")) {
            return controlPopup(a1, rest);
        } else if (c.equals("closepopup")) {
            f.cmd("ClosePopUp");
            return "ok";
        } else if (c.equals("sync")) {
            f.info("ContactSyncProgress", "PerCent", a1);
            return "ok";
        } else if (c.equals("reload")) {
            f.cmd("ReloadTextTemplates");
            return "ok";
        } else if (c.equals("newkey")) {
            f.newKey = a1.equals("on");
            return "template answers lead with a key the app does not know: " + f.newKey;
        } else if (c.equals("vocoout")) {
            f.cmd("VocoOutUpdated");
            return "ok";
        } else if (c.equals("plannotice")) {
            // A VocoOut plan notice; with inSeconds the engine asks for it to show only then (Ts).
            JSONObject notif = Json.obj("Title", "VocoOut", "Msg", a1.equals("day") ? "Try VocoOut for a day" : "Get a VocoOut plan");
            if (rest.matches("[0-9]+")) {
                Json.put(notif, "Ts", Conversations.now() + Long.parseLong(rest));
            }
            f.info(a1.equals("day") ? "VocoOutPlanDayNotif" : "VocoOutPlanRegNotif", "Notif", notif,
                    "Link", Texts.LINKS + "plans", "Action", "OpenBrowser");
            return "plan notice";
        } else if (c.equals("closenotif")) {
            f.info("closeNotif", "notif_id", a1);
            return "ok";
        } else if (c.equals("ongoing")) {
            f.cmd("SetNotification", "Notification", a1, "Connected", f.io.isConnected());
            return "ok";
        } else if (c.equals("wakelock")) {
            f.cmd("SetWakeLock", "WakeLock", a1);
            return "ok";
        } else if (c.equals("enview")) {
            f.info("UpdateEnView", "Object", a1, "Enable", rest);
            return "ok";
        } else if (c.equals("play")) {
            f.cmd("Play", "Theme", a1);
            return "ok";
        } else if (c.equals("logevent")) {
            f.cmd("LogEvent", "Category", a1, "Name", rest);
            return "ok";
        }
        return "unknown command; " + HELP;
    }

    private String controlScreen(String target) {
        if (target.isEmpty()) {
            f.showScreen();
            return "screen " + f.screen;
        }
        if (!Flows.SCREENS.contains(target) || target.equals("Chat")) {
            return "not a screen (or Chat, which opens through OpenChat): " + target;
        }
        if (Arrays.asList("Welcome", "Registration", "SmsVerification", "CallMe", "Main").contains(target)) {
            f.screen = target;
            f.showScreen();
        } else if (target.equals("NameProfileScreen")) {
            f.cmd("SetScreen", "ScreenName", target, "Text", Json.obj("YourNumberLbl", "Your number: +", "Did", f.msisdn,
                    "InfoLbl", "Give your number a business name", "Hint", "Business name", "NotNowBtn", "Not now",
                    "NextBtn", "Next", "NameBusinessBtn", "Name it", "PopupContent", "Name your business"));
        } else if (target.equals("WebView")) {
            f.cmd("SetScreen", "ScreenName", target, "Url", Texts.LINKS + "plans");
        } else {
            f.cmd("SetScreen", "ScreenName", target);
        }
        return "screen " + target;
    }

    private String controlPopup(String type, String text) {
        if (!Flows.POPUPS.contains(type)) {
            return "not a PopupType: " + type;
        }
        String msg = text.isEmpty() ? type : text;
        if (type.equals("simChangedPopup")) {
            f.simChangedPopup();
        } else if (type.equals("simChangedLaterPopup")) {
            f.onEvent("simChangedPopupLater", new JSONObject());
        } else if (type.equals("UpgradePopUp")) {
            f.cmd("PopUp", "PopUpName", type, "FullScreen", "true", "Text", Json.obj("Continue", "Continue", "TermsLbl", msg));
        } else if (type.equals("ClientMsg")) {
            f.cmd("PopUp", "PopUpName", type, "Text", Json.obj("Title", "Voco", "Msg", msg, "OK", "OK",
                    "UpgradeButton", "Update", "UpgradeLink", Texts.LINKS + "update"));
        } else if (type.equals("CountryNotSupported")) {
            // Voco does not serve the user's country: OK closes the app.
            f.cmd("PopUp", "PopUpName", type, "Text", Json.obj("Title", "Voco", "Msg", msg, "OK", "OK", "Action", "ExitApp"));
        } else if (type.equals("VocoOutPurchasePopUp") || type.equals("CallStatusUpdate_Ebalance_Popup")) {
            f.cmd("PopUp", "PopUpName", type, "Text", Json.obj("Title", "Voco", "Msg", msg, "CloseButton", "Close",
                    "PlanButton", "Plans", "PlanLink", Texts.LINKS + "plans", "Action", ""));
        } else {
            f.popup(type, "Voco", msg);
        }
        return "popup " + type;
    }

    private String incoming(String number, String callerName) {
        String key = f.book.normalize(number);
        if (key.isEmpty()) {
            return "usage: incoming <number> [name]";
        }
        if (f.call != null) {
            return "a call is in progress";
        }
        final Flows.Call c = new Flows.Call(key, callerName.isEmpty() ? f.displayName(key) : callerName, "", true, "VocoIn");
        c.state = "checking";
        f.call = c;
        f.send(f.message("Query", "IsPhoneBusy", "Id", f.nextQueryId++));
        c.timer = f.later(Flows.BUSY_CHECK_MILLIS, new Runnable() {
            @Override
            public void run() {
                if (f.call == c && c.state.equals("checking")) {
                    f.ring(c, "Ready");
                }
            }
        });
        return "incoming call from " + key;
    }

    /** The far side's move in the call in progress. */
    private String remote(String what) {
        Flows.Call c = f.call;
        if (c == null) {
            return "no call";
        }
        if (c.state.equals("connected")) {
            if (what.equals("hangup")) {
                f.endCall(c, true, null);
                return "call ended";
            }
            return "the call is connected; only hangup applies";
        }
        if (c.incoming) {
            if (what.equals("hangup")) {
                f.updateCall("Abort", "HangedUp", "Call ended");
                f.endCall(c, false, null);
                return "caller hung up";
            }
            return "an incoming call only takes: remote hangup";
        }
        if (what.equals("ringing")) {
            f.updateCall("Continue", "Ringing", "Ringing");
            return "ringing";
        }
        if (what.equals("answer")) {
            f.cancel(c.timer);
            c.state = "connected";
            c.connectedAt = Conversations.now();
            f.cmd("Call", "Did", c.remote, "SimToUse", f.simToUse());
            f.updateCall("Abort", "Close", "Connected");
            return "answered";
        }
        String state;
        String text;
        if (what.equals("busy")) {
            state = "Busy";
            text = "Busy";
        } else if (what.equals("noanswer")) {
            state = "NoAnswer";
            text = "No answer";
        } else if (what.equals("hangup")) {
            state = "HangedUp";
            text = "Call ended";
        } else if (what.equals("unavailable")) {
            state = "UserNotAvailable";
            text = "Not available";
        } else {
            return "remote ringing|answer|busy|noanswer|hangup|unavailable";
        }
        f.updateCall("Abort", state, text);
        f.endCall(c, false, text);
        return text;
    }
}
