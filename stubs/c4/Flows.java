// Part of the stand-in for the engine "C4" (see StandInEngine): the engine's state in memory and
// its answers to every message the app sends. Everything runs under this object's lock (FarSide and
// the timers take it too).
package c4;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONObject;

final class Flows {

    /** How long the SMS wait lasts before the engine offers the CallMe screen. */
    static final long SMS_WAIT_SECONDS = 120;
    static final long PROGRESS_STEP_SECONDS = 10;
    /** An outgoing call that nobody answers ends as NoAnswer after this. */
    static final long OUTGOING_RING_SECONDS = 60;
    /** An incoming call that the user does not answer becomes a missed call after this. */
    static final long INCOMING_RING_SECONDS = 45;
    /** How long an incoming call waits for the app's IsPhoneBusy answer before ringing anyway. */
    static final long BUSY_CHECK_MILLIS = 3000;

    static final List<String> SCREENS = Arrays.asList("CallMe", "Chat", "Contact", "Main",
            "NameProfileScreen", "NewlyRegistered", "RecentChats", "Registration", "SelectContact",
            "SmsVerification", "TryAgainLater", "WebView", "Welcome", "WhichSim");
    static final List<String> POPUPS = Arrays.asList("CallAllCircuitsAreBusy", "CallInternalError",
            "CallStatusUpdate_Ebalance_Popup", "ClientMsg", "ConnectionProblem", "CountryNotSupported",
            "IllegalPhoneNumber", "InvalidFromField", "InvalidRegistrationCode", "TryAgainLater",
            "simChangedPopup", "simChangedLaterPopup", "VocoOutPurchasePopUp", "SimChangeSuccess",
            "UpgradePopUp");

    /** The call in progress. */
    static final class Call {
        final String remote;
        final String name;
        final String sender;
        final boolean incoming;
        /** A CallType name: Voco, VocoIn or VocoOut. */
        final String callType;
        /** "checking" (asked IsPhoneBusy), "ringing" or "connected". */
        String state = "ringing";
        long connectedAt = 0;
        ScheduledFuture<?> timer;

        Call(String remote, String name, String sender, boolean incoming, String callType) {
            this.remote = remote;
            this.name = name;
            this.sender = sender;
            this.incoming = incoming;
            this.callType = callType;
        }
    }

    final StandInEngine io;
    final PhoneBook book;
    final Conversations chats = new Conversations();
    final Random random = new SecureRandom();

    /** Where the user stands: Welcome, Registration, SmsVerification, CallMe or Main. */
    String screen = "Welcome";
    boolean registered = false;

    String name = "";
    String countryPrefix = "";
    String countryCode2 = "";
    String nationalNumber = "";
    String msisdn = "";
    String email = "";
    String imei = "";
    String imsi = "";
    String lang = "";
    String pushId = "";
    String accountId = "";
    String ppn = "";
    String businessName = "";
    JSONObject build = new JSONObject();
    JSONObject clientInfo;
    final Map<String, String> vars = new LinkedHashMap<String, String>();

    String code;
    String lastSms;
    long smsSentAt = 0;
    ScheduledFuture<?> progressTimer;

    boolean dualSimOn = false;
    String useSim = "SingleSim";
    JSONObject autoReply = Texts.firstAutoReply();

    /** The chat on screen (set by OpenChat / GetConversation, cleared by CloseChat). */
    String openChat;
    /**
     * The chat last opened; messages without a DstMsisdn (from the chat, its note, caption and
     * favourites screens) go there, even after a late CloseChat of an older chat screen.
     */
    String lastChat;
    JSONObject lastContactQuery;
    Call call;
    String phoneStatus = "Ready";
    long nextQueryId = 1000000;
    int nextGroupId = 1;

    boolean paid = false;
    /** Set by the control "newkey": each template answer leads with a key of a newer engine. */
    boolean newKey = false;
    int balance = 0;
    final List<JSONObject> plans = new ArrayList<JSONObject>();
    JSONObject plan;
    long planExpires = 0;
    boolean planAutoRenew = false;
    final List<JSONObject> credits = new ArrayList<JSONObject>();
    int nextCreditId = 1;
    String referrer;

    Flows(StandInEngine io, PhoneBook book) {
        this.io = io;
        this.book = book;
        plans.add(Json.obj("PlanId", 1, "Name", "VocoOut Day", "Description", "VocoOut calls for one day",
                "Price", 1, "Seconds", 86400L, "Duration", "1 day"));
        plans.add(Json.obj("PlanId", 2, "Name", "VocoOut Month", "Description", "VocoOut calls for 30 days",
                "Price", 10, "Seconds", 30 * 86400L, "Duration", "30 days"));
    }

    // ---- sending ---------------------------------------------------------------------------

    void send(JSONObject message) {
        io.send(message);
    }

