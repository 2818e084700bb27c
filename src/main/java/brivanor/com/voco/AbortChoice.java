/*
 * Two values for choosing whether to abort or continue; carries no behavior.
 */
package brivanor.com.voco;

public enum AbortChoice {
    Abort, Continue
}
