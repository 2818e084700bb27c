/*
 * One reply entry that Gson reads and writes under the keys enabled, text, img and label. An entry
 * without enabled stays enabled, because the field defaults to true. label has no setter and is
 * set only from JSON.
 */
package brivanor.com.voco.helpers;

import com.google.gson.annotations.SerializedName;

public class ReplyItem {
    @SerializedName("enabled")
    boolean enabled = true;

    @SerializedName("text")
    String text = null;

    @SerializedName("img")
    String image = null;

    @SerializedName("label")
    String label = null;

    public ReplyItem() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean act) {
        this.enabled = act;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return this.text;
    }

    public void setImage(String path) {
        this.image = path;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }
}