    static JSONObject message(String type, String subType, Object... keyValues) {
        JSONObject m = Json.obj(keyValues);
        Json.put(m, "Type", type);
        Json.put(m, "SubType", subType);
        return m;
    }

    void cmd(String subType, Object... keyValues) {
        send(message("Cmd", subType, keyValues));
    }

    void info(String subType, Object... keyValues) {
        send(message("Info", subType, keyValues));
    }

    /** An Answer to an app request: same SubType, RequestId = the request's Id. */
    private void answer(JSONObject request, Object... keyValues) {
        JSONObject a = message("Answer", request.optString("SubType"), keyValues);
        if (request.has("Id")) {
            Json.put(a, "RequestId", request.opt("Id"));
        }
        send(a);
    }

    void popup(String type, String title, String text) {
        cmd("PopUp", "PopUpName", type, "Text", Json.obj("Title", title, "Msg", text, "OK", "OK"));
    }

    void updateCall(String action, String state, String text) {
        cmd("UpdateCallScreen", "Action", action, "State", state, "Text", text);
    }

    ScheduledFuture<?> later(long millis, final Runnable task) {
        return io.schedule(millis, new Runnable() {
            @Override
            public void run() {
                synchronized (Flows.this) {
                    task.run();
                }
            }
        });
    }

    static void cancel(ScheduledFuture<?> f) {
        if (f != null) {
            f.cancel(false);
        }
    }

    // ---- connection ------------------------------------------------------------------------

    synchronized void connected() {
        openChat = null;
        send(message("Query", "GetClientInfo", "Id", nextQueryId++));
    }

    synchronized void disconnected() {
        openChat = null;
    }

    /** Sends SetScreen for where the user stands, and what that screen needs next. */
    void showScreen() {
        cmd("SetScreen", "ScreenName", screen);
        if (screen.equals("SmsVerification")) {
            sendProgress();
        } else if (screen.equals("Main")) {
            if (!book.received) {
                cmd("GetAllContacts");
                info("ContactSyncProgress", "PerCent", "0");
            } else {
                info("ContactSyncProgress", "PerCent", "Full");
            }
        }
    }

    synchronized void onMessage(JSONObject m) {
        String type = m.optString("Type");
        String subType = m.optString("SubType");
        if (type.equals("Answer")) {
            onAnswer(subType, m);
        } else if (type.equals("Event")) {
            if (!subType.equals("SendAnalytics")) {
                onEvent(m.optString("ObjectName"), m);
            }
        } else if (type.equals("Query")) {
            onQuery(subType, m);
        } else if (type.equals("Cmd")) {
            onCmd(subType, m);
        } else if (type.equals("Info")) {
            onInfo(subType, m);
        } else if (type.equals("SimReg")) {
            onSimReg(m);
        } else if (type.equals("SimChange")) {
            simChangedPopup();
        } else if (type.equals("Init")) {
            showScreen();
        } else {
            io.log("not handled: " + type + " " + subType);
        }
    }

    private void onAnswer(String subType, JSONObject m) {
        if (subType.equals("GetClientInfo")) {
            clientInfo = m;
            if (imsi.isEmpty()) {
                imsi = m.optString("Imsi");
            }
            if (pushId.isEmpty()) {
                pushId = m.optString("PushId");
            }
            io.clientInfoArrived();
            showScreen();
        } else if (subType.equals("IsPhoneBusy")) {
            if (call != null && call.state.equals("checking")) {
                ring(call, m.optString("Status", "Ready"));
            }
        }
    }

    // ---- events (clicks) -------------------------------------------------------------------

    void onEvent(String object, JSONObject m) {
        if (object.equals("Agree")) {
            screen = registered ? "Main" : "Registration";
            showScreen();
        } else if (object.equals("VerifyBySms")) {
            verifyBySms(m);
        } else if (object.equals("VerificationCode")) {
            verificationCode(m.optString("Code").trim());
        } else if (object.equals("Edit")) {
            cancel(progressTimer);
            code = null;
            screen = registered ? "Main" : "Registration";
            showScreen();
        } else if (object.equals("CallMe")) {
            if (code != null) {
                cancel(progressTimer);
                io.log("CALL to +" + msisdn + ": your Voco code is " + code);
            }
        } else if (object.equals("Call")) {
            outgoingCall(m);
        } else if (object.equals("HangUp")) {
            hangUp();
        } else if (object.equals("Answer")) {
            if (call != null && call.incoming && call.state.equals("ringing")) {
                cancel(call.timer);
                call.state = "connected";
                call.connectedAt = Conversations.now();
            }
        } else if (object.equals("Next")) {
            if (m.has("UseSim")) {
                useSim = m.optString("UseSim");
                showScreen();
            }
        } else if (object.equals("Back")) {
            if (m.optString("CurrentScreen").equals("SelectContact")) {
                showScreen();
            }
        } else if (object.equals("CreateGroupChat")) {
            createGroup(m);
        } else if (object.equals("simChangedPopupLater")) {
            cmd("PopUp", "PopUpName", "simChangedLaterPopup", "FullScreen", "true",
                    "Text", Json.obj("Msg", "You can update your number later from the menu",
                            "Close", "Close", "Back", "Retry"));
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private String newDigits(int count) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) ('1' + random.nextInt(9)));
        while (sb.length() < count) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    private static boolean validNumber(String prefix, String phone) {
        return phone.length() >= 7 && phone.length() <= 15 && prefix.length() >= 1 && prefix.length() <= 3;
    }

