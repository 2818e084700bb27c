/*
 * Two possible answers to an invitation: accept or reject.
 */
package brivanor.com.voco;

public enum InviteResponse {
    Accept,
    Reject
}
