/*
 * Declares a one-method callback that is handed a single boolean value.
 */
package brivanor.com.voco.activities;

public interface BooleanStateCallback {
    void onStateChanged(boolean value);
}