    private void setNumber(String prefix, String phone) {
        countryPrefix = prefix;
        book.countryPrefix = prefix;
        nationalNumber = phone;
        msisdn = prefix + (phone.startsWith("0") ? phone.substring(1) : phone);
    }

    private void verifyBySms(JSONObject m) {
        String prefix = digits(m.optString("CountryPrefix"));
        String phone = digits(m.optString("PhoneNumber"));
        String user = m.optString("UserName").trim();
        if (user.isEmpty() || !validNumber(prefix, phone)) {
            popup("IllegalPhoneNumber", "Voco", "Please check your name and phone number");
            return;
        }
        name = user;
        setNumber(prefix, phone);
        countryCode2 = m.optString("MsisdnCountryCode2", m.optString("CountryCode2"));
        email = m.optString("Email");
        imei = m.optString("Imei");
        imsi = m.optString("Imsi");
        lang = m.optString("Lang");
        pushId = m.optString("PushId");
        if (m.optJSONObject("Build") != null) {
            build = m.optJSONObject("Build");
        }
        code = newDigits(5);
        lastSms = Texts.SMS_PREFIX + code;
        smsSentAt = System.currentTimeMillis();
        io.log("SMS to +" + msisdn + ": " + lastSms);
        screen = "SmsVerification";
        showScreen();
        cancel(progressTimer);
        progressTimer = io.scheduleRepeating(PROGRESS_STEP_SECONDS * 1000L, new Runnable() {
            @Override
            public void run() {
                synchronized (Flows.this) {
                    if (!screen.equals("SmsVerification")) {
                        cancel(progressTimer);
                    } else if (smsPercent() >= 100) {
                        cancel(progressTimer);
                        screen = "CallMe";
                        showScreen();
                    } else {
                        sendProgress();
                    }
                }
            }
        });
    }

    private int smsPercent() {
        long elapsed = (System.currentTimeMillis() - smsSentAt) / 1000L;
        return (int) Math.min(100, elapsed * 100 / SMS_WAIT_SECONDS);
    }

    private void sendProgress() {
        cmd("SetProgress", "Value", String.valueOf(smsPercent()));
    }

    synchronized void registered(String user, String prefix, String phone) {
        name = user;
        setNumber(prefix, phone);
        code = "";
        verificationCode("");
    }

    private void verificationCode(String given) {
        if (code == null) {
            if (registered) {
                showScreen();
            }
            return;
        }
        if (!code.equals(given)) {
            popup("InvalidRegistrationCode", "Voco", "The code is not correct");
            return;
        }
        cancel(progressTimer);
        code = null;
        registered = true;
        if (accountId.isEmpty()) {
            accountId = newDigits(8);
        }
        if (ppn.isEmpty()) {
            ppn = newDigits(2);
        }
        screen = "Main";
        showScreen();
    }

    // ---- queries ---------------------------------------------------------------------------

