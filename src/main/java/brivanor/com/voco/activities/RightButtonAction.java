/*
 * Actions for the contact screen's right button, matched by name against its Action field.
 */
package brivanor.com.voco.activities;

enum RightButtonAction {
    VocoCall,
    Invite,
    RegularCall
}
