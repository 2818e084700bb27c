/*
 * Eleven named button actions, declared as plain enum constants with no fields.
 */
package brivanor.com.voco;

public enum ButtonAction {
    Agree,
    Answer,
    Back,
    Next,
    Skip,
    Done,
    Edit,
    HangUp,
    VerifyBySms,
    VerificationCode,
    CallMe
}