    private void onQuery(String subType, JSONObject m) {
        if (subType.equals("GetTextTemplate")) {
            answer(m, "Results", Texts.results(Json.array(m, "Bulk"), newKey));
        } else if (subType.equals("GetSystVars")) {
            JSONObject results = new JSONObject();
            JSONArray wanted = Json.array(m, "Vars");
            for (int i = 0; i < wanted.length(); i++) {
                String value = systemVar(wanted.optString(i));
                if (value != null && !value.isEmpty()) {
                    Json.put(results, wanted.optString(i), value);
                }
            }
            answer(m, "Results", results);
        } else if (subType.equals("GetChatAutoReply")) {
            answer(m, "ChatAutoReply", autoReply);
        } else if (subType.equals("GetVocoContacts")) {
            answer(m, "Contacts", book.list(true, m.optString("SearchFilter")));
        } else if (subType.equals("GetNonVocoContacts")) {
            answer(m, "Contacts", book.list(false, m.optString("SearchFilter")));
        } else if (subType.equals("GetConversations")) {
            answer(m, "MessageList", recentList(m.optString("SearchFilter")),
                    "UnreadConversations", String.valueOf(chats.unreadConversations()));
        } else if (subType.equals("GetConversation")) {
            getConversation(m);
        } else if (subType.equals("GetContactInfo")) {
            contactInfo(m);
        } else if (subType.equals("GetSettingsData")) {
            answer(m, "DualSimOn", dualSimOn ? "True" : "False", "UseSim", useSim);
        } else if (subType.equals("CheckMsisdn")) {
            checkMsisdn(m);
        } else if (subType.equals("GetScreenInfo")) {
            answer(m, "ScreenName", screen);
            showScreen();
        } else if (subType.equals("GetPlans")) {
            JSONArray list = new JSONArray();
            for (JSONObject p : plans) {
                list.put(Json.obj("PlanId", p.optInt("PlanId"), "Name", p.optString("Name"),
                        "Description", p.optString("Description"), "Price", p.optInt("Price"),
                        "ExpiresServerTime", Conversations.now() + p.optLong("Seconds"),
                        "Duration", p.optString("Duration")));
            }
            answer(m, "Plans", list);
        } else if (subType.equals("GetCurrentPlan")) {
            boolean active = planActive();
            answer(m, "Name", active ? plan.optString("Name") : "", "AutoRenew", active && planAutoRenew ? "True" : "False",
                    "ExpiresServerTime", active ? planExpires : 0);
        } else if (subType.equals("PurchasePlan")) {
            purchasePlan(m);
        } else if (subType.equals("GetBalance")) {
            answer(m, "Balance", String.valueOf(balance));
        } else if (subType.equals("GetCreditQueue")) {
            String listType = m.optString("ListType");
            JSONArray list = new JSONArray();
            for (JSONObject c : credits) {
                boolean waiting = c.optString("Direction").equals("In") && c.optString("Response").equals("Pending");
                if (!listType.equals("Transfer") || waiting) {
                    list.put(c);
                }
            }
            answer(m, "ListType", listType, "Msgs", list);
        } else if (subType.equals("SetReferrer")) {
            setReferrer(m);
        } else if (subType.equals("GetJoinRequest")) {
            answer(m, "Requests", new JSONArray());
        } else {
            io.log("no answer for Query " + subType);
        }
    }

    private String systemVar(String var) {
        if (var.equals("Name")) {
            return name;
        } else if (var.equals("Msisdn") || var.equals("FormattedMsisdn")) {
            return msisdn;
        } else if (var.equals("MsisdnCoun") || var.equals("MsisdnCountryCode2")) {
            return countryCode2;
        } else if (var.equals("MsisdnCountryPrefix")) {
            return countryPrefix;
        } else if (var.equals("AccountId")) {
            return accountId;
        } else if (var.equals("Ppn")) {
            return ppn;
        } else if (var.equals("Email")) {
            return email;
        } else if (var.equals("Imei")) {
            return imei;
        } else if (var.equals("Imsi")) {
            return imsi;
        } else if (var.equals("Lang")) {
            return lang;
        } else if (var.equals("PushId")) {
            return pushId;
        } else if (var.equals("UseSim")) {
            return useSim;
        } else if (var.equals("IsDualSim")) {
            return dualSimOn ? "True" : "False";
        } else if (var.equals("Manufacturer") || var.equals("Model") || var.equals("Device")) {
            return build.optString(var);
        }
        return vars.get(var);
    }

    private boolean isVoco(String key) {
        return key.startsWith("group:") || book.isVoco(key);
    }

    String displayName(String key) {
        Conversations.Conversation c = chats.byKey.get(key);
        if (c != null && c.name != null) {
            return c.name;
        }
        String n = book.nameOf(key);
        return n != null ? n : key;
    }

    /** The ContactType a dial from the lists uses for this number. */
    String dialOutType(String key) {
        if (isVoco(key)) {
            return "Voco";
        }
        return planActive() ? "VocoOut" : "Regular";
    }

    boolean planActive() {
        return plan != null && planExpires > Conversations.now();
    }

    private JSONArray recentList(String filter) {
        JSONArray list = new JSONArray();
        for (Conversations.Conversation c : chats.recent()) {
            JSONObject last = c.items.get(c.items.size() - 1);
            String shown = displayName(c.key);
            if (!PhoneBook.matches(filter, shown + " " + last.optString("MsgTxt"), c.key)) {
                continue;
            }
            JSONObject row = Json.obj("Type", last.optString("Type"), "When", last.optString("When"),
                    "TimePattern", Conversations.RECENT_TIME_PATTERN, "RemoteMsisdn", c.key,
                    "RemoteName", shown, "MsgTxt", last.optString("MsgTxt"),
                    "IsVoco", String.valueOf(isVoco(c.key)), "IsIncoming", last.optString("IsIncoming"),
                    "IsSuccessful", last.optString("IsSuccessful", "true"), "UnreadMsg", c.unread,
                    "DailOutType", dialOutType(c.key), "SenderColor", "", "SenderInd", 0);
            if (!c.sender.isEmpty()) {
                Json.put(row, "Sender", c.sender);
            }
            if (dialOutType(c.key).equals("Regular")) {
                Json.put(row, "DidInfo", Json.obj("Did", c.key)); // the number a regular call dials
            }
            list.put(row);
        }
        return list;
    }

