package brivanor.com.voco.helpers;

import java.io.File;

import brivanor.com.voco.CallType;
import brivanor.com.voco.ChatItemType;
import brivanor.com.voco.DownloadStatus;
import brivanor.com.voco.MessageStatus;

/**
 * One chat row. Each constructor sets only the fields its kind uses, and the others stay null or
 * false.
 */
public class MessageInfo {

    final String id;
    String number;
    String name;
    String displayText;
    String subject;
    String filePath;
    String extraData;
    boolean outgoing;
    String sessionId;
    boolean isDraft = false;
    boolean isPlayed = false;
    boolean isSecure = false;
    boolean isEncrypted = false;
    CallType callType;
    DownloadStatus callInfo;
    MessageStatus payload;
    String attachmentName;
    ChatItemType type = ChatItemType.Text;
    boolean isMissed = false;


    public MessageInfo(ChatItemType type, String date, String text, String UniqeId) {
        log("C'tor date");
        id = UniqeId;
        this.type = type;
        // Here formatTime gets date and text, while the call and text constructors pass name and
        // time.
        displayText = VocoUtils.formatTime(date, text);
    }

    public MessageInfo(ChatItemType type, String sisdn, String date, String text, String subj, String UniqeId) {
        log("C'tor Note");
        id = UniqeId;
        this.type = type;
        number = sisdn;
        subject = subj;
        displayText = VocoUtils.formatTime(date, text);
    }

    public MessageInfo(String sisdn, String name, boolean out, ChatItemType aType, CallType aCallType, String sId,
                       String time, String filePath, String callee, DownloadStatus info, String UniqeId) {
        log("C'tor call");
        id = UniqeId;
        this.name = name;
        this.number = sisdn;
        this.outgoing = out;
        this.type = aType;
        this.callType = aCallType;
        this.sessionId = sId;
        this.extraData = callee;
        this.callInfo = info;
        resolveFilePath(filePath);
        displayText = VocoUtils.formatTime(name, time);
    }

    public MessageInfo(String sisdn, String name, boolean out, ChatItemType aType, String time, MessageStatus data, String UniqeId) {
        log("C'tor text");
        id = UniqeId;
        this.name = name;
        this.number = sisdn;
        this.outgoing = out;
        this.type = aType;
        this.payload = data;
        displayText = VocoUtils.formatTime(name, time);
    }

    public MessageInfo(String sisdn, String name, boolean out, ChatItemType aType, String time, MessageStatus data, String filePath, String extra, String actName, boolean isPlayed, boolean isSecure, boolean isEncrypted, String UniqeId) {
        log("C'tor attachment");
        id = UniqeId;
        this.name = name;
        this.number = sisdn;
        this.outgoing = out;
        this.type = aType;
        payload = data;
        extraData = extra;
        attachmentName = actName;
        this.isPlayed = isPlayed;
        this.isSecure = isSecure;
        this.isEncrypted = isEncrypted;
        resolveFilePath(filePath);
        displayText = VocoUtils.formatTime(name, time);
    }

    public String getId() {

        return id;
    }

    /**
     * Keeps path if the file exists. Otherwise a trailing .amr becomes .mp3 without checking that
     * file. A null path throws inside and leaves filePath null.
     */
    void resolveFilePath(String path) {
        try {
            File f = new File(path);
            // The $ anchor limits the change to a final ".amr", so "a.amr.bak" is unchanged.
            filePath = f.exists() ? path : path.replaceAll("\\.amr$", ".mp3");
        } catch (Exception e) {
            filePath = path;
        }
    }

    public String getNumber() {

        return number;
    }

    void log(String message) {
        VocoUtils.logVerbose("MessageInfo", message);
    }

    public boolean isOutgoing() {

        return outgoing;
    }

    public ChatItemType getType() {

        return type;
    }

    public String getSessionId() {

        return sessionId;
    }

    public String getDisplayText() {

        return displayText;
    }

    public MessageStatus getPayload() {

        return payload;
    }

    public String getFilePath() {

        return filePath;
    }

    public DownloadStatus getCallInfo() {

        return callInfo;
    }

    public String getAttachmentName() {

        return attachmentName;
    }

    public boolean isPlayed() {

        return isPlayed;
    }

    public boolean isSecure() {

        return isSecure;
    }

    public boolean isEncrypted() {

        return isEncrypted;
    }
}
