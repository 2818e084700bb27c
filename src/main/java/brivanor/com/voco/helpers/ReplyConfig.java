/*
 * Holds quick-reply settings that Gson reads from JSON into a static instance. Named reply slots
 * are filled from their JSON keys, and the getters gather them into lists on first use: four
 * message replies, four call replies and the default list. getInstance returns null until fromJson
 * has run.
 */
package brivanor.com.voco.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReplyConfig {
    @SerializedName("first_msg")
    ReplyItem firstReply;
    @SerializedName("second_msg")
    ReplyItem secondReply;
    @SerializedName("third_msg")
    ReplyItem thirdReply;
    @SerializedName("fourth_msg")
    ReplyItem fourthReply;
    @SerializedName("end_call")
    ReplyItem endCallReply;
    @SerializedName("busy")
    ReplyItem busyReply;
    @SerializedName("reject")
    ReplyItem rejectReply;
    @SerializedName("cannot_answer")
    ReplyItem cannotAnswerReply;

    /**
     * Transient, so Gson neither reads nor writes it. It is a blank item, enabled with no text,
     * used when defaultReplies is empty.
     */
    transient ReplyItem defaultReply = new ReplyItem();

    /**
     * Not transient, so it is written and read under the JSON key defaultReplies.
     */
    List<ReplyItem> defaultReplies = new ArrayList<>();
    /**
     * Built lazily by the getters. Once non-empty the lists are not rebuilt, so later changes to
     * the slot fields do not show in them.
     */
    transient List<ReplyItem> messageReplies = new ArrayList<>();
    transient List<ReplyItem> callReplies = new ArrayList<>();

    static transient ReplyConfig instance = null;

    public static String toJson(ReplyConfig rc) {
        Gson gson = new GsonBuilder().create();
        String res = gson.toJson(rc);
        return res;
    }

    /**
     * Replaces the shared instance. Gson uses the no-arg constructor, so field defaults apply to
     * keys missing from the JSON.
     */
    public static void fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        instance = gson.fromJson(json, ReplyConfig.class);
    }

    public static ReplyConfig getInstance() {
        return instance;
    }

    public ReplyConfig() {

    }

    /**
     * The order is busy, reject, cannot_answer, end_call, so index 0 is busy. A slot missing from
     * the JSON is added as null.
     */
    public List<ReplyItem> getCallReplies() {
        if (callReplies == null) callReplies = new ArrayList<>();
        if (callReplies.isEmpty()) {
            callReplies.add(busyReply);
            callReplies.add(rejectReply);
            callReplies.add(cannotAnswerReply);
            callReplies.add(endCallReply);
        }
        return callReplies;
    }

    /**
     * Returns the deserialized list when it has entries, otherwise a one-item list holding
     * defaultReply. A JSON null is replaced by a new list first.
     */
    public List<ReplyItem> getDefaultReplies() {
        if (defaultReplies == null) defaultReplies = new ArrayList<>();
        if (defaultReplies.isEmpty()) {
            defaultReplies.add(defaultReply);
        }

        return defaultReplies;
    }

    /**
     * The order is first to fourth message, and missing slots appear as null entries.
     */
    public List<ReplyItem> getMessageReplies() {
        if (messageReplies == null) messageReplies = new ArrayList<>();
        if (messageReplies.isEmpty()) {
            messageReplies.add(firstReply);
            messageReplies.add(secondReply);
            messageReplies.add(thirdReply);
            messageReplies.add(fourthReply);
        }
        return messageReplies;
    }
}