    private void getConversation(JSONObject m) {
        String key = book.normalize(m.optString("DstMsisdn"));
        Conversations.Conversation c = key.isEmpty() ? null : chats.byKey.get(key);
        if (!key.isEmpty()) {
            openChat = key;
            lastChat = key;
        }
        if (c == null) {
            answer(m, "MessageList", new JSONArray());
            return;
        }
        boolean hadUnread = c.unread > 0;
        answer(m, "MessageList", chats.read(c, m.optString("SearchFilter")));
        if (hadUnread) {
            info("CallLogChanged");
        }
    }

    private void contactInfo(JSONObject m) {
        if (m.has("PhoneNumber") || m.has("Name")) {
            lastContactQuery = m;
        }
        JSONObject q = lastContactQuery;
        if (q == null) {
            answer(m);
            return;
        }
        String number = book.normalize(q.optString("PhoneNumber"));
        String shown = q.optString("Name").isEmpty() ? displayName(number) : q.optString("Name");
        boolean active = planActive();
        String until = active ? new SimpleDateFormat("dd/MM/yyyy").format(new Date(planExpires * 1000L)) : "";
        JSONObject left = active ? Json.obj("Action", "VocoOutCall", "Text", "VocoOut call")
                : Json.obj("Action", "OpenBrowser", "Text", "Get a VocoOut plan", "Url", Texts.LINKS + "plans");
        JSONObject right = isVoco(number) ? Json.obj("Action", "VocoCall", "Text", "Voco call")
                : Json.obj("Action", "Invite", "Text", "Invite", "InviteText", "Join me on Voco: " + Texts.LINKS + "join");
        answer(m, "Name", shown, "PhoneNumber", number, "IsVoco", isVoco(number),
                "PlanText", active ? plan.optString("Name") + ",valid until " + until : "No VocoOut plan",
                "PlanAvailability", active, "VocoOutExplain", "Call " + shown + " at local rates with VocoOut",
                "LeftButton", left, "RightButton", right);
    }

    private void checkMsisdn(JSONObject m) {
        String prefix = digits(m.optString("CountryPrefix"));
        String phone = digits(m.optString("Msisdn"));
        if (!validNumber(prefix, phone)) {
            answer(m, "Status", "Error");
            cmd("InvalidField", "Field", "phone_number", "Text", "Please enter a valid phone number");
            return;
        }
        setNumber(prefix, phone);
        if (!m.optString("MsisdnCountryCode2").isEmpty()) {
            countryCode2 = m.optString("MsisdnCountryCode2");
        }
        answer(m, "Status", "Success");
        popup("SimChangeSuccess", "Voco", "Your number is now +" + msisdn);
    }

    private void purchasePlan(JSONObject m) {
        JSONObject chosen = null;
        for (JSONObject p : plans) {
            if (String.valueOf(p.optInt("PlanId")).equals(m.optString("PlanId"))) {
                chosen = p;
            }
        }
        if (chosen == null) {
            answer(m, "Status", "Error", "Error", "Unknown plan");
        } else if (!paid) {
            answer(m, "Status", "Error", "Error", "The payment was not completed");
        } else {
            plan = chosen;
            planExpires = Conversations.now() + chosen.optLong("Seconds");
            planAutoRenew = m.optString("AutoRenew").equalsIgnoreCase("True");
            answer(m, "Status", "Success");
            cmd("VocoOutUpdated");
        }
    }

    private void setReferrer(JSONObject m) {
        String r = m.optString("Referrer");
        String number = r.startsWith("msisdn:") ? book.normalize(r) : "";
        if (referrer != null) {
            answer(m, "Status", "Error", "Error", "A referrer is already set");
        } else if (number.isEmpty() || number.equals(msisdn) || !book.isVoco(number)) {
            answer(m, "Status", "Error", "Error", "No Voco user " + r.substring(r.indexOf(':') + 1));
        } else {
            referrer = number;
            answer(m, "Status", "Success");
        }
    }

    // ---- commands and notifications from the app ------------------------------------------

