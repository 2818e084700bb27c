/*
 * A contact row model for selection lists. The number is fixed at construction. Name and icon are
 * looked up through VocoUtils on each call rather than stored, and the two flags are plain setters
 * and getters for list state.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds a contact's phone number with checked and enabled flags, both false to start.
 */
public class ContactEntry {

    /**
     * Context used by the name and icon lookups, kept for the entry's lifetime.
     */
    Context ctx;
    String phoneNumber;
    boolean enabled;
    boolean checked;
    /**
     * Holds the label from the latest getLabel call; null until it is first called.
     */
    String cachedLabel;

    public ContactEntry(String phoneNumber, Context ctx) {
        this.ctx = ctx;
        this.checked = false;
        this.enabled = false;
        this.phoneNumber = phoneNumber;
    }


    public void setChecked(boolean c) {
        checked = c;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }


    /**
     * Get contact name/label from phone number.
     *
     * @return the contact name/label
     */
    public String getLabel() {
        // Recomputed on every call. A null or empty name from getContactName falls back to the
        // phone number, and cachedLabel only keeps the latest result.
        String label = VocoUtils.getContactName(ctx, this.phoneNumber);
        if (label == null || label.isEmpty()) {
            label = this.phoneNumber;
        }

        this.cachedLabel = label;
        return this.cachedLabel;
    }


    /**
     * Get contact phone number.
     *
     * @return the contact phone number
     */
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Get icon from phone number
     *
     * @return icon pic
     */
    public Drawable getIcon() {
        // Looked up on each call. NewChatListAdapter substitutes a default image when this returns
        // null.
        return VocoUtils.getContactDrawableByPhoneNumber(ctx, this.phoneNumber);
    }

}
