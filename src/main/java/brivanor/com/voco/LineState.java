/*
 * Two line states, ready or busy, with no attached data.
 */
package brivanor.com.voco;

public enum LineState {
    Ready,
    Busy
}