    private void onCmd(String subType, JSONObject m) {
        if (subType.equals("SendChatMessage")) {
            Conversations.Conversation c = target(m);
            if (c == null) {
                return;
            }
            if (m.optBoolean("IsNote")) {
                chats.addNote(c, m.optString("MsgTxt"));
            } else {
                chats.add(c, "Text", m.optString("MsgTxt"), false, isVoco(c.key) ? "Delivered" : "Sent", true);
            }
            changed(c);
        } else if (subType.equals("SendAttachment")) {
            Conversations.Conversation c = target(m);
            if (c == null) {
                return;
            }
            chats.addAttachment(c, m.optString("Text"), m.optString("Path"), false,
                    isVoco(c.key) ? "Delivered" : "Sent", true, true);
            changed(c);
        } else if (subType.equals("ClearConversation") || subType.equals("DeleteConversation")) {
            String key = book.normalize(m.optString("Msisdn"));
            Conversations.Conversation c = chats.byKey.get(key);
            if (c != null) {
                c.items.clear();
                c.unread = 0;
                if (subType.equals("DeleteConversation")) {
                    chats.byKey.remove(key);
                }
                changed(c);
            }
        } else if (subType.equals("RetryDownload")) {
            for (Conversations.Conversation c : chats.byKey.values()) {
                for (JSONObject item : c.items) {
                    if (item.optString("AttachmentId").equals(m.optString("AttachmentId"))) {
                        Json.put(item, "FileReady", true);
                        Json.put(item, "ShowRetry", false);
                        Json.put(item, "StatusText", "");
                        changed(c);
                        return;
                    }
                }
            }
        } else if (subType.equals("DeleteNote")) {
            Conversations.Conversation c = chats.removeItem(m.optString("MsgId"));
            if (c != null) {
                changed(c);
            }
        } else if (subType.equals("ChangePpn")) {
            ppn = newDigits(2);
            answer(m, "Ppn", ppn);
        } else if (subType.equals("SetBusinessName")) {
            businessName = m.optString("ProfileName");
        } else if (subType.equals("SetVar")) {
            vars.put(m.optString("Var"), m.optString("Val"));
        } else if (subType.equals("CreditRequest")) {
            creditRequest(m);
        } else if (subType.equals("CreditTransferAction")) {
            creditTransferAction(m);
        } else {
            io.log("not handled: Cmd " + subType);
        }
    }

    /** The chat a message goes to: its DstMsisdn (with or without "msisdn:"), else the open chat. */
    private Conversations.Conversation target(JSONObject m) {
        String key = m.has("DstMsisdn") ? book.normalize(m.optString("DstMsisdn")) : lastChat;
        if (key == null || key.isEmpty()) {
            io.log(m.optString("SubType") + " without a chat: dropped");
            return null;
        }
        Conversations.Conversation c = chats.get(key);
        if (!m.optString("Sender").isEmpty()) {
            c.sender = m.optString("Sender");
        }
        return c;
    }

    /** Tells the app that a conversation changed: the Recent tab, and the chat if it is open. */
    private void changed(Conversations.Conversation c) {
        info("CallLogChanged");
        if (c.key.equals(openChat)) {
            info("NewMessages");
        }
    }

    private void onInfo(String subType, JSONObject m) {
        if (subType.equals("ContactList")) {
            book.upload(Json.array(m, "Contacts"));
            info("ContactSyncProgress", "PerCent", "Full");
            info("ContactsChanged");
        } else if (subType.equals("ContactsChanged")) {
            cmd("GetAllContacts");
        } else if (subType.equals("OpenChat")) {
            openChat(m);
        } else if (subType.equals("CloseChat")) {
            openChat = null;
        } else if (subType.equals("ChatNameChanged")) {
            if (lastChat != null) {
                String given = m.optString("Name").trim();
                chats.get(lastChat).name = given.isEmpty() ? null : given;
                info("CallLogChanged");
            }
        } else if (subType.equals("SetChatAutoReply")) {
            Object value = m.opt("ChatAutoReply");
            JSONObject config = value instanceof JSONObject ? (JSONObject) value : Json.parse(String.valueOf(value));
            if (config != null) {
                autoReply = config;
            }
        } else if (subType.equals("SetDualSimState")) {
            dualSimOn = m.optBoolean("State");
        } else if (subType.equals("UpdateUseSim")) {
            if (m.has("UseSim")) {
                useSim = m.optString("UseSim");
            }
        } else if (subType.equals("EndOfCall")) {
            if (call != null && call.state.equals("connected")) {
                endCall(call, true, null);
            }
        } else if (subType.equals("CallStateChanged")) {
            String before = phoneStatus;
            phoneStatus = m.optString("Status", phoneStatus);
            // The phone's own call (the leg of a connected Voco call) went idle.
            if (call != null && call.state.equals("connected") && before.equals("Busy") && phoneStatus.equals("Ready")) {
                endCall(call, true, null);
            }
        } else if (subType.equals("SIMChanged")) {
            String newImsi = m.optString("Imsi");
            boolean change = registered && !imsi.isEmpty() && !newImsi.isEmpty() && !newImsi.equals(imsi);
            if (!newImsi.isEmpty()) {
                imsi = newImsi;
            }
            if (change) {
                simChanged();
            }
        } else if (subType.equals("PushIdChanged")) {
            pushId = m.optString("PushId");
        } else if (subType.equals("UpgradeFromOld")) {
            upgradeFromOld(m);
        } else if (!Arrays.asList("Tick", "ConnectivityChanged", "AppInfo", "PushReceived", "NewGroupChat").contains(subType)) {
            io.log("not handled: Info " + subType);
        }
    }

