/*
 * Actions for the contact screen's left button, matched by name against its Action field.
 */
package brivanor.com.voco.activities;

enum LeftButtonAction {
    OpenBrowser,
    VocoOutCall
}
