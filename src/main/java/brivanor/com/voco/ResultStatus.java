/*
 * A two-way outcome, Error or Success; Error has ordinal zero.
 */
package brivanor.com.voco;

public enum ResultStatus {
    Error,
    Success
}