    private void openChat(JSONObject m) {
        String key = book.normalize(m.optString("DstMsisdn"));
        if (key.isEmpty()) {
            return;
        }
        openChat = key;
        lastChat = key;
        Conversations.Conversation c = chats.get(key);
        if (!m.optString("Sender").isEmpty()) {
            c.sender = m.optString("Sender");
        }
        JSONObject screenMsg = message("Cmd", "SetScreen", "ScreenName", "Chat", "DstMsisdn", key,
                "Name", displayName(key), "EnEditName", key.startsWith("group:") || book.nameOf(key) == null,
                "DailOutType", dialOutType(key), "IsVoco", String.valueOf(isVoco(key)));
        if (!c.sender.isEmpty()) {
            Json.put(screenMsg, "Sender", c.sender);
            Json.put(screenMsg, "Line", c.sender);
        }
        send(screenMsg);
    }

    private void createGroup(JSONObject m) {
        String key = "group:" + (nextGroupId++);
        Conversations.Conversation c = chats.get(key);
        c.name = m.optString("GroupName", key);
        chats.add(c, "Text", "Group created with " + Json.array(m, "People").length() + " people", false, "Delivered", true);
        info("CallLogChanged");
        openChat(Json.obj("DstMsisdn", key));
    }

    private void upgradeFromOld(JSONObject m) {
        String old = m.optString("Msisdn");
        if (old.isEmpty()) {
            return;
        }
        countryPrefix = digits(m.optString("MsisdnCountryPrefix"));
        book.countryPrefix = countryPrefix;
        msisdn = book.normalize(old);
        nationalNumber = msisdn.startsWith(countryPrefix) ? msisdn.substring(countryPrefix.length()) : msisdn;
        name = m.optString("Name");
        email = m.optString("Email");
        imsi = m.optString("Imsi", imsi);
        imei = m.optString("Imei");
        pushId = m.optString("PushId", pushId);
        countryCode2 = m.optString("MsisdnCountryCode2");
        lang = m.optString("Lang");
        dualSimOn = m.optString("IsDualSim").equalsIgnoreCase("True");
        if (m.has("UseSim")) {
            useSim = m.optString("UseSim");
        }
        accountId = m.optString("AccountId").isEmpty() ? newDigits(8) : m.optString("AccountId");
        ppn = m.optString("Ppn").isEmpty() ? newDigits(2) : m.optString("Ppn");
        registered = true;
        code = null;
        screen = "Main";
    }

    private void onSimReg(JSONObject m) {
        String phone = digits(m.optString("Msisdn", m.optString("PhoneNumber")));
        String prefix = digits(m.optString("MsisdnCountryPrefix", m.optString("CountryPrefix", countryPrefix)));
        if (!validNumber(prefix, phone)) {
            cmd("InvalidField", "Field", "phone_number", "Text", "Please enter a valid phone number");
            return;
        }
        setNumber(prefix, phone);
        popup("SimChangeSuccess", "Voco", "Your number is now +" + msisdn);
    }

    void simChanged() {
        info("SimChangeDetected", "Notif", Json.obj("Title", "Voco", "Msg", "A new SIM card was detected"));
        simChangedPopup();
    }

    void simChangedPopup() {
        cmd("PopUp", "PopUpName", "simChangedPopup", "FullScreen", "true", "CurMsisdn", nationalNumber,
                "Text", Json.obj("Title", "SIM change", "Msg", "A new SIM card was detected. Update your number?",
                        "Update", "Update", "Later", "Later"));
    }

    // ---- money -----------------------------------------------------------------------------

    private void creditRequest(JSONObject m) {
        String rcpt = m.optString("Rcpt");
        String number = rcpt.startsWith("msisdn:") ? book.normalize(rcpt) : "";
        String remote = number.isEmpty() ? rcpt.substring(rcpt.indexOf(':') + 1) : number;
        // A request waits for another Voco user picked by number; a provider ID ("userid:" with
        // that user's Ppn) names a user this engine does not know, so it is refused.
        boolean known = !number.isEmpty() && !number.equals(msisdn) && book.isVoco(number);
        credits.add(Json.obj("ServerId", "mq" + (nextCreditId++), "Amount", m.optInt("Amount"),
                "RemoteName", number.isEmpty() ? remote : displayName(number), "Remote", remote,
                "Text", m.optString("Text"), "Response", known ? "Pending" : "Refused", "Type", "CREDIT_REQ",
                "Direction", "Out"));
        info("CreditUpdate");
    }

