package brivanor.com.voco.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds a package name with checked and enabled flags, both false to start.
 */
public class AppEntry {

    Context ctx;
    String packageName;
    boolean enabled;
    boolean checked;
    String cachedLabel;

    public AppEntry(String _packageName, Context ctx) {
        this.ctx = ctx;
        this.checked = false;
        this.enabled = false;
        this.packageName = _packageName;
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
     * Get app name/label from package name.
     *
     * @return the app name/label
     */
    public String getLabel() {
        // Recomputed on every call. A null or empty name from getContactName falls back to the
        // package name, and cachedLabel only keeps the latest result.
        String label = VocoUtils.getContactName(ctx, this.packageName);
        if (label == null || label.isEmpty()) {
            label = this.packageName;
        }

        this.cachedLabel = label;
        return this.cachedLabel;
    }


    /**
     * Get app package name.
     *
     * @return the app package name
     */
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Get icon from package name
     *
     * @return icon pic
     */
    public Drawable getIcon() {
        return VocoUtils.getContactDrawableByPhoneNumber(ctx, this.packageName);
    }

}
