/*
 * Gathers shared string values as public static fields, mostly action identifiers that senders and
 * receivers both read from here so their strings match. It also holds a platform label, an extra
 * key, a single-SIM label and a log directory path. Nothing ties the fields together at runtime.
 */
package brivanor.com.voco;

/**
 * The fields are not final, so they are not compile-time constants: they cannot be case labels in
 * a switch, and any code may reassign them, which changes what later senders and receivers compare
 * against.
 */
public class IntentActions {
    
    public static String platform = "Android";
    public static String ACTION_SET_PROGRESS = "SET_PROGRESS";
    /**
     * Unlike its neighbors, this holds a key for extra data rather than an action value.
     */
    public static String EXTRA_CALL_GET_NON_VOCO_CONTACTS = "CallGetNonVocoContacts";
    public static String ACTION_SET_VOCO_CONTACTS = "SET_VOCO_CONTACTS";
    public static String ACTION_SET_NON_VOCO_CONTACTS = "SET_NON_VOCO_CONTACTS";
    public static String ACTION_CALL = "CALL_ACTION";
    public static String ACTION_CREDIT_STATUS = "CREDIT_STATUS";
    public static String ACTION_CREDIT_UPDATE = "CREDIT_UPDATE";
    public static String ACTION_RECEIVE_PPN = "RECEIVE_PPN";
    public static String ACTION_RECEIVE_PID = "RECEIVE_PID";
    public static String ACTION_RECEIVE_BALANCE = "RECEIVE_BALANCE";
    public static String ACTION_RECEIVE_PLANS = "RECEIVE_PLANS";
    public static String ACTION_RECEIVED_TEXT = "RECEIVED_TEXT";
    public static String ACTION_RECEIVED_PROFILE_DATA = "RECEIVED_PROFILE_DATA";
    public static String ACTION_PURCHASE_STATUS = "PURCHASE_STATUS";
    public static String ACTION_BALANCE_CHANGED = "BALANCE_CHANGED";
    public static String ACTION_TEXT_TEMPLATE_CHANGED = "TEXT_TEMPLATE_CHANGED";
    public static String ACTION_RECEIVE_CURR_PLAN = "RECEIVE_CURR_PLAN";
    public static String ACTION_RECEIVE_RECENT_CHATS = "RECEIVE_RECENT_CHATS";
    public static String ACTION_NEW_MSGS_ARRIVED = "NEW_MSGS_ARRIVED";
    public static String ACTION_RECEIVE_CHAT_MSGS = "RECEIVE_CHAT_MSGS";
    public static String ACTION_SEARCH_IN_CHAT = "SEARCH_IN_CHAT";
    /**
     * This value uses mixed case, unlike most actions here, so it must be matched exactly as
     * written.
     */
    public static String ACTION_UPDATE_POPUP = "UpdatePopUp";
    public static String singleSim = "SingleSim";
    public static String ACTION_JOIN_REQUEST = "JOIN_REQUEST";
    public static String ACTION_RECEIVED_VARS = "RECEIED_VARS";
    /**
     * platform and singleSim sit among the actions but are not action names.
     */
    public static String ACTION_CHANGE_PPN = "PPN";
    public static String ACTION_RECEIVED_LOGS = "RECEIVED_LOGS";
    public static String ACTION_PLAY_THEME = "PLAY_THEME";
    public static String ACTION_TRANSFER_LIST = "TRANSFER_LIST";
    public static String ACTION_STATUS_LIST = "STATUS_LIST";
    public static String ACTION_REFERRAL_ANSWER = "REFERRAL_ANSWER";
    public static String ACTION_UPDATE_VIEW = "UPDATE_VIEW";
    public static String ACTION_CONTACT = "CONTACT";
    public static String ACTION_SYNC_CONTACT = "SYNC_CONTACT";
    public static String ACTION_INVALID = "INVALID";
    public static String ACTION_TRY_LATER = "TRY_LATER";
    public static String ACTION_RECEIVE_CONTACT_INFO = "RECEIVE_CONTACT_INFO";
    public static String ACTION_RECEIVE_SETTINGS = "RECEIVE_SETTINGS";
    /**
     * A fixed path, not built from AppConfig.c4LogDir, so the two stay independent if either one
     * changes.
     */
    public static String c4LogPath="/sdcard/voco/c4logs/";
    
}