    private void creditTransferAction(JSONObject m) {
        JSONObject entry = null;
        for (JSONObject c : credits) {
            if (c.optString("ServerId").equals(m.optString("MqId"))) {
                entry = c;
            }
        }
        if (entry == null || !entry.optString("Response").equals("Pending")) {
            io.log("CreditTransferAction for an unknown or closed request " + m.optString("MqId"));
            return;
        }
        if (!ppn.equals(m.optString("Ppn"))) {
            popup("ClientMsg", "Voco", "The PPN is not correct");
            return;
        }
        if (m.optString("Response").equals("Reject")) {
            Json.put(entry, "Response", "Reject");
        } else if (!paid) {
            Json.put(entry, "Response", "Refused");
            popup("ClientMsg", "Voco", "The transfer was refused");
        } else {
            Json.put(entry, "Response", "Accept");
            balance -= entry.optInt("Amount");
            info("BalanceChanged", "Balance", String.valueOf(balance));
        }
        info("CreditUpdate");
    }

    // ---- calls -----------------------------------------------------------------------------

    String simToUse() {
        return dualSimOn && (useSim.equals("1") || useSim.equals("2")) ? useSim : "";
    }

    private void outgoingCall(JSONObject m) {
        String key = book.normalize(m.optString("Callee"));
        if (key.isEmpty()) {
            return;
        }
        boolean vocoOut = m.optString("RcptType").equals("VocoOut");
        if (vocoOut && !planActive()) {
            cmd("PopUp", "PopUpName", "VocoOutPurchasePopUp", "Text", Json.obj("Title", "VocoOut",
                    "Msg", "You need a VocoOut plan for this call", "CloseButton", "Close",
                    "PlanButton", "Plans", "PlanLink", Texts.LINKS + "plans", "Action", ""));
            return;
        }
        if (call != null) {
            endCall(call, false, null);
        }
        String shown = m.optString("Name").isEmpty() ? displayName(key) : m.optString("Name");
        final Call c = new Call(key, shown, m.optString("Sender"), false, vocoOut ? "VocoOut" : "Voco");
        call = c;
        cmd("SetCallScreen", "Destination", key, "DestinationName", shown, "Line1", msisdn, "Line2", key);
        if (!vocoOut && !book.isVoco(key)) {
            updateCall("Abort", "UserNotAvailable", shown + " is not on Voco");
            endCall(c, false, "Call failed");
            return;
        }
        updateCall("Continue", "ServerAcked", "Connecting");
        updateCall("Continue", "Ringing", "Ringing");
        c.timer = later(OUTGOING_RING_SECONDS * 1000L, new Runnable() {
            @Override
            public void run() {
                if (call == c && c.state.equals("ringing")) {
                    updateCall("Abort", "NoAnswer", "No answer");
                    endCall(c, false, "No answer");
                }
            }
        });
    }

    /** The user hangs up (or rejects) on the call screen; a connected call ends on the phone. */
    private void hangUp() {
        if (call != null && !call.state.equals("connected")) {
            endCall(call, false, call.incoming ? "Rejected call" : "Cancelled call");
        }
    }

    /** Records the call in its conversation; an unanswered incoming call is a missed call. */
    void endCall(Call c, boolean successful, String text) {
        cancel(c.timer);
        if (call == c) {
            call = null;
        }
        Conversations.Conversation conv = chats.get(c.remote);
        if (!c.sender.isEmpty()) {
            conv.sender = c.sender;
        }
        if (successful) {
            long seconds = Conversations.now() - c.connectedAt;
            text = (c.incoming ? "Incoming call " : "Outgoing call ") + String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        boolean missed = c.incoming && !successful && text == null;
        chats.addCall(conv, c.incoming, successful, c.callType, missed ? "Missed call" : text, !missed);
        if (missed) {
            info("MissedCall", "Notif", Json.obj("Title", c.name, "Msg", "Missed call from " + c.name,
                    "Msisdn", c.remote, "Sender", c.sender, "DailOutNotif", dialOutType(c.remote)));
        }
        changed(conv);
    }

    /** After the app's IsPhoneBusy answer: a busy phone misses the call, else it rings. */
    void ring(final Call c, String status) {
        cancel(c.timer);
        if (status.equals("Busy")) {
            endCall(c, false, null);
            return;
        }
        c.state = "ringing";
        JSONObject screenMsg = message("Cmd", "SetCallScreen", "Src", c.remote, "SrcName", c.name,
                "IsVocoIn", "true", "Line1", msisdn, "Line2", c.remote);
        if (!c.sender.isEmpty()) {
            Json.put(screenMsg, "Sender", c.sender);
        }
        send(screenMsg);
        updateCall("Continue", "IncomingCall", "Incoming call");
        c.timer = later(INCOMING_RING_SECONDS * 1000L, new Runnable() {
            @Override
            public void run() {
                if (call == c && c.state.equals("ringing")) {
                    updateCall("Abort", "Timeout", "");
                    endCall(c, false, null);
                }
            }
        });
    }

    synchronized String lastSms() {
        return lastSms;
    }

    synchronized void setPaid(boolean value) {
        paid = value;
    }
}
