/*
 * Holds the title, subtitle and parsed action for one settings entry; nothing changes them after
 * construction.
 */
package brivanor.com.voco.ui;

public class SettingItem {

    private String _title;
    private String _subtitle;
    private SettingAction _action;

    /**
     * The action string must exactly match a SettingAction constant name, such as "OpenView". Any
     * other value makes valueOf throw IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public SettingItem(String _title, String _subtitle, String _action) {
        this._title = _title;
        this._subtitle = _subtitle;
        this._action = SettingAction.valueOf(_action);
    }

    public String getTitle() {
        return _title;
    }

    public String getSubtitle() {
        return _subtitle;
    }

    public SettingAction getAction() {
        return _action;
    }
}
