/*
 * The four kinds of action a settings entry can trigger. SettingItem parses them from a string by
 * constant name.
 */
package brivanor.com.voco.ui;

public enum SettingAction {
    OpenSubSettings,
    OpenView,
    OpenBrowser,
    Switch
}
