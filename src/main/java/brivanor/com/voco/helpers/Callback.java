/*
 * A one-method hook taking no arguments and returning nothing.
 */
package brivanor.com.voco.helpers;

public interface Callback {
    void onComplete();
}
