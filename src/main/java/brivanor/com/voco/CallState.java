/*
 * Twelve call states as bare constants; their ordinal order follows declaration, starting with
 * Ready.
 */
package brivanor.com.voco;

public enum CallState {
    Ready,
    Busy,
    Aborted,
    UserNotAvailable,
    HangedUp,
    ServerAcked,
    IncomingCall,
    NotConnected,
    NoAnswer,
    Ringing,
    Timeout,
    Close;
}
