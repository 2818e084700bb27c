/*
 * Holds one chat list item, and each constructor fills the fields for one kind of item: a date
 * separator, a note with a label, a call with an optional recording, a text message or a file
 * attachment. Every constructor stores the unique id and formats displayText from its date with
 * the given pattern through VocoUtils.formatTime. Fields a constructor does not set keep their
 * declared defaults.
 */
package brivanor.com.voco.helpers;

import java.io.File;

import brivanor.com.voco.CallType;
import brivanor.com.voco.ChatItemType;
import brivanor.com.voco.DownloadStatus;
import brivanor.com.voco.MessageStatus;

public class MessageInfo {

    /**
     * Only id is final; the other fields are package-private, so code in this package can change
     * them after construction.
     */
    final String id;
    String text;
    String when;
    String displayText;
    String label;
    String filePath;
    String statusText;
    boolean incoming;
    /**
     * Kept as the String passed to the call constructor, without parsing.
     */
    String successful;
    /**
     * isDraft and isMissed are set by no constructor here; showRetry, fileReady and showProgress
     * are set only by the attachment constructor.
     */
    boolean isDraft = false;
    boolean showRetry = false;
    boolean fileReady = false;
    boolean showProgress = false;
    CallType callType;
    DownloadStatus recordStatus;
    MessageStatus status;
    String attachmentId;
    /**
     * Every constructor overwrites this Text default with its own type.
     */
    ChatItemType type = ChatItemType.Text;
    boolean isMissed = false;


    /**
     * Date separator: only type, id and displayText are set.
     */
    public MessageInfo(ChatItemType type, String date, String timePattern, String uniqueId) {
        log("C'tor date");
        id = uniqueId;
        this.type = type;
        displayText = VocoUtils.formatTime(date, timePattern);
    }

    /**
     * Note item: adds the text and its label to the separator's fields.
     */
    public MessageInfo(ChatItemType type, String text, String date, String timePattern, String noteLabel, String uniqueId) {
        log("C'tor Note");
        id = uniqueId;
        this.type = type;
        this.text = text;
        label = noteLabel;
        displayText = VocoUtils.formatTime(date, timePattern);
    }

    /**
     * Call item: recordText becomes statusText, the recording path goes through resolveFilePath,
     * and displayText comes from when.
     */
    public MessageInfo(String text, String when, boolean incoming, ChatItemType aType, CallType aCallType, String successful,
                       String timePattern, String filePath, String recordText, DownloadStatus recordStatus, String uniqueId) {
        log("C'tor call");
        id = uniqueId;
        this.when = when;
        this.text = text;
        this.incoming = incoming;
        this.type = aType;
        this.callType = aCallType;
        this.successful = successful;
        this.statusText = recordText;
        this.recordStatus = recordStatus;
        resolveFilePath(filePath);
        displayText = VocoUtils.formatTime(when, timePattern);
    }

    /**
     * Plain text message with a delivery status; filePath stays null.
     */
    public MessageInfo(String text, String when, boolean incoming, ChatItemType aType, String timePattern, MessageStatus status, String uniqueId) {
        log("C'tor text");
        id = uniqueId;
        this.when = when;
        this.text = text;
        this.incoming = incoming;
        this.type = aType;
        this.status = status;
        displayText = VocoUtils.formatTime(when, timePattern);
    }

    /**
     * Attachment item: the text constructor's fields plus the file path, status text, attachment
     * id and the three progress flags.
     */
    public MessageInfo(String text, String when, boolean incoming, ChatItemType aType, String timePattern, MessageStatus status, String filePath, String statusText, String attachmentId, boolean showRetry, boolean fileReady, boolean showProgress, String uniqueId) {
        log("C'tor attachment");
        id = uniqueId;
        this.when = when;
        this.text = text;
        this.incoming = incoming;
        this.type = aType;
        this.status = status;
        this.statusText = statusText;
        this.attachmentId = attachmentId;
        this.showRetry = showRetry;
        this.fileReady = fileReady;
        this.showProgress = showProgress;
        resolveFilePath(filePath);
        displayText = VocoUtils.formatTime(when, timePattern);
    }

    public String getId() {

        return id;
    }

    /**
     * Keeps the path when the file exists, otherwise swaps a trailing .amr for .mp3, so a missing
     * /x/rec.amr becomes /x/rec.mp3 whether or not that file exists. A null path makes new File
     * throw, and the catch then stores null.
     */
    void resolveFilePath(String path) {
        try {
            File f = new File(path);
            filePath = f.exists() ? path : path.replaceAll("\\.amr$", ".mp3");
        } catch (Exception e) {
            filePath = path;
        }
    }

    public String getText() {

        return text;
    }

    void log(String message) {
        VocoUtils.logVerbose("MessageInfo", message);
    }

    public boolean isIncoming() {

        return incoming;
    }

    public ChatItemType getType() {

        return type;
    }

    public String getSuccessful() {

        return successful;
    }

    public String getDisplayText() {

        return displayText;
    }

    public MessageStatus getStatus() {

        return status;
    }

    public String getFilePath() {

        return filePath;
    }

    public DownloadStatus getRecordStatus() {

        return recordStatus;
    }

    public String getAttachmentId() {

        return attachmentId;
    }

    public boolean isRetryShown() {

        return showRetry;
    }

    public boolean isFileReady() {

        return fileReady;
    }

    public boolean isProgressShown() {

        return showProgress;
    }
}
